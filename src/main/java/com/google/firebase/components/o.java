package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.a.a_2;
import com.google.firebase.a.b_2;
import com.google.firebase.a.c_2;
import com.google.firebase.a.d_2;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Publishes events to handlers registered per event type, holding events back until a() first
 * drains them.
 */
class o implements c_2, d_2 {
   private final Map<Class<?>, ConcurrentHashMap<b_2<Object>, Executor>> a = new HashMap();
   private Queue<a_2<?>> b = new ArrayDeque();
   private final Executor c;

   o(Executor executor) {
      this.c = executor;
   }

   public void a(a_2<?> event) {
      Preconditions.checkNotNull(event);
      // While b is non-null, events are only queued. Once a() has set it to null, every publish
      // dispatches straight away.
      synchronized(this) {
         // events are queued until the queue is drained
         if(this.b != null) {
            this.b.add(event);
            return;
         }
      }

      // The handler set is fetched under the lock but run outside it. Iterating a
      // ConcurrentHashMap view tolerates concurrent subscribe or unsubscribe without throwing.
      Iterator iterator = this.b(event).iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         ((Executor)entry.getValue()).execute(() -> ((b_2)entry.getKey()).a(event));
      }

   }

   /**
    * Returns the live entry view, not a copy, or an empty set when the event type has no handlers.
    */
   private synchronized Set<Entry<b_2<Object>, Executor>> b(a_2<?> event) {
      Map handlers = (Map)this.a.get(event.a());
      return (Set)(handlers == null?Collections.emptySet():handlers.entrySet());
   }

   @Override
   public synchronized <T> void a(Class<T> type, Executor executor, b_2<? super T> handler) {
      Preconditions.checkNotNull(type);
      Preconditions.checkNotNull(handler);
      Preconditions.checkNotNull(executor);
      if(!this.a.containsKey(type)) {
         this.a.put(type, new ConcurrentHashMap());
      }

      ((ConcurrentHashMap)this.a.get(type)).put(handler, executor);
   }

   @Override
   public <T> void a(Class<T> type, b_2<? super T> handler) {
      this.a(type, this.c, handler);
   }

   @Override
   public synchronized <T> void b(Class<T> type, b_2<? super T> handler) {
      Preconditions.checkNotNull(type);
      Preconditions.checkNotNull(handler);
      if(this.a.containsKey(type)) {
         ConcurrentHashMap handlers = (ConcurrentHashMap)this.a.get(type);
         handlers.remove(handler);
         // Dropping empty maps keeps b() returning the empty set for types with no handlers left.
         if(handlers.isEmpty()) {
            this.a.remove(type);
         }
      }

   }

   /**
    * Drains at most once. Only the first call sees a non-null queue, and later calls do nothing.
    */
   final void a() {
      Queue queue = null;
      synchronized(this) {
         if(this.b != null) {
            queue = this.b;
            this.b = null;
         }
      }

      if(queue != null) {
         Iterator iterator = queue.iterator();

         while(iterator.hasNext()) {
            a_2 event = (a_2)iterator.next();
            // b is already null here, so each queued event is dispatched instead of re-queued.
            // Events published concurrently may run before the remaining queued ones.
            this.a(event);
         }
      }

   }
}
