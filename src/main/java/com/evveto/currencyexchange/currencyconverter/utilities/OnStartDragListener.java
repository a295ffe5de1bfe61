package com.evveto.currencyexchange.currencyconverter.utilities;

import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("ALL")
public interface OnStartDragListener {

    // Starts dragging the given item inside the RecyclerView.
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
