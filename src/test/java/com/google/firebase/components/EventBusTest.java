package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.a.a_2;
import com.google.firebase.a.b_2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventBusTest {

    @Test
    public void eventsWaitForDrainThenGoToHandlerExecutor() {
        List<Runnable> handlerExecutor = new ArrayList<>();
        List<Object> received = new ArrayList<>();
        b_2<String> handler = received::add;
        b_2<String> unsubscribed = received::add;
        o bus = new o(Runnable::run);
        bus.a(String.class, handlerExecutor::add, handler);
        bus.a(String.class, unsubscribed);
        bus.b(String.class, unsubscribed);

        a_2<String> early = new a_2<>(String.class);
        bus.a(early);
        assertTrue(handlerExecutor.isEmpty());
        bus.a();
        bus.a();
        assertEquals(1, handlerExecutor.size());
        a_2<String> late = new a_2<>(String.class);
        bus.a(late);
        assertEquals(2, handlerExecutor.size());
        handlerExecutor.forEach(Runnable::run);
        assertEquals(Arrays.asList(early, late), received);
    }

    @Test
    public void dependencyIsRequiredAndDirect() {
        Dependency dependency = Dependency.a(String.class);
        assertTrue(dependency.isRequired());
        assertTrue(dependency.isDirect());
        assertEquals(Dependency.a(String.class), dependency);
        assertNotEquals(Dependency.a(Integer.class), dependency);
    }
}
