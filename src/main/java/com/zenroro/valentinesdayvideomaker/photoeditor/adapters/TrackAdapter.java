/*
 * Fills a list with music track names, dimming the icon and name of tracks marked selected and
 * showing the others at full strength. Each getView call reuses the recycled row if there is one,
 * looks up its two views again, and styles them from the MusicItem at that index.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.MusicItem;

import java.util.ArrayList;

public class TrackAdapter extends BaseAdapter {

    private ArrayList<MusicItem> tracks;
    private LayoutInflater inflater;
    /**
     * These fields hold the views of whichever row was bound last. They are shared by all rows and
     * reassigned on every getView call.
     */
    TextView nameView;
    ImageView checkIcon;

    public TrackAdapter(ArrayList<MusicItem> tracks, LayoutInflater inflater){
        this.tracks = tracks;
        this.inflater = inflater;
    }

    public int getCount() {
        return tracks.size();
    }

    public Object getItem(int i) {
        return getTrack(i);
    }

    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    public MusicItem getTrack(int i){
        return tracks.get(i);
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null){
            // Inflating with a null parent gives the row no layout params from the list.
            convertView = inflater.inflate(R.layout.row_of_tracks, null);
        }
        nameView = convertView.findViewById(R.id.txtnamems);
        checkIcon = convertView.findViewById(R.id.imgcheck);

        final MusicItem track = getTrack(i);
        nameView.setText(track.getName());
        // Both branches set the same icon, so only alpha and text colour mark selection: 0.5 and
        // light grey against 1.0 and near-black.
        if (track.isSelected()) {
            checkIcon.setImageResource(R.drawable.ic_music);
            checkIcon.setAlpha(0.5f);
            nameView.setTextColor(Color.parseColor("#cccccc"));
        } else {
            checkIcon.setImageResource(R.drawable.ic_music);
            checkIcon.setAlpha(1.0f);
            nameView.setTextColor(Color.parseColor("#111111"));
        }
        return convertView;
    }
}
