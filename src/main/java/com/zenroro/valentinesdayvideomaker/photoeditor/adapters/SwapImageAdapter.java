/*
 * Holds the image list being reordered and changes it in place. moveItem and dismissAt, the
 * ItemMoveListener methods, edit the list and notify the RecyclerView. A row's long-press hands
 * its holder to DragStartListener. Thumbnail taps report the holder's current position through
 * SwapClickListener. getImages returns the same list, so the caller can read the resulting order.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Image;
import com.zenroro.valentinesdayvideomaker.photoeditor.touch.DragStartListener;
import com.zenroro.valentinesdayvideomaker.photoeditor.touch.ItemMoveListener;
import com.zenroro.valentinesdayvideomaker.photoeditor.touch.SwipeStateHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * Reorderable image list: long-press starts a drag, a move shifts the items between, and the
 * cancel icon removes an item.
 */
public class SwapImageAdapter extends RecyclerView.Adapter implements ItemMoveListener {

    private final DragStartListener dragListener;
    private ArrayList<Image> images;
    private Context context;
    private SwapClickListener listener;

    public interface SwapClickListener{
        void onItemClick(int position);
    }

    /**
     * Returns the live list rather than a copy, so reads after drags see the new order.
     */
    public ArrayList<Image> getImages() {
        return images;
    }

    public SwapImageAdapter(Context context, DragStartListener dragListener, ArrayList<Image> images, SwapClickListener listener) {
        this.dragListener = dragListener;
        this.images = images;
        this.context = context;
        this.listener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_of_swap_image, parent, false);

        return new SwapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SwapViewHolder swapViewHolder = (SwapViewHolder) holder;
        Glide.with(context).load(new File(images.get(position).getPath())).into(swapViewHolder.thumbnail);
        swapViewHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false reports the long-press as not consumed.
                dragListener.onStartDrag(swapViewHolder);
                return false;
            }
        });
        swapViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the row's current place even after drags moved it
                // without a rebind. It is RecyclerView.NO_POSITION (-1) while a removal is
                // pending.
                listener.onItemClick(swapViewHolder.getAdapterPosition());
            }
        });
        swapViewHolder.cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's current position: a drag moves rows without rebinding them.
                images.remove(swapViewHolder.getAdapterPosition());
                // notifyDataSetChanged rebinds every row instead of animating the single removal.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void dismissAt(int position) {
        // Removes the item at the given position and animates only that row away.
        images.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        // The item leaves its place and the ones between shift over, as the grid shows it; for
        // example, moving 0 to 3 turns [A,B,C,D] into [B,C,D,A].
        images.add(toPosition, images.remove(fromPosition));
        // The same from/to pair is reported, so the RecyclerView's order matches the list after
        // the shift.
        notifyItemMoved(fromPosition, toPosition);
        // Returning true reports the move as carried out.
        return true;
    }
    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class SwapViewHolder extends RecyclerView.ViewHolder implements SwipeStateHolder
    {
        public ImageView thumbnail, cancelIcon;

        public SwapViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            cancelIcon = itemView.findViewById(R.id.iv_cancel);
        }

        /**
         * Both callbacks are empty, so selecting or releasing a row during a drag does not change
         * its look.
         */
        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemCleared() {

        }
    }
}
