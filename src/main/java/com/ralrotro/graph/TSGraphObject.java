/*
 * Base state and behaviour for graph objects: a unique id, an owner link with owned and discarded
 * states, a tag, a type, visibility, three traversal flags and a utility slot. Questions about the
 * graph, the graph manager and viewability walk up the owner chain. Every event goes through the
 * event manager of the graph manager found that way, so an object outside a manager fires nothing.
 * Cloning builds a fresh instance through its no-argument constructor and copies properties into
 * it. It then reports the pair through two static hooks: the utility slot of the original and the
 * clone record.
 */
package com.ralrotro.graph;

import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.util.TSConcreteAttributedObject;
import com.ralrotro.util.event.TSChildEventSource;
import com.ralrotro.util.event.TSEvent;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The base of all objects of a graph model: graph managers, graphs, nodes
 * and edges, and the objects that the drawing layer hangs on them. An object
 * has an owner; it keeps it when it is removed, so that it can be inserted
 * again, and it tells whether it is owned at present. Its events go to the
 * event manager of its graph manager and reach the listeners of its owners.
 */
public abstract class TSGraphObject extends TSConcreteAttributedObject
    implements TSAbstractGraphObject, TSChildEventSource {

    /**
     * Flag bits are distinct powers of two kept together in flags, so each can be set or cleared
     * without touching the others.
     */
    private static final int MARKED = 1;

    private static final int VISITED = 2;

    private static final int TRAVERSED = 4;

    /**
     * When set, every clone is left in the utility object of its original.
     */
    static boolean storeCloneInUtilityObject;

    /**
     * When not null, every clone made is recorded here under its original.
     */
    static Map<Object, Object> cloneRecord;

    /**
     * Shared by all instances; getAndIncrement gives each new object, clones included, its own id
     * starting at 1, even across threads.
     */
    private static final AtomicLong nextID = new AtomicLong(1);

    private final long id = nextID.getAndIncrement();

    /**
     * Kept after removal so the object can be inserted again and can still reach its event manager
     * when discarded.
     */
    TSGraphObject owner;

    /**
     * True from onInsert until onRemove or onDiscard.
     */
    boolean owned;

    boolean discarded;

    Object tag;

    int type;

    /**
     * Not copied by copy, so a clone starts with none; transient, so Java serialization leaves it
     * out.
     */
    transient Object utilityObject;

    /**
     * Bit set of MARKED, VISITED and TRAVERSED; reset to 0 by initGraphObject and never copied to
     * clones.
     */
    int flags;

    boolean visible;

    protected TSGraphObject() {
        // Runs before any subclass field initializers. A field that a subclass override of
        // initGraphObject sets keeps its value only if that field has no initializer of its own.
        initGraphObject();
    }

    /**
     * Sets the object to the state of a new one. Subclasses reset their own
     * fields and call this first.
     */
    protected void initGraphObject() {
        tag = null;
        utilityObject = null;
        flags = 0;
        visible = true;
    }

    /**
     * Sets whether each clone is left in the utility object of the object
     * it was cloned from, so that copies can find the clones of their parts.
     */
    public static void setStoreCloneInUtilityObject(boolean store) {
        // Static, so it affects clones made by every graph object until it is reset.
        storeCloneInUtilityObject = store;
    }

    /**
     * Returns the number that tells this object from all others made in
     * this run.
     */
    public long getID() {
        return id;
    }

    /**
     * Returns the owner of this object, which it keeps when it is removed.
     */
    public TSGraphObject getOwner() {
        return owner;
    }

    /**
     * Sets the owner of this object before it is inserted into it.
     */
    protected void setOwner(TSGraphObject owner) {
        this.owner = owner;
    }

    /**
     * Returns the graph this object is in: the owner, or the owner's graph.
     */
    public TSGraph getOwnerGraph() {
        // Recurses through the owners until a subclass answers; an object with no owner yields
        // null.
        return owner == null ? null : owner.getOwnerGraph();
    }

    /**
     * Returns the graph manager this object is in: that of its owner.
     */
    public TSGraphManager getOwnerGraphManager() {
        return owner == null ? null : owner.getOwnerGraphManager();
    }

    /**
     * Returns the object whose listeners hear the events of this object next: its owner.
     */
    public Object getParentEventSource() {
        return owner;
    }

    /**
     * Tells whether this object is in its owner now; a removed object is
     * not, though it keeps its owner.
     */
    public boolean isOwned() {
        return owned;
    }

    /**
     * Tells whether this object was deleted for good.
     */
    public boolean isDiscarded() {
        return discarded;
    }

    /**
     * Called when this object is inserted into its owner.
     */
    public void onInsert(TSGraphObject owner) {
        this.owner = owner;
        // Sets the owner as well as owned, so insertion does not need setOwner first.
        owned = true;
    }

    /**
     * Called when this object is removed from its owner, which it keeps.
     */
    public void onRemove(TSGraphObject owner) {
        // The owner is kept, which is how isOwned and getOwner come to differ.
        owned = false;
    }

    /**
     * Called when this object is deleted for good. Listeners added under it
     * are dropped.
     */
    public void onDiscard(TSGraphObject owner) {
        owned = false;
        discarded = true;
        // Found through the owner still held, so a discarded object that had a manager has its
        // listeners dropped; one with no manager skips this.
        TSEventManager eventManager = eventManager();
        if (eventManager != null) {
            eventManager.eventSourceDiscarded(this);
        }
    }

    /**
     * Tells whether this object is shown when its owner is.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets whether this object is shown when its owner is.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Tells whether this object can be seen: it is owned and visible, and
     * so is the object that owns it, unless that is the graph manager.
     */
    public boolean isViewable() {
        // Stops at a null owner or the graph manager; every owner in between must be owned and
        // visible too. Example: a visible, owned node in a hidden graph is not viewable.
        return owned && isVisible()
            && (owner == null || owner instanceof TSGraphManager || owner.isViewable());
    }

    /**
     * Deletes this removed object for good.
     */
    public void dispose() {
        // Passes the kept owner, so the discard can still reach the manager.
        onDiscard(owner);
    }

    /**
     * Returns the tag of this object, which a drawing shows as its text.
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Sets the tag of this object and tells the listeners.
     */
    public void setTag(Object tag) {
        // The old tag is read first so the event carries both values.
        Object oldTag = this.tag;
        this.tag = tag;
        fireChange(TSGraphChangeEvent.GRAPH_TAG_CHANGED, oldTag, tag);
    }

    /**
     * Sets the attribute and tells the listeners.
     */
    public void setAttribute(String name, Object value) {
        // Read before super.setAttribute replaces it, so the event carries the old and the new
        // value.
        Object oldValue = getAttributeValue(name);
        super.setAttribute(name, value);
        fireChange(TSGraphChangeEvent.GRAPH_ATTRIBUTE_CHANGED, oldValue, value);
    }

    /**
     * Returns the type given when the object was added.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the object that algorithms and copies leave with this object, or null.
     */
    public Object getUtilityObject() {
        return utilityObject;
    }

    /**
     * Leaves an object with this object for an algorithm or a copy.
     */
    public void setUtilityObject(Object utilityObject) {
        this.utilityObject = utilityObject;
    }

    /**
     * Drops the object left with this object.
     */
    public void nullifyUtilityObject() {
        utilityObject = null;
    }

    /**
     * Tells whether this object is marked.
     */
    public boolean isMarked() {
        return (flags & MARKED) != 0;
    }

    /**
     * Marks or unmarks this object.
     */
    public void setMarked(boolean marked) {
        setFlag(MARKED, marked);
    }

    /**
     * Tells whether this object was visited by a traversal.
     */
    public boolean isVisited() {
        return (flags & VISITED) != 0;
    }

    /**
     * Sets or clears the visited flag of this object.
     */
    public void setVisited(boolean visited) {
        setFlag(VISITED, visited);
    }

    /**
     * Tells whether this object was traversed.
     */
    public boolean isTraversed() {
        return (flags & TRAVERSED) != 0;
    }

    /**
     * Sets or clears the traversed flag of this object.
     */
    public void setTraversed(boolean traversed) {
        setFlag(TRAVERSED, traversed);
    }

    private void setFlag(int flag, boolean on) {
        // Example: flags 3 with VISITED cleared gives 3 & ~2 = 1, leaving MARKED set.
        flags = on ? flags | flag : flags & ~flag;
    }

    TSEventManager eventManager() {
        TSGraphManager manager = getOwnerGraphManager();
        return manager == null ? null : manager.getEventManager();
    }

    /**
     * Fires the event through the event manager of the graph manager. An
     * object outside a graph manager has no listeners.
     *
     * @return <code>false</code> if a listener refused a vetoable event.
     */
    public boolean fireEvent(TSEvent event, boolean vetoable) {
        TSEventManager eventManager = eventManager();
        // Returns true with no manager, so a vetoable event is never refused outside one.
        return eventManager == null || eventManager.fireEvent(event, vetoable);
    }

    /**
     * Sends the event to the listeners through the event manager of the graph manager; it cannot be
     * vetoed.
     */
    public boolean fireEvent(TSEvent event) {
        return fireEvent(event, false);
    }

    /**
     * Fires a graph change of this object. The type is given for a graph and
     * shifted for nodes and edges; other objects announce their changes with
     * events of their own.
     */
    void fireChange(long graphType, Object oldObject, Object newObject) {
        // TSNode is tested first; any other kind gets -1 and fires nothing here. Example:
        // GRAPH_TAG_CHANGED 0x200 on an edge becomes 0x200 << 2 = 0x800.
        int shift = this instanceof TSNode ? 1 : this instanceof TSEdge ? 2 : this instanceof TSGraph ? 0 : -1;
        if (shift >= 0) {
            fireEvent(new TSGraphChangeEvent(graphType << shift,
                new TSGraphChangeEventData(this, oldObject, newObject)));
        }
    }

    /**
     * Tells whether the event manager of the graph manager sends events.
     */
    public boolean isFiringEvents() {
        TSEventManager eventManager = eventManager();
        // False when the object has no manager; the setters below then do nothing.
        return eventManager != null && eventManager.isFiringEvents();
    }

    /**
     * Sets whether the event manager of the graph manager sends events.
     */
    public void setFireEvents(boolean fire) {
        TSEventManager eventManager = eventManager();
        if (eventManager != null) {
            eventManager.setFireEvents(fire);
        }
    }

    /**
     * Tells whether the event manager of the graph manager holds events back to send them as
     * groups.
     */
    public boolean isCoalesce() {
        TSEventManager eventManager = eventManager();
        return eventManager != null && eventManager.isCoalesce();
    }

    /**
     * Sets whether the event manager of the graph manager holds events back to send them as groups.
     */
    public void setCoalesce(boolean coalesce) {
        TSEventManager eventManager = eventManager();
        if (eventManager != null) {
            eventManager.setCoalesce(coalesce);
        }
    }

    /**
     * Returns a shallow copy of this object.
     */
    public Object clone() {
        return clone(false);
    }

    /**
     * Returns a new object of this class with no owner, whose properties are
     * copied from this one by {@link #copy(Object, boolean)}.
     */
    public Object clone(boolean flag) {
        TSGraphObject clone;
        try {
            // Every subclass needs a no-argument constructor, private allowed through
            // setAccessible; without one the clone fails with IllegalStateException.
            Constructor constructor = getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            clone = (TSGraphObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create a " + getClass().getName(), e);
        }
        // The new instance's constructor already ran initGraphObject, so only what copy sets
        // carries over: no owner, flags, utility object or id.
        clone.copy(this, flag);
        if (storeCloneInUtilityObject) {
            // Stored on the original, not the clone, so a later copy can find the clone from the
            // part it came from.
            setUtilityObject(clone);
        }
        // Recorded after copy, so any clones that copy itself makes are recorded before this pair.
        record(this, clone);
        return clone;
    }

    static void record(Object original, Object copy) {
        if (cloneRecord != null) {
            // Keyed by the original; cloning the same original twice keeps only the later clone.
            cloneRecord.put(original, copy);
        }
    }

    /**
     * Copies the tag, type, visibility and attributes of the source into
     * this object.
     * The flag is for subclasses: a graph copies its nodes and edges with it.
     */
    public void copy(Object source, boolean flag) {
        if (source instanceof TSGraphObject) {
            // A source of any other kind is ignored.
            TSGraphObject object = (TSGraphObject) source;
            tag = object.tag;
            type = object.type;
            visible = object.visible;
            List names = object.getAttributeNames();
            if (names != null) {
                for (Object name : names) {
                    // Calls the inherited setter directly, bypassing this class's override, so
                    // copying attributes fires no change events.
                    super.setAttribute((String) name, object.getAttributeValue((String) name));
                }
            }
        }
    }
}
