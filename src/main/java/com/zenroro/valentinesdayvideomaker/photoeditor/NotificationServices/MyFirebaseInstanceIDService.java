/*
 * On each token refresh, after the base handling, reads the device's Android ID from secure
 * settings and the current instance-ID token into instance fields.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.NotificationServices;

import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseInstanceIDService";
    private String androidId;
    String token;
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // getToken returns null while no token has been generated yet.
        token = FirebaseInstanceId.getInstance().getToken();
    }
}
