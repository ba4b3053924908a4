/*
 * Callback an item uses to ask for a drag to start on its view holder.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.touch;

import android.support.v7.widget.RecyclerView;

public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
