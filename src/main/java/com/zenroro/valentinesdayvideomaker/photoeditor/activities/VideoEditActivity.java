package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import android.support.v7.app.AppCompatActivity;
import com.zenroro.valentinesdayvideomaker.photoeditor.effextimage.themes.Effect;

// PLACEHOLDER: to be written for real
public class VideoEditActivity extends AppCompatActivity {
    public Effect currentEffect = Effect.NONE;
}
