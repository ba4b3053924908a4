package com.zenroro.valentinesdayvideomaker.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The host's part that every screen needs under Robolectric: a device without the
 * advertising-id service, and the storage permissions granted.
 */
public class TestHost {

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Waits, after a test, until the ad SDK's threads stop binding the advertising-id service, so
     * that no late bind reaches the next test before it declares the service unbindable.
     */
    public static void settle() throws InterruptedException {
        for (int seen = -1; seen != binds(); Thread.sleep(1000)) {
            seen = binds();
        }
    }

    private static int binds() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
    }
}
