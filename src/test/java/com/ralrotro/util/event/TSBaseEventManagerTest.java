package com.ralrotro.util.event;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class TSBaseEventManagerTest {

    static class AEvent extends TSEvent {
        AEvent(long type, Object source) {
            super(type, new TSSingleEventData(source, null, null));
        }
    }

    static class BEvent extends TSEvent {
        BEvent(long type, Object source) {
            super(type, new TSSingleEventData(source, null, null));
        }
    }

    static class Recorder implements TSVetoableChangeListener {
        List<TSEvent> events = new ArrayList<TSEvent>();
        boolean allow = true;
    }

    static class Child implements TSChildEventSource {
        Object parent;

        Child(Object parent) {
            this.parent = parent;
        }

        public Object getParentEventSource() {
            return parent;
        }
    }

    static class Manager extends TSBaseEventManager {
        Manager() {
            registerEventClass(AEvent.class);
            registerEventClass(BEvent.class);
        }

        protected void fireNotification(EventListener listener, TSEvent event) {
            ((Recorder) listener).events.add(event);
        }

        protected boolean fireVeto(TSVetoableChangeListener listener, TSEvent event) {
            return ((Recorder) listener).allow;
        }
    }

    Manager manager;
    Object root;
    Child child;
    Recorder a;
    Recorder b;

    @Before
    public void setUp() {
        manager = new Manager();
        root = new Object();
        child = new Child(root);
        a = new Recorder();
        b = new Recorder();
        manager.addListener(root, a, 1 | 2, AEvent.class);
        manager.addListener(root, b, -1, BEvent.class);
    }

    @Test
    public void eventsReachListenersOfTheSourceChainMatchingClassAndFlags() {
        manager.setContext(7);
        manager.fireEvent(new AEvent(2, child));
        manager.fireEvent(new AEvent(4, child));
        manager.fireEvent(new AEvent(1, new Object()));

        assertEquals(1, a.events.size());
        assertEquals(2, a.events.get(0).getType());
        assertEquals(2, ((TSSingleEventData) a.events.get(0).getData()).getType());
        assertEquals(7, a.events.get(0).getContext());
        assertTrue(b.events.isEmpty());

        manager.removeListener(root, a, 2, AEvent.class);
        manager.fireEvent(new AEvent(2, child));
        manager.fireEvent(new AEvent(1, child));
        assertEquals(2, a.events.size());

        manager.eventSourceDiscarded(root);
        manager.fireEvent(new AEvent(1, child));
        assertEquals(2, a.events.size());
    }

    @Test
    public void vetoableEventsAskOnlyVetoableListenersAndCanBeRefused() {
        assertTrue(manager.fireEvent(new AEvent(1, child), true));
        a.allow = false;
        assertFalse(manager.fireEvent(new AEvent(1, child), true));
        manager.setFireVetoableEvents(false);
        assertTrue(manager.fireEvent(new AEvent(1, child), true));
        assertTrue(a.events.isEmpty());

        manager.setFireEvents(false);
        manager.fireEvent(new AEvent(1, child));
        assertTrue(a.events.isEmpty());
    }

    @Test
    public void coalescedEventsAreDeliveredAsGroupsPerClass() {
        manager.setCoalesce(true);
        TSEvent first = new AEvent(1, child);
        manager.fireEvent(first);
        manager.fireEvent(new BEvent(8, root));
        manager.fireEvent(new AEvent(2, root));
        assertTrue(a.events.isEmpty());

        manager.setCoalesce(false);

        assertEquals(1, a.events.size());
        TSEvent group = a.events.get(0);
        assertTrue(group instanceof AEvent);
        assertTrue(group.isGroupEvent());
        assertEquals(3, group.getType());
        List data = ((TSGroupEventData) group.getData()).getDataList();
        assertSame(first.getData(), data.get(0));
        assertEquals(2, data.size());
        assertEquals(1, b.events.size());
        assertFalse(b.events.get(0).isGroupEvent());
    }

    @Test
    public void orderPreservingCoalescingGroupsOnlyRunsOfOneClass() {
        List<TSEvent> all = new ArrayList<TSEvent>();
        a.events = all;
        b.events = all;
        manager.setCoalescingPreservesOrder(true);
        manager.setCoalesce(true);
        manager.fireEvent(new AEvent(1, root));
        manager.fireEvent(new AEvent(1, root));
        manager.fireEvent(new BEvent(1, root));
        manager.fireEvent(new AEvent(1, root));
        manager.setCoalesce(false);

        List<Class> classes = new ArrayList<Class>();
        for (TSEvent event : all) {
            classes.add(event.getClass());
        }
        assertEquals(Arrays.asList(AEvent.class, BEvent.class, AEvent.class), classes);
        assertTrue(all.get(0).isGroupEvent());
    }
}
