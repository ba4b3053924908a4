package com.zenroro.valentinesdayvideomaker.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.Map;

/**
 * The host's part that every screen needs under Robolectric: a device without the
 * advertising-id service, the storage permissions granted, a FileProvider that sees this test's
 * storage, and URL content read as Android reads it.
 */
public class TestHost {

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        // Binds to this action fail, as on a device without the advertising-id service.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Screens that read or write storage find these permissions already granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each test has its own storage folder, but FileProvider keeps the folders it first saw.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // URL.getContent() gives the response's stream for every type on Android; the JDK's own
        // handlers give an AWT image for image/*. The factory can be set once per JVM.
        if (System.getProperties().putIfAbsent("test.host.url.content", "stream") == null) {
            // putIfAbsent returns null only for the first caller in this JVM, so the factory is
            // set exactly once; setting it a second time throws an Error.
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        }
        return app;
    }

    /**
     * A photo of the device: the picture written to the file as a PNG.
     */
    public static void writePhoto(File file, Bitmap picture) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void idle() {
        // Runs the main looper's tasks that fall due within the next 100 ms of fake time, so short
        // delays fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** A finger put down at (x, y) of the activity's window. */
    public static void touch(Activity activity, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Sends only ACTION_DOWN. No up event follows, so views that act on a completed tap do not
        // fire.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly. Returns null
     * when none matches.
     */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits, after a test, until the ad SDK's threads stop binding the advertising-id service, so
     * that no late bind reaches the next test before it declares the service unbindable.
     */
    public static void settle() throws InterruptedException {
        // Settled when the bound-connection count is the same after a one-second pause. The loop
        // always sleeps at least once.
        for (int seen = -1; seen != binds(); Thread.sleep(1000)) {
            seen = binds();
        }
    }

    private static int binds() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
    }
}
