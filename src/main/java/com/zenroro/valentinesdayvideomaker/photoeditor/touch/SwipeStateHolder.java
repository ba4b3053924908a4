package com.zenroro.valentinesdayvideomaker.photoeditor.touch;

/**
 * A row that is told when it is picked up for a drag and when it is let go.
 */
public interface SwipeStateHolder {
    /**
     * Called when a drag or swipe starts on this row.
     */
    void onItemSelected();

    /**
     * Called after the helper has reset the row's view.
     */
    void onItemCleared();
}
