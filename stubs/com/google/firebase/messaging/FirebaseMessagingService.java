/*
 * Stand-in for Firebase's messaging service (Firebase is not served by a registry). The push
 * delivery is the device's: the intent that starts this service carries the message's data as
 * string extras, which reach onMessageReceived(RemoteMessage); an extra "token" alone reaches
 * onNewToken(String).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FirebaseApp.initializeApp(this);
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && extras.size() == 1 && extras.containsKey("token")) {
            onNewToken(extras.getString("token"));
        } else if (extras != null) {
            Map<String, String> data = new HashMap<>();
            // All extras become data; Firebase's getData() leaves out from and google.* keys.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                data.put(key, value == null ? null : String.valueOf(value));
            }
            onMessageReceived(new RemoteMessage(data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
