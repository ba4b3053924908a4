/*
 * Stand-in for Firebase's event type (Firebase is not served by a registry): an event whose type is
 * getType().
 */
package com.google.firebase.events;

/**
 * Carries no payload.
 */
public class Event<T> {

    private final Class<T> type;

    public Event(Class<T> type) {
        this.type = type;
    }

    public Class<T> getType() {
        return type;
    }
}
