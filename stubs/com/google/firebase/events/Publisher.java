/*
 * Stand-in for Firebase's event publisher (Firebase is not served by a registry).
 */
package com.google.firebase.events;

public interface Publisher {
    void publish(Event<?> event);
}
