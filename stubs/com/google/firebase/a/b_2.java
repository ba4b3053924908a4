/*
 * Stand-in for Firebase's event handler (Firebase is not served by a registry).
 */
package com.google.firebase.a;

public interface b_2<T> {
    void a(a_2<T> event);
}
