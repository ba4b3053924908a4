/*
 * Stand-in for Firebase's event handler (Firebase is not served by a registry).
 */
package com.google.firebase.events;

public interface EventHandler<T> {
    void handle(Event<T> event);
}
