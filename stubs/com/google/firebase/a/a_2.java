/*
 * Stand-in for Firebase's event type (Firebase is not served by a registry): an event whose type is a().
 */
package com.google.firebase.a;

public class a_2<T> {

    private final Class<T> type;

    public a_2(Class<T> type) {
        this.type = type;
    }

    public Class<T> a() {
        return type;
    }
}
