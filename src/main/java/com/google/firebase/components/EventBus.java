package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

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
 * Publishes events to handlers registered per event type, holding events back until
 * flushPendingEvents() first drains them.
 */
class EventBus implements Subscriber, Publisher {
   /**
    * A plain HashMap, so every read or change of it happens under this object's lock. The inner
    * maps are concurrent so that publish can walk them after the lock is released.
    */
   private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap = new HashMap();
   /**
    * Starts as an empty queue, so everything published before the first flushPendingEvents() is
    * held back.
    */
   private Queue<Event<?>> pendingEvents = new ArrayDeque();
   private final Executor defaultExecutor;

   EventBus(Executor executor) {
      this.defaultExecutor = executor;
   }

   public void publish(Event<?> event) {
      Preconditions.checkNotNull(event);
      // While pendingEvents is non-null, events are only queued. Once flushPendingEvents() has set it
      // to null, every publish dispatches straight away.
      synchronized(this) {
         // events are queued until the queue is drained
         if(this.pendingEvents != null) {
            this.pendingEvents.add(event);
            return;
         }
      }

      // The handler set is fetched under the lock but run outside it. Iterating a
      // ConcurrentHashMap view tolerates concurrent subscribe or unsubscribe without throwing.
      Iterator iterator = this.handlersFor(event).iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         ((Executor)entry.getValue()).execute(() -> ((EventHandler)entry.getKey()).handle(event));
      }

   }

   /**
    * Returns the live entry view, not a copy, or an empty set when the event type has no handlers.
    */
   private synchronized Set<Entry<EventHandler<Object>, Executor>> handlersFor(Event<?> event) {
      // Lookup is by the exact event type, so a handler subscribed for a supertype does not
      // receive subtypes.
      Map handlers = (Map)this.handlerMap.get(event.getType());
      return (Set)(handlers == null?Collections.emptySet():handlers.entrySet());
   }

   /**
    * Subscribing a handler that is already registered for the type replaces its executor rather
    * than adding a second entry.
    */
   @Override
   public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
      Preconditions.checkNotNull(type);
      Preconditions.checkNotNull(handler);
      Preconditions.checkNotNull(executor);
      if(!this.handlerMap.containsKey(type)) {
         this.handlerMap.put(type, new ConcurrentHashMap());
      }

      ((ConcurrentHashMap)this.handlerMap.get(type)).put(handler, executor);
   }

   @Override
   public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
      // Handlers subscribed without an executor run on the one given to the constructor.
      this.subscribe(type, this.defaultExecutor, handler);
   }

   @Override
   public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
      Preconditions.checkNotNull(type);
      Preconditions.checkNotNull(handler);
      // Unsubscribing a type or handler that was never registered does nothing.
      if(this.handlerMap.containsKey(type)) {
         ConcurrentHashMap handlers = (ConcurrentHashMap)this.handlerMap.get(type);
         handlers.remove(handler);
         // Dropping empty maps keeps handlersFor() returning the empty set for types with no handlers left.
         if(handlers.isEmpty()) {
            this.handlerMap.remove(type);
         }
      }

   }

   /**
    * Drains at most once. Only the first call sees a non-null queue, and later calls do nothing.
    */
   final void flushPendingEvents() {
      // The queue is swapped out under the lock and drained outside it, so handlers never run
      // while the lock is held.
      Queue queue = null;
      synchronized(this) {
         if(this.pendingEvents != null) {
            queue = this.pendingEvents;
            this.pendingEvents = null;
         }
      }

      if(queue != null) {
         Iterator iterator = queue.iterator();

         while(iterator.hasNext()) {
            Event event = (Event)iterator.next();
            // pendingEvents is already null here, so each queued event is dispatched instead of re-queued.
            // Events published concurrently may run before the remaining queued ones.
            this.publish(event);
         }
      }

   }
}
