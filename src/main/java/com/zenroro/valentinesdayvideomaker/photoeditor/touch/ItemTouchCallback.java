/*
 * Connects an ItemTouchHelper to an ItemMoveListener. Drags in all four directions become moveItem
 * calls by adapter position, and holders that implement SwipeStateHolder are told when they are
 * picked up and let go. Swipe flags are zero, so swiping is off.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets a grid item be dragged in every direction and hands moves and swipes to the listener.
 * Drags start from the adapter's long press, not from the helper's own.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener listener;

    public ItemTouchCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press dragging off, a drag starts only when startDrag is called on the helper.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Swipe flags are 0, so no swipe gesture starts and the user cannot reach onSwiped.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returns the listener's answer; true tells the helper the item moved, so it tracks the
        // new position.
        return listener.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.dismissAt(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state reaches onItemSelected; on idle the helper passes a null holder,
        // which fails the instanceof check anyway.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof SwipeStateHolder) {
            ((SwipeStateHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Called when the interaction ends and the view is reset; the holder then gets
        // onItemCleared.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof SwipeStateHolder) {
            ((SwipeStateHolder) viewHolder).onItemCleared();
        }
    }
}
