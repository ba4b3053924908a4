/*
 * Adapter side of drags: moves and removals, both by position.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.touch;

public interface ItemMoveListener {
    boolean moveItem(int fromPosition, int toPosition);

    void dismissAt(int position);
}
