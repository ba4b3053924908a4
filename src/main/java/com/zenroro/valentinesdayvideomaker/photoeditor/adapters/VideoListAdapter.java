/*
 * Lists saved videos with a title, a thumbnail and a duration, and opens VideoPlayActivity with
 * the video's path when a preview is tapped. Each bind builds the thumbnail with ThumbnailUtils
 * and creates a MediaPlayer only to read the video's length. A tap stores the row in
 * selectedPosition. If an interstitial is loaded it is shown and the video opens once the ad is
 * dismissed; otherwise the video opens at once. Each dismissal loads a new ad.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.activities.VideoPlayActivity;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VideoListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<VideoItem> videos;
    /**
     * Set at tap time and read by openVideo, which may run later from the ad's dismissal callback.
     */
    private int selectedPosition;
    private int initialValue =1;
    private InterstitialAd interstitialAd;

    public VideoListAdapter(Context context, ArrayList<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
        loadInterstitial();
    }

    /**
     * Only the reference is replaced; the rows change once the RecyclerView is notified.
     */
    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_of_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        int durationMs = 0;
        videoViewHolder.titleView.setText(videos.get(position).getTitle());
        // MINI_KIND requests a small thumbnail. createVideoThumbnail can return null, and setting
        // null leaves the preview blank.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videos.get(position).getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        MediaPlayer mp = null;
        try {
            // If the player cannot be created, the duration stays 0 and the row shows 00:00:00.
            // The player is only read for the duration, so it is released at once.
            mp = MediaPlayer.create(context, Uri.fromFile(new File(videos.get(position).getPath())));
            durationMs = mp.getDuration();
            mp.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoViewHolder.previewImage.setImageBitmap(thumbnail);
        // The duration is in milliseconds; for example, 3725000 ms
        // formats as 01:02:05 (1 h, 62 - 60 = 2 min, 3725 - 3720 = 5 s).
        String value = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(durationMs),
                TimeUnit.MILLISECONDS.toMinutes(durationMs) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMs)),
                TimeUnit.MILLISECONDS.toSeconds(durationMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs))
        );
        videoViewHolder.durationView.setText(value);
        videoViewHolder.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from this row's last bind, so the tap opens whichever video
                // was at that index then.
                selectedPosition = position;
                showInterstitialOrOpen();
            }
        });
    }

    private void showInterstitialOrOpen() {
        // If no ad has loaded yet, or loading failed, the video opens immediately.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            openVideo();
        }
    }

    private void openVideo() {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        // The path travels under the key "URL".
        intent.putExtra("URL", videos.get(selectedPosition).getPath());
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Context that is not itself
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView previewImage;
        TextView durationView, titleView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.preview_video);
            titleView = itemView.findViewById(R.id.titlevideo);
            durationView = itemView.findViewById(R.id.counttime);
        }
    }


    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The video opens only after the ad closes, and a new ad is then requested so the
                // next tap can show one.
                openVideo();
                loadInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Load a new interstitial.
        interstitialAd.loadAd();
    }
}
