/*
 * Plays one saved video, with a media controller anchored to the view.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenroro.valentinesdayvideomaker.photoeditor.R;

/**
 * Plays the saved video whose path comes in the "URL" extra, from its start, with media controls.
 */
public class VideoPlayActivity extends AppCompatActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        videoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The file path comes from the "URL" extra.
        videoView.setVideoPath(getIntent().getStringExtra("URL"));
        // VideoView holds the seek and start until the video is prepared, so playback begins at
        // the start.
        videoView.seekTo(0);
        videoView.start();
    }
}
