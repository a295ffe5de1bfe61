/*
 * Adapter-side hooks that SimpleItemTouchHelperCallback calls when a row is moved or dismissed.
 */
package com.evveto.currencyexchange.currencyconverter.utilities;

@SuppressWarnings("ALL")
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
