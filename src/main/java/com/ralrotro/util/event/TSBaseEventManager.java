/*
 * Keeps, for each registered event class, a list of entries that each tie a listener to a key and
 * a bit mask. A fired event reaches the entries whose mask shares a bit with its type and whose
 * key is its source or an ancestor of it. Vetoable events are offered at once and stop at the
 * first refusal. Ordinary events are delivered at once, or held while coalescing and grouped per
 * listener when coalescing is switched off. Subclasses register their event classes and supply the
 * listener calls by overriding fireNotification and fireVeto.
 */
package com.ralrotro.util.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers events to listeners. Subclasses register their event classes,
 * offer typed add and remove methods built on
 * {@link #addListener(Object, EventListener, long, Class)}, and call the
 * listener methods in {@link #fireNotification} and {@link #fireVeto}.
 * <p>
 * A listener is added under a key and with flags. It receives an event of
 * its event class (or a subclass) when the event type shares a bit with the
 * flags and the key is the source of the event data, or a parent of it
 * through {@link TSChildEventSource}.
 * <p>
 * While coalescing, fired events are held back. When coalescing is turned
 * off, each listener receives the held events of one class together (or of
 * one run of a class, when coalescing preserves order): one event alone as
 * it was fired, several as one event whose data is a
 * {@link TSGroupEventData}.
 */
public class TSBaseEventManager implements Serializable {

    /**
     * The listener entries for each registered event class.
     */
    private Map<Class, List<Entry>> listeners = new LinkedHashMap<Class, List<Entry>>();

    /**
     * When false, ordinary events are dropped, not held, even while coalescing.
     */
    private boolean firingEvents = true;

    /**
     * When false, vetoable events are offered to nobody and fireEvent reports them as accepted.
     */
    private boolean firingVetoableEvents = true;

    private boolean coalesce;

    private boolean coalescingPreservesOrder;

    /**
     * Stamped on every event as it is fired, held ones included, so a held event keeps the context
     * it had when fired.
     */
    private int context;

    /**
     * The events held back while coalescing, in firing order.
     */
    private List<TSEvent> heldEvents = new ArrayList<TSEvent>();

    /**
     * One listener added under a key.
     */
    private static class Entry implements Serializable {

        /**
         * Compared by identity, never by equals, both when finding entries and when matching event
         * sources.
         */
        Object key;

        EventListener listener;

        /**
         * Bit mask of event types; -1 sets every bit and so matches every type. The entry is
         * removed once the mask reaches 0.
         */
        long flags;

        Entry(Object key, EventListener listener, long flags) {
            this.key = key;
            this.listener = listener;
            this.flags = flags;
        }
    }

    /**
     * Creates a manager that knows preference change events.
     */
    public TSBaseEventManager() {
        // Subclass constructors run this too, so every manager accepts preference listeners
        // without registering the class again.
        registerEventClass(TSPreferenceChangeEvent.class);
    }

    /**
     * Adds the listener for changes of the preference data given as key.
     */
    public void addPreferenceChangeListener(Object key, TSPreferenceChangeListener listener) {
        addListener(key, listener, -1, TSPreferenceChangeEvent.class);
    }

    /**
     * Removes the listener added for changes of the preference data given as key.
     */
    public void removePreferenceChangeListener(Object key, TSPreferenceChangeListener listener) {
        // Clearing every bit always drops the entry, whatever flags it was added with.
        removeListener(key, listener, -1, TSPreferenceChangeEvent.class);
    }

    /**
     * Makes listeners of the given event class known to this manager.
     */
    protected void registerEventClass(Class eventClass) {
        if (!listeners.containsKey(eventClass)) {
            listeners.put(eventClass, new ArrayList<Entry>());
        }
    }

    /**
     * Adds the listener under the key for events of the given class. Adding
     * the same listener under the same key again adds the new flags to the
     * entry.
     *
     * @throws IllegalArgumentException if the event class is not registered.
     */
    protected void addListener(Object key, EventListener listener, long flags, Class eventClass) {
        // An unregistered class throws before anything changes. There is one entry per key and
        // listener pair, so adding flags 1 and then 4 leaves a single entry with flags 5.
        List<Entry> entries = entriesOf(eventClass);
        Entry entry = find(entries, key, listener);

        if (entry != null) {
            entry.flags |= flags;
        } else {
            entries.add(new Entry(key, listener, flags));
        }
    }

    /**
     * Takes the flags away from the listener's entry under the key; the
     * entry goes when no flag is left.
     */
    protected void removeListener(Object key, EventListener listener, long flags, Class eventClass) {
        List<Entry> entries = entriesOf(eventClass);
        Entry entry = find(entries, key, listener);

        if (entry != null) {
            // E.g. flags 5 minus 4 leaves 1 and the entry stays; taking away 1 more leaves 0 and
            // it goes. Removing a pair that was never added does nothing.
            entry.flags &= ~flags;
            if (entry.flags == 0) {
                entries.remove(entry);
            }
        }
    }

    /**
     * Takes the flags away from every listener entry under the key.
     */
    protected void removeAllListeners(Object key, long flags, Class eventClass) {
        // The iterator's remove drops entries while the list is being walked.
        for (Iterator<Entry> it = entriesOf(eventClass).iterator(); it.hasNext();) {
            Entry entry = it.next();
            if (entry.key == key) {
                entry.flags &= ~flags;
                if (entry.flags == 0) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Removes the listener wherever it was added.
     */
    public void removeListener(EventListener listener) {
        for (List<Entry> entries : listeners.values()) {
            for (Iterator<Entry> it = entries.iterator(); it.hasNext();) {
                if (it.next().listener == listener) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Removes every listener added under the discarded source.
     */
    public void eventSourceDiscarded(Object eventSource) {
        // Unlike removeAllListeners, this ignores flags and event class and removes every entry
        // keyed by the source.
        for (List<Entry> entries : listeners.values()) {
            for (Iterator<Entry> it = entries.iterator(); it.hasNext();) {
                if (it.next().key == eventSource) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Fires the event to the ordinary listeners.
     *
     * @return always <code>true</code>, as nothing can refuse it.
     */
    public boolean fireEvent(TSEvent event) {
        return fireEvent(event, false);
    }

    /**
     * Fires the event. A vetoable event is only offered to the vetoable
     * listeners, which may refuse the change; an ordinary event is delivered,
     * or held back while coalescing.
     *
     * @return <code>false</code> if a vetoable listener refused the change.
     */
    public boolean fireEvent(TSEvent event, boolean vetoable) {
        // Stamped before the branches, so the event carries the context even if it is then dropped
        // or held.
        event.setContext(context);

        if (vetoable) {
            if (firingVetoableEvents) {
                // Entries for superclasses are included; listeners that are not vetoable are
                // skipped, so ordinary listeners never see a vetoable event.
                for (Entry entry : entriesFor(event.getClass())) {
                    if (entry.listener instanceof TSVetoableChangeListener
                        && matches(entry, event.getType(), event.getData())
                        && !fireVeto((TSVetoableChangeListener) entry.listener, event)) {
                        // The first refusal ends the loop, so later vetoable listeners are not
                        // asked.
                        return false;
                    }
                }
            }
        } else if (firingEvents) {
            if (coalesce) {
                // Only ordinary events are held; a vetoable event is always decided at once,
                // because its answer is returned to the caller.
                heldEvents.add(event);
            } else {
                for (Entry entry : entriesFor(event.getClass())) {
                    if (matches(entry, event.getType(), event.getData())) {
                        fireNotification(entry.listener, event);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Delivers the held events in batches: per event class, or, when
     * coalescing preserves order, per run of events of one class. Each
     * listener receives the events of a batch that it matches together.
     */
    private void fireHeldEvents() {
        // batches holds the groups in delivery order; byClass finds the open group of a class when
        // order is not preserved.
        List<List<TSEvent>> batches = new ArrayList<List<TSEvent>>();
        Map<Class, List<TSEvent>> byClass = new LinkedHashMap<Class, List<TSEvent>>();
        List<TSEvent> batch = null;

        for (TSEvent event : heldEvents) {
            // E.g. with A1, B1, A2 held, preserving order gives batches [A1], [B1], [A2];
            // otherwise it gives [A1, A2], [B1], grouped by exact event class.
            if (coalescingPreservesOrder) {
                if (batch == null || batch.get(0).getClass() != event.getClass()) {
                    batch = new ArrayList<TSEvent>();
                    batches.add(batch);
                }
            } else {
                batch = byClass.get(event.getClass());
                if (batch == null) {
                    batch = new ArrayList<TSEvent>();
                    byClass.put(event.getClass(), batch);
                    batches.add(batch);
                }
            }
            batch.add(event);
        }
        // Cleared before any listener runs, so events fired by a listener that turned coalescing
        // back on stay held for the next flush instead of being wiped.
        heldEvents.clear();

        for (List<TSEvent> events : batches) {
            // Listeners of registered superclasses get the batch too, and each one receives only
            // the events it matches.
            for (Entry entry : entriesFor(events.get(0).getClass())) {
                List<TSEvent> received = new ArrayList<TSEvent>();
                for (TSEvent event : events) {
                    if (matches(entry, event.getType(), event.getData())) {
                        received.add(event);
                    }
                }

                if (received.size() == 1) {
                    fireNotification(entry.listener, received.get(0));
                } else if (received.size() > 1) {
                    List dataList = new ArrayList();
                    long type = 0;
                    for (TSEvent event : received) {
                        dataList.add(event.getData());
                        // The group type ORs the types of the members, e.g. types 1 and 4 give 5;
                        // the first received event builds the group event.
                        type |= event.getType();
                    }
                    fireNotification(entry.listener,
                        received.get(0).newGroupEvent(type, new TSGroupEventData(dataList)));
                }
            }
        }
    }

    /**
     * Calls the listener method for the event. This manager delivers
     * preference changes; a pairing that no subclass handles otherwise is not
     * delivered.
     */
    protected void fireNotification(EventListener listener, TSEvent event) {
        if (listener instanceof TSPreferenceChangeListener && event instanceof TSPreferenceChangeEvent) {
            ((TSPreferenceChangeListener) listener).preferenceChanged((TSPreferenceChangeEvent) event);
        }
    }

    /**
     * Asks a vetoable listener about the event. A pairing that no subclass
     * handles raises no objection.
     *
     * @return <code>false</code> if the listener refuses the change.
     */
    protected boolean fireVeto(TSVetoableChangeListener listener, TSEvent event) {
        return true;
    }

    /**
     * Whether the entry receives an event of the given type and data.
     */
    private boolean matches(Entry entry, long type, Object data) {
        // Without a shared bit there is no match, whatever the source.
        if ((type & entry.flags) == 0) {
            return false;
        }

        // Data that is not a TSSingleEventData has no source and never matches. Otherwise the walk
        // climbs parent sources, so a key on a parent receives events whose source is its child or
        // grandchild.
        Object source = data instanceof TSSingleEventData ? ((TSSingleEventData) data).getSource() : null;
        while (source != null) {
            if (source == entry.key) {
                return true;
            }
            // The walk ends at a source with no parent, or one that is not a TSChildEventSource.
            source = source instanceof TSChildEventSource
                ? ((TSChildEventSource) source).getParentEventSource() : null;
        }

        return false;
    }

    private List<Entry> entriesOf(Class eventClass) {
        List<Entry> entries = listeners.get(eventClass);
        if (entries == null) {
            // Adding or removing for an unregistered class throws, whereas firing such an event
            // just reaches no listener.
            throw new IllegalArgumentException("Event class not registered: " + eventClass.getName());
        }
        return entries;
    }

    /**
     * Returns a copy of the entries for the event class and its registered
     * superclasses, so listeners may add or remove listeners while called.
     */
    private List<Entry> entriesFor(Class eventClass) {
        List<Entry> result = new ArrayList<Entry>();
        // Walks the exact class and then each superclass, so listeners of a parent event class
        // also receive subclass events, after the exact-class listeners.
        for (Class c = eventClass; c != null; c = c.getSuperclass()) {
            List<Entry> entries = listeners.get(c);
            if (entries != null) {
                result.addAll(entries);
            }
        }
        return result;
    }

    private static Entry find(List<Entry> entries, Object key, EventListener listener) {
        for (Entry entry : entries) {
            if (entry.key == key && entry.listener == listener) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Returns whether events are delivered to their listeners.
     */
    public boolean isFiringEvents() {
        return firingEvents;
    }

    /**
     * Sets whether events are delivered to their listeners.
     */
    public void setFireEvents(boolean fireEvents) {
        // Turning this off neither flushes nor clears events already held.
        this.firingEvents = fireEvents;
    }

    /**
     * Returns whether vetoable events are delivered to their listeners.
     */
    public boolean isFiringVetoableEvents() {
        return firingVetoableEvents;
    }

    /**
     * Sets whether vetoable events are delivered to their listeners.
     */
    public void setFireVetoableEvents(boolean fireVetoableEvents) {
        this.firingVetoableEvents = fireVetoableEvents;
    }

    /**
     * Returns whether events are held back to be delivered together.
     */
    public boolean isCoalesce() {
        return coalesce;
    }

    /**
     * Turns coalescing on or off. Turning it off delivers the events held
     * back meanwhile.
     */
    public void setCoalesce(boolean coalesce) {
        this.coalesce = coalesce;
        // coalesce is set first so events fired by listeners during the flush are delivered at
        // once, not held again; turning it on, or off with nothing held, only sets the flag.
        if (!coalesce && !heldEvents.isEmpty()) {
            fireHeldEvents();
        }
    }

    /**
     * Returns whether held events are delivered in firing order.
     */
    public boolean isCoalescingPreservesOrder() {
        return coalescingPreservesOrder;
    }

    /**
     * Sets whether held events are delivered in firing order, grouping only
     * runs of one event class, rather than grouped per event class.
     */
    public void setCoalescingPreservesOrder(boolean preservesOrder) {
        // Read when held events are flushed, not when they are fired, so changing it while
        // coalescing affects the whole pending set.
        this.coalescingPreservesOrder = preservesOrder;
    }

    /**
     * Returns the context given to fired events.
     */
    public int getContext() {
        return context;
    }

    /**
     * Sets the context given to the events fired from now on.
     */
    public void setContext(int context) {
        this.context = context;
    }
}
