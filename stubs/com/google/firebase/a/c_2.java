/*
 * Stand-in for Firebase's event subscriber (Firebase is not served by a registry): subscribe with
 * an executor or with the default one, and unsubscribe.
 */
package com.google.firebase.a;

import java.util.concurrent.Executor;

public interface c_2 {
    <T> void a(Class<T> type, Executor executor, b_2<? super T> handler);

    <T> void a(Class<T> type, b_2<? super T> handler);

    <T> void b(Class<T> type, b_2<? super T> handler);
}
