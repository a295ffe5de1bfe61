/*
 * Row hooks called when a drag picks the row up and when it is released.
 */
package com.evveto.currencyexchange.currencyconverter.utilities;

@SuppressWarnings("ALL")
public interface ItemTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}
