package com.zenroro.valentinesdayvideomaker.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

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
