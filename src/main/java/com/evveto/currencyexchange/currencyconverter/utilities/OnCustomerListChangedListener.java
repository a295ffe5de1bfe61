/*
 * Callback that receives the whole current list of Currency_Data items after that list changes.
 */
package com.evveto.currencyexchange.currencyconverter.utilities;

import com.evveto.currencyexchange.currencyconverter.data.Currency_Data;

import java.util.List;

@SuppressWarnings("ALL")
public interface OnCustomerListChangedListener {
    void onNoteListChanged(List<Currency_Data> customers);
}
