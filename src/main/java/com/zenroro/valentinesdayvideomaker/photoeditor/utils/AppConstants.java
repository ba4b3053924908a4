/*
 * Holds process-wide static state and two actions. The storage folders are built once from
 * external storage when the class loads. The class also holds the two server base URLs, mutable
 * counters and two listener callbacks. Its two helpers start the share and store activities from a
 * given Activity.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zenroro.valentinesdayvideomaker.photoeditor.effextimage.themes.Effect;

/**
 * App-wide folders, server addresses, shared counters and the share and rate actions.
 */
public class AppConstants {

    /**
     * tempPath and videoPath are built from rootPath at class load, so reassigning rootPath later
     * leaves them pointing at the old folder.
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getPath() + "/Make_Video/";
    public static String tempPath = rootPath + "temp/";
    public static String videoPath = rootPath + "My video/";

    /**
     * The more-apps and device-tag server; the defaults point at this machine.
     */
    public static String appsBaseUrl = System.getProperty("apps.base.url", "http://localhost:8085/");
    /**
     * Read once when the class loads, so changing the property afterwards has no effect; the
     * public field itself can still be reassigned.
     */
    public static String tagBaseUrl = System.getProperty("tag.base.url", "http://localhost:8085/");

    /**
     * Mutable statics that start at zero and are shared by every caller in the process until
     * something reassigns them.
     */
    public static int selectedCount = 0;
    public static int adClickCount = 0;
    public static int pickState = 0;

    public interface FrameSelectListener {
        void onFrameSelected(int position);
    }

    public interface EffectChangeListener {
        void onEffectChanged(Effect effect);
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the store page for the calling app's own package, and createChooser makes
        // the user pick the receiving app each time.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market scheme opens an installed store app; when none can handle it,
            // ActivityNotFoundException falls through to the same page on the web.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
