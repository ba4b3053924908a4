/*
 * Checks two parts of the components package. One test covers how the event bus holds events until
 * it is drained and hands each handler's work to that handler's executor. The other covers the
 * value semantics of Dependency.required.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventBusTest {

    @Test
    public void eventsWaitForDrainThenGoToHandlerExecutor() {
        List<Runnable> handlerExecutor = new ArrayList<>();
        List<Object> received = new ArrayList<>();
        EventHandler<String> handler = received::add;
        EventHandler<String> unsubscribed = received::add;
        EventBus bus = new EventBus(Runnable::run);
        // Using a list as the executor turns each delivery into a queued Runnable that the test
        // can count and run later.
        bus.subscribe(String.class, handlerExecutor::add, handler);
        bus.subscribe(String.class, unsubscribed);
        bus.unsubscribe(String.class, unsubscribed);

        Event<String> early = new Event<>(String.class);
        bus.publish(early);
        assertTrue(handlerExecutor.isEmpty());
        bus.flushPendingEvents();
        bus.flushPendingEvents();
        // Before the first flush, publish only holds the event. The second flush adds nothing, so
        // a held event is sent exactly once.
        assertEquals(1, handlerExecutor.size());
        Event<String> late = new Event<>(String.class);
        bus.publish(late);
        // After draining, publish hands the event straight to the executor.
        assertEquals(2, handlerExecutor.size());
        handlerExecutor.forEach(Runnable::run);
        // received holds only the two events, in order, so the unsubscribed handler, which would
        // also add to it, got neither.
        assertEquals(Arrays.asList(early, late), received);
    }

    @Test
    public void dependencyIsRequiredAndDirect() {
        Dependency dependency = Dependency.required(String.class);
        assertTrue(dependency.isRequired());
        assertTrue(dependency.isDirect());
        // Equality is by value: two required dependencies on the same class are equal, and ones on
        // different classes are not.
        assertEquals(Dependency.required(String.class), dependency);
        assertNotEquals(Dependency.required(Integer.class), dependency);
    }
}
