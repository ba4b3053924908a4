/*
 * Lists frame choices as thumbnails decoded from drawable resource IDs. Position 0 is a "none"
 * entry that shows a label instead of a picture. A tap on a thumbnail reports its row position to
 * FrameSelectListener, and a tap on the label reports 0, so the caller can treat index 0 as no
 * frame. The array length sets the row count, including the slot at 0.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.AppConstants;

public class FrameAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Drawable resource IDs indexed by row. The value at index 0 is never decoded, since row 0
     * stands for no frame.
     */
    Integer[] frames;
    AppConstants.FrameSelectListener listener;

    public FrameAdapter(Context context, Integer[] frames, AppConstants.FrameSelectListener listener) {
        this.context = context;
        this.frames = frames;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_of_frames, parent, false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
        // Row 0 clears the bitmap because a recycled holder may still show the frame from the row
        // it was last bound to.
        if(position == 0){
            frameViewHolder.noneLabel.setVisibility(View.VISIBLE);
            frameViewHolder.thumbnail.setImageBitmap(null);
        }else {
            frameViewHolder.noneLabel.setVisibility(View.GONE);
            // The resource is decoded again with BitmapFactory each time a row is bound.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), frames[position]);
            frameViewHolder.thumbnail.setImageBitmap(bitmap);
        }
        frameViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when this row was bound.
                listener.onFrameSelected(position);
            }
        });

        frameViewHolder.noneLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFrameSelected(0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private final TextView noneLabel;
        CheckBox checkBox;

        public FrameViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumb);
            noneLabel = itemView.findViewById(R.id.none);
            checkBox = itemView.findViewById(R.id.cbSelect);
        }
    }
}
