package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import android.support.v7.app.AppCompatActivity;

// PLACEHOLDER: to be written for real
public class VideoPlayActivity extends AppCompatActivity {
}
