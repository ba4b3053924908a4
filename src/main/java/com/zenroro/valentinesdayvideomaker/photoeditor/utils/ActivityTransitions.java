package com.zenroro.valentinesdayvideomaker.photoeditor.utils;

import android.app.Activity;

import com.zenroro.valentinesdayvideomaker.photoeditor.R;

/**
 * Slide transitions between screens: open and forward slide in from the right, back and close
 * slide out to the right.
 */
public class ActivityTransitions {

    public static void animateOpen(Activity activity) {
        // Applies to the start or finish called just before it, so it must follow that call.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void animateForward(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void animateBack(Activity activity) {
        // Uses the platform's slide animations, the mirror image of open and forward.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void animateClose(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
