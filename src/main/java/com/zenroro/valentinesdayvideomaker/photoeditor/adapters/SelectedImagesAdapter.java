/*
 * Shows the chosen images as 200×200 thumbnails, each with a cancel icon. A cancel tap lowers the
 * shared AppConstants.selectedCount, the counter GalleryAdapter raises and checks against ten. It
 * then hands the row position to SelectedRemoveListener. The list itself is changed by the
 * listener, not here.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Image;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.AppConstants;

import java.io.File;
import java.util.ArrayList;

public class SelectedImagesAdapter extends RecyclerView.Adapter {

    private ArrayList<Image> images;
    private Activity activity;
    /**
     * Overwritten on every bind and used only within that bind.
     */
    private File file;
    private SelectedRemoveListener listener;

    public interface SelectedRemoveListener{
        void onRemove(int index);
    }

    public SelectedImagesAdapter(ArrayList<Image> images, Activity activity, SelectedRemoveListener listener) {
        this.images = images;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.row_of_selected_images, parent, false);
        return new SelectedViewHolder(view);
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder{

        ImageView thumbnail, cancelIcon;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            cancelIcon = itemView.findViewById(R.id.iv_cancel);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectedViewHolder selectedViewHolder = (SelectedViewHolder) holder;
        file = new File(images.get(position).getPath());
        // override(200,200) asks Glide to decode at 200×200 pixels rather than at the photo's full
        // size.
        Glide.with(activity).load(file).apply(new RequestOptions().override(200,200)).into(selectedViewHolder.thumbnail);
        selectedViewHolder.cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Count",String.valueOf(AppConstants.selectedCount));
                // The count has to stay equal to the number of chosen images for the gallery's
                // ten-image cap to hold. It is lowered before the listener runs.
                AppConstants.selectedCount--;
                // The position passed is the one captured when this row was bound.
                listener.onRemove(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public long getItemId(final int position) {
        // Ids equal positions, so after a removal the same id refers to the image that moved into
        // that slot.
        return position;
    }
}
