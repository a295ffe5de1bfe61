/*
 * Connects RecyclerView drag gestures to an ItemTouchHelperAdapter. A long press starts a drag,
 * each step of it reports source and target adapter positions through onItemMove, and the row's
 * view holder is told when it is picked up and released. Every view holder in the list must
 * implement ItemTouchHelperViewHolder, because onSelectedChanged and clearView cast to it and
 * throw ClassCastException otherwise.
 */
package com.evveto.currencyexchange.currencyconverter.utilities;

import android.util.Log;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("ALL")
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Swipe directions are returned, but with isItemViewSwipeEnabled false a touch never
        // starts a swipe, so gestures only drag rows up or down.
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, swipeFlags);


    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        try {
            mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        } catch (Exception e) {
            Log.e("onMove error : ", e.toString());
        }
        // Returning true tells ItemTouchHelper the item now sits at the target position, so it
        // keeps tracking the drag from there.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When the drag ends the state is idle and viewHolder is null, so the cast is skipped here
        // and the release is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
        itemViewHolder.onItemClear();
    }

    /**
     * Later moves and dismissals go to the new adapter, including those of a drag already under
     * way.
     */
    public void updateAdapter(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;

    }
}
