/*
 * Stand-in for Firebase Messaging's instance (Firebase is not served by a registry): it keeps the
 * auto-init setting.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private boolean autoInitEnabled;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Memory only; triggers nothing.
     */
    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
