/*
 * Shows a list of albums, each row with the album's name, its image count and a cover loaded with
 * Glide from an image file path. The adapter reads the list it was given by reference. Tapping a
 * cover reports the row position to AlbumClickListener, so the caller can look the album up in
 * that same list.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Album;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Album> albums;
    private AlbumClickListener listener;

    /**
     * Receives the position of a tapped album cover, which indexes the list passed to the
     * constructor.
     */
    public interface AlbumClickListener{
        void onAlbumClick(int position);
    }

    public AlbumAdapter(Context context, ArrayList<Album> albums,AlbumClickListener listener) {
        this.context = context;
        // Only the reference is stored, so changes the caller makes to this list appear here once
        // the RecyclerView is notified.
        this.albums = albums;
        this.listener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving it to the RecyclerView to add the row.
        View view = inflater.inflate(R.layout.row_of_album, parent, false);
        return new AlbumViewHolder(view);
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView titleView,countView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            titleView = itemView.findViewById(R.id.title);
            countView = itemView.findViewById(R.id.count);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        albumViewHolder.titleView.setText(albums.get(position).getName());
        // Every album must hold at least one image, because the cover below reads index size - 1,
        // which is -1 for an empty list and throws. For an album of 12 images the label reads "(
        // 12 images )".
        String countValue = "( "+albums.get(position).getImages().size()+" images )";
        albumViewHolder.countView.setText(countValue);
        // the last image of the album serves as its cover
        Glide.with(context).load(new File(albums.get(position).getImages().get(albums.get(position).getImages().size() -1).getPath())).into(albumViewHolder.thumbnail);
        // Only the thumbnail gets a listener, so taps on the title or count do nothing.
        albumViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAlbumClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

}
