/*
 * Stand-in for Firebase's event publisher (Firebase is not served by a registry).
 */
package com.google.firebase.a;

public interface d_2 {
    void a(a_2<?> event);
}
