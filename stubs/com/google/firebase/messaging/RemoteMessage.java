/*
 * Stand-in for Firebase's pushed message (Firebase is not served by a registry): getData() is its data map.
 */
package com.google.firebase.messaging;

import java.util.Map;

/**
 * Holds only data.
 */
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
