/*
 * Stand-in for Firebase Messaging's instance (Firebase is not served by a registry): it keeps the
 * auto-init setting.
 */
package com.google.firebase.messaging;

public class a_2 {

    private static final a_2 instance = new a_2();
    private boolean autoInitEnabled;

    public static a_2 a() {
        return instance;
    }

    public void a(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
