/*
 * Stand-in for Firebase's app initialisation (Firebase is not served by a registry); names as the
 * app calls them. It only keeps the application context for the other stand-ins.
 */
package com.google.firebase;

import android.content.Context;

public class b_2 {

    private static b_2 instance;
    private final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized b_2 a() {
        if (instance == null) {
            throw new IllegalStateException("Firebase stand-in is not initialised: call b_2.a(Context) first");
        }
        return instance;
    }

    public Context b() {
        return context;
    }
}
