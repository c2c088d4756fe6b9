package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.drawing.event.TSDEventManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeListener;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeListener;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSVetoableChangeListener;

import java.util.EventListener;

/**
 *  A specific event manager for the diagram drawing product. This class extends
 *  the base class <code>TSDEventManager</code> and adds registration for custom
 *  events, such as those relating to mode changes.
 *  <p>
 *  When an event source is discarded, the UI of a <code>TSEObject</code>
 *  source is discarded as well.
 */
public class TSEEventManager extends TSDEventManager {

    /**
     * The event class for the service input change events.
     */
    private static Class serviceInputChangeEventClass = TSEEventManager.serviceInputChangeEventClassHolder == null ? 
                                                                (TSEEventManager.serviceInputChangeEventClassHolder =
		                                                                  classForName("com.ralrotro.service.event.TSServiceInputChangeEvent")) :
		                                                            TSEEventManager.serviceInputChangeEventClassHolder;

    /**
     * The event class for the constraint change events.
     */
    private static Class constraintChangeEventClass = TSEEventManager.constraintChangeEventClassHolder == null ? 
                                                                (TSEEventManager.constraintChangeEventClassHolder =
		                                                                    classForName("com.ralrotro.service.event.TSConstraintChangeEvent")) :
		                                                            TSEEventManager.constraintChangeEventClassHolder;

    /**
     * The event class for the viewport change events.
     */
    private static Class viewportChangeEventClass = TSEEventManager.viewportChangeEventClassHolder == null ? 
                                                            (TSEEventManager.viewportChangeEventClassHolder =
		                                                            classForName("com.ralrotro.graphicaldrawing.event.TSEViewportChangeEvent")) :
		                                                        TSEEventManager.viewportChangeEventClassHolder;

    /**
     * The event class for the selection change events.
     */
    private static Class selectionChangeEventClass = TSEEventManager.selectionChangeEventClassHolder == null ? (TSEEventManager.selectionChangeEventClassHolder =
                                                                classForName("com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent")) :
		                                                        TSEEventManager.selectionChangeEventClassHolder;

    /**
     * The event class for the property change events.
     */
    private static Class propertyChangeEventClass = TSEEventManager.propertyChangeEventClassHolder == null ? (TSEEventManager.propertyChangeEventClassHolder =
                                                                classForName("com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent")) : TSEEventManager.propertyChangeEventClassHolder;

    /**
     * The event class for the mode change events.
     */
    private static Class modeChangeEventClass = TSEEventManager.modeChangeEventClassHolder == null ? (TSEEventManager.modeChangeEventClassHolder =
                                                                classForName("com.ralrotro.graphicaldrawing.event.TSEModeChangeEvent")) : TSEEventManager.modeChangeEventClassHolder;

    /**
     * Holds the service input change event class.
     */
    static Class serviceInputChangeEventClassHolder;

    /**
     * Holds the constraint change event class.
     */
    static Class constraintChangeEventClassHolder;

    /**
     * Holds the viewport change event class.
     */
    static Class viewportChangeEventClassHolder;

    /**
     * Holds the selection change event class.
     */
    static Class selectionChangeEventClassHolder;

    /**
     * Holds the property change event class.
     */
    static Class propertyChangeEventClassHolder;

    /**
     * Holds the mode change event class.
     */
    static Class modeChangeEventClassHolder;

    /**
     * Constructor for the <code>TSEEventManager</code> object.
     */
    public TSEEventManager() {
        // Class initialization finishes before any constructor runs, so the six static class
        // fields are already resolved when the registrations below execute.
        super();

        // Every event class that the add and remove methods pass to the base class is registered
        // here, one per listener kind. A new listener kind follows the same pattern: a static
        // class field, a registration here, and a branch in fireNotification.
        registerEventClass(serviceInputChangeEventClass);
        registerEventClass(constraintChangeEventClass);
        registerEventClass(viewportChangeEventClass);
        registerEventClass(selectionChangeEventClass);
        registerEventClass(propertyChangeEventClass);
        registerEventClass(modeChangeEventClass);

        // Ordinary and vetoable firing are both switched on here, after the registrations, so a
        // newly built manager delivers both without further calls.
        setFireEvents(true);
        setFireVetoableEvents(true);
    }

    /**
     * Adds a viewport change listener.
     * 
     * @param key      the key must be an object for which
     *                 only one listener entry can be registered
     *                 and unregistered as a theEventSource.
     * @param listener the listener to add.
     * @param flags    you can customize the definition of how
     *                 listeners respond to events here.
     */
    public void addViewportChangeListener(Object key,
                                             TSEViewportChangeListener listener,
                                             long flags)
    {
        // Any Object may serve as key for viewport, selection and mode listeners. Property,
        // service input and constraint listeners accept only TSGraphObject keys.
        addListener(key, listener, flags, viewportChangeEventClass);
    }

    /**
     * Adds a viewport change listener with -1 flags.
     * 
     * @param key      the key must be an object for which
     *                 only one listener entry can be registered
     *                 and unregistered as a theEventSource.
     * @param listener the listener to add.
     */
    public void addViewportChangeListener(Object key,
                                             TSEViewportChangeListener listener)
    {
        // -1 as a long has all 64 bits set (0xFFFFFFFFFFFFFFFF). Every shorter overload in this
        // class passes it as the default flags.
        addViewportChangeListener(key, listener, -1);
    }

    /**
     * Removes a viewport change listener.
     * 
     * @param key      the key to remove listeners for.
     * @param listener the listener to remove.
     * @param flags    the flags to use for removal.
     */
    public void removeViewportChangeListener(Object key,
                                                TSEViewportChangeListener listener,
                                                long flags)
    {
        // Mirrors addViewportChangeListener with the same event class, so pass the same key and
        // listener that were used when adding.
        removeListener(key, listener, flags, viewportChangeEventClass);
    }

    /**
     * Removes a viewport change listener with -1 flags.
     * 
     * @param key      the key to remove listeners for.
     * @param listener the listener to remove.
     */
    public void removeViewportChangeListener(Object key,
                                                TSEViewportChangeListener listener)
    {
        // Uses the same -1 default as the two-argument add overload.
        removeViewportChangeListener(key, listener, -1);
    }

    /**
     * Removes all viewport change listeners for the key.
     * 
     * @param key the key to remove listeners for.
     */
    public void removeAllViewportChangeListeners(Object key) {
        // Uses the -1 default, like the other shorter overloads.
        removeAllViewportChangeListeners(key, -1);
    }

    /**
     * Removes all viewport change listeners for the key and flags.
     * 
     * @param key   the key to remove listeners for.
     * @param flags the flags to use for removal.
     */
    public void removeAllViewportChangeListeners(Object key, long flags) {
        // Scoped to the viewport event class; each listener kind has its own removeAll method.
        removeAllListeners(key, flags, viewportChangeEventClass);
    }

    // ---------------------------------------------------------------------
    // SelectionChangeListener
    // ---------------------------------------------------------------------

    /**
     * Adds a selection change listener.
     * 
     * @param key      the key must be an object for which
     *                 only one listener entry can be registered
     *                 and unregistered as a theEventSource.
     * @param listener the listener to add.
     * @param flags    you can customize the definition of how
     *                 listeners respond to events here.
     */
    public void addSelectionChangeListener(Object key,
                                              TSEBaseSelectionChangeListener listener,
                                              long flags)
    {
        // Takes the base selection type, so plain and vetoable selection listeners register under
        // the same selection event class. fireNotification calls only TSESelectionChangeListener
        // and fireVeto calls only TSEVetoableSelectionChangeListener.
        addListener(key, listener, flags, selectionChangeEventClass);
    }

    /**
     * Adds a selection change listener with -1 flags.
     * 
     * @param key      the key must be an object for which only one listener
     *                 entry can be registered and unregistered as a
     *                 theEventSource.
     * @param listener the listener to add.
     */
    public void addSelectionChangeListener(Object key,
                                              TSEBaseSelectionChangeListener listener)
    {
        // Default flags of -1, as for the other listener kinds.
        addSelectionChangeListener(key, listener, -1);
    }

    /**
     * Removes a selection change listener.
     * 
     * @param key      the key to remove listeners for.
     * @param listener the listener to remove.
     * @param flags    the flags to use for removal.
     */
    public void removeSelectionChangeListener(Object key,
                                                 TSEBaseSelectionChangeListener listener,
                                                 long flags)
    {
        // Pass the same base-typed listener that was added; plain and vetoable selection listeners
        // share this one removal path.
        removeListener(key, listener, flags, selectionChangeEventClass);
    }

    /**
     * Removes a selection change listener.
     * 
     * @param key      the key to remove listeners for.
     * @param listener the listener to remove.
     */
    public void removeSelectionChangeListener(Object key,
                                                 TSEBaseSelectionChangeListener listener)
    {
        // Uses the -1 default, matching the two-argument add overload.
        removeSelectionChangeListener(key, listener, -1);
    }

    /**
     * Removes all selection change listeners for the key.
     * 
     * @param key the key to remove listeners for.
     */
    public void removeAllSelectionChangeListeners(Object key) {
        // Uses the -1 default, like the other shorter overloads.
        removeAllSelectionChangeListeners(key, -1);
    }

    /**
     * Removes all selection change listeners for the key and flags.
     * 
     * @param key   the key to remove listeners for.
     * @param flags the flags to use for removal.
     */
    public void removeAllSelectionChangeListeners(Object key, long flags) {
        // Scoped to the selection event class, so it covers both plain and vetoable selection
        // listeners under this key.
        removeAllListeners(key, flags, selectionChangeEventClass);
    }

    /**
     * Adds a property change listener.
     * 
     * @param key      the key must be an object for which
     *                 only one listener entry can be registered
     *                 and unregistered as a theEventSource.
     * @param listener the listener to add.
     * @param flags    you can customize the definition of how
     *                 listeners respond to events here.
     */
    public void addPropertyChangeListener(final TSGraphObject key,
                                             final TSEPropertyChangeListener listener,
                                             final long flags) {
        // Property listener keys are restricted to TSGraphObject, unlike viewport, selection and
        // mode listeners.
        addListener(key, listener, flags, propertyChangeEventClass);
    }

    /**
     * Adds a property change listener with -1 flags.
     * 
     * @param key      the key must be an object for which
     *                 only one listener entry can be registered
     *                 and unregistered as a theEventSource.
     * @param listener the listener to add.
     */
    public void addPropertyChangeListener(final TSGraphObject key,
                                             final TSEPropertyChangeListener listener) {
        // Default flags of -1, as for the other listener kinds.
        addPropertyChangeListener(key, listener, -1);
    }

    /**
     * Removes a property change listener.
     * 
     * @param key      the key to remove listeners for.
     * @param listener the listener to remove.
     * @param flags    the flags to use for removal.
     */
    public void removePropertyChangeListener(final TSGraphObject key,
                                                final TSEPropertyChangeListener listener,
                                                final long flags) {
        // Mirrors addPropertyChangeListener with the same event class; use the same key and
        // listener as when adding.
        removeListener(key, listener, flags,propertyChangeEventClass);
    }

    /**
     * Removes a property change listener with -1 flags.
     * 
     * @param key      the key to remove listeners for.
     * @param listener the listener to remove.
     */
    public void removePropertyChangeListener(
            final TSGraphObject key,
            final TSEPropertyChangeListener listener) {
        // Uses the -1 default, matching the two-argument add overload.
        removePropertyChangeListener(key, listener, -1);
    }

    /**
     * Removes all property change listeners for the key.
     * 
     * @param key the key to remove listeners for.
     */
    public void removeAllPropertyChangeListeners(final TSGraphObject key) {
        // Uses the -1 default, like the other shorter overloads.
        removeAllPropertyChangeListeners(key, -1);
    }

    /**
     * Removes all property change listeners for the key and flags.
     * 
     * @param key   the key to remove listeners for.
     * @param flags the flags to use for removal.
     */
    public void removeAllPropertyChangeListeners(final TSGraphObject key,
                                                    final long flags) {
        // Scoped to the property event class only.
        removeAllListeners(key, flags, propertyChangeEventClass);
    }

    /**
     * Adds a mode change listener.
     * 
     * @param key      the key must be an object for which
     *                 only one listener entry can be registered
     *                 and unregistered as a theEventSource.
     * @param listener the listener to add.
     * @param flags    you can customize the definition of how
     *                 listeners respond to events here.
     */
    public void addModeChangeListener(final Object key,
                                         final TSEModeChangeListener listener,
                                         final long flags) {
        // Mode listeners accept any Object as key, like viewport and selection listeners.
        addListener(key, listener, flags, modeChangeEventClass);
    }

    /**
     * Adds a mode change listener with -1 flags.
     * 
     * @param key      the key must be an object for which
     *                 only one listener entry can be registered
     *                 and unregistered as a theEventSource.
     * @param listener the listener to add.
     */
    public void addModeChangeListener(final Object key,
                                         final TSEModeChangeListener listener) {
        // Default flags of -1, as for the other listener kinds.
        addModeChangeListener(key, listener, -1);
    }

    /**
     * Removes a mode change listener.
     * 
     * @param key      the key to remove listeners for.
     * @param listener the listener to remove.
     * @param flags    the flags to use for removal.
     */
    public void removeModeChangeListener(final Object key,
                                            final TSEModeChangeListener listener,
                                            final long flags) {
        // Mirrors addModeChangeListener with the same event class; use the same key and listener
        // as when adding.
        removeListener(key, listener, flags, modeChangeEventClass);
    }

    /**
     * Removes a mode change listener with -1 flags.
     * 
     * @param key      the key to remove listeners for.
     * @param listener the listener to remove.
     */
    public void removeModeChangeListener(final Object key,
                                            final TSEModeChangeListener listener) {
        // Uses the -1 default, matching the two-argument add overload.
        removeModeChangeListener(key, listener, -1);
    }

    /**
     * Removes all mode change listeners for the key.
     * 
     * @param key the key to remove listeners for.
     */
    public void removeAllModeChangeListeners(final Object key) {
        // Uses the -1 default, like the other shorter overloads.
        removeAllModeChangeListeners(key, -1);
    }

    /**
     * Removes all mode change listeners for the key and flags.
     * 
     * @param key   the key to remove listeners for.
     * @param flags the flags to use for removal.
     */
    public void removeAllModeChangeListeners(final Object key,
                                                final long flags) {
        // Scoped to the mode event class only.
        removeAllListeners(key, flags, modeChangeEventClass);
    }

    /**
     * Fires a notification for a particular event type for a listener.
     * 
     * @param theListener
     *            the listener to fire for.
     * @param theEvent
     *            the event to pass to the listener.
     */
    protected void fireNotification(final EventListener theListener,
                                       final TSEvent theEvent) {
        // A branch runs only when both the listener and the event have the matching types. Any
        // other pairing falls through to the base class, including a listener that only implements
        // the vetoable selection interface and receives a selection event. The four event classes
        // of this package each extend TSEvent directly. A listener implementing several of these
        // interfaces is therefore called only for this event's kind.
        if (theListener instanceof TSEViewportChangeListener &&
            theEvent instanceof TSEViewportChangeEvent) {
            ((TSEViewportChangeListener)theListener).
                viewportChanged((TSEViewportChangeEvent)theEvent);
        } else if (theListener instanceof TSESelectionChangeListener &&
                theEvent instanceof TSESelectionChangeEvent) {
            ((TSESelectionChangeListener)theListener).
                selectionChanged((TSESelectionChangeEvent)theEvent);
        } else if (theListener instanceof TSEPropertyChangeListener &&
                theEvent instanceof TSEPropertyChangeEvent) {
            ((TSEPropertyChangeListener)theListener).
                propertyChanged((TSEPropertyChangeEvent)theEvent);
        } else if (theListener instanceof TSEModeChangeListener &&
                theEvent instanceof TSEModeChangeEvent) {
            ((TSEModeChangeListener)theListener).
                modeChanged((TSEModeChangeEvent)theEvent);
        } 
        else if (theListener instanceof TSServiceInputChangeListener &&
                theEvent instanceof TSServiceInputChangeEvent) {
            ((TSServiceInputChangeListener)theListener).
                serviceInputChanged((TSServiceInputChangeEvent)theEvent);
        } else if (theListener instanceof TSConstraintChangeListener &&
                theEvent instanceof TSConstraintChangeEvent) {
            ((TSConstraintChangeListener)theListener).
                constraintChanged((TSConstraintChangeEvent)theEvent);
        }
        else {
            // Everything not matched above is left to the base implementation. A new kind added
            // here must be tested before this call.
            super.fireNotification(theListener, theEvent);
        }
    }

    /**
     * Fires a vetoable change event for a change of the given type.
     * 
     * @param theListener
     *            the listener to fire the event for.
     * @param theEvent
     *            the event to pass to the listener.
     */
    protected boolean fireVeto(final TSVetoableChangeListener theListener,
                               final TSEvent theEvent) {
        // Only vetoable selection listeners get a kind-specific veto call; every other vetoable
        // listener goes to the base class.
        if (theListener instanceof TSEVetoableSelectionChangeListener &&
                theEvent instanceof TSESelectionChangeEvent) {
            // The listener's answer is returned unchanged; this method gives true or false no
            // meaning of its own.
            return ((TSEVetoableSelectionChangeListener)theListener).
                selectionChanging((TSESelectionChangeEvent)theEvent);
        } else {
            return super.fireVeto(theListener, theEvent);
        }
    }

    /**
     * This is for memory management.
     * The <i>rendering delegate</i> of the object will be discarded as well.
     * 
     * @param eventSource the object to discard.
     */
    public void eventSourceDiscarded(Object eventSource) {
        // The base class discards the source itself first; its UI is handled afterwards.
        super.eventSourceDiscarded(eventSource);

        // Discard the UI as well.
        if (eventSource instanceof TSEObject) {
            // A TSEObject's UI is a separate object, so it is passed to the base method as its own
            // event source. Whatever the base class holds under the UI is discarded together with
            // its owner.
            TSObjectUI ui = ((TSEObject)eventSource).getUI();
            // Objects with no UI skip the second call.
            if (ui != null) {
                super.eventSourceDiscarded(ui);
            }
        }
    }
    
    // ---------------------------------------------------------------------
    // ServiceInputChangeListener
    // ---------------------------------------------------------------------
    
    /**
     * Adds a service input change listener.
     * 
     * @param theKey
     *            the key must be an object for which only one
     *            listener entry can be registered and unregistered as a
     *            theEventSource.
     * @param theListener
     *            the listener to add.
     * @param theFlags
     *            you can customize the definition of how listeners respond to
     *            events here.
     */
    public void addServiceInputChangeListener(
            final TSGraphObject theKey,
            final TSServiceInputChangeListener theListener,
            final long theFlags) {
        // Service input listener keys are restricted to TSGraphObject.
        addListener(theKey, theListener, theFlags, serviceInputChangeEventClass);
    }

    /**
     * Adds a service input change listener with -1 flags.
     * 
     * @param theKey
     *            the key must be an object for which only one
     *            listener entry can be registered and unregistered as a
     *            theEventSource.
     * @param theListener
     *            the listener to add.
     */
    public void addServiceInputChangeListener(
            final TSGraphObject theKey,
            final TSServiceInputChangeListener theListener) {
        // Default flags of -1, as for the other listener kinds.
        addServiceInputChangeListener(theKey, theListener, -1);
    }

    /**
     * Removes a service input change listener.
     * 
     * @param theKey
     *            the key to remove listeners for.
     * @param theListener
     *            the listener to remove.
     * @param theFlags
     *            the flags to use for removal.
     */
    public void removeServiceInputChangeListener(
            final TSGraphObject theKey,
            final TSServiceInputChangeListener theListener,
            final long theFlags) {
        // Mirrors addServiceInputChangeListener with the same event class; use the same key and
        // listener as when adding.
        removeListener(theKey, theListener, theFlags, serviceInputChangeEventClass);
    }

    /**
     * Removes a service input change listener.
     * 
     * @param theKey
     *            the key to remove listeners for.
     * @param theListener
     *            the listener to remove.
     */
    public void removeServiceInputChangeListener(
            final TSGraphObject theKey,
            final TSServiceInputChangeListener theListener) {
        // Uses the -1 default, matching the two-argument add overload.
        removeServiceInputChangeListener(theKey, theListener, -1);
    }

    /**
     * Removes all service input change listeners for the key.
     * 
     * @param theKey
     *            the key to remove listeners for.
     */
    public void removeAllServiceInputChangeListeners( final TSGraphObject theKey) {
        // Uses the -1 default, like the other shorter overloads.
        removeAllServiceInputChangeListeners(theKey, -1);
    }

    /**
     * Removes all service input change listeners for the key and flags.
     * 
     * @param theKey
     *            the key to remove listeners for.
     * @param theFlags
     *            the flags to use for removal.
     */
    public void removeAllServiceInputChangeListeners(
            final TSGraphObject theKey,
            final long theFlags) {
        // Scoped to the service input event class only.
        removeAllListeners(theKey, theFlags, serviceInputChangeEventClass);
    }
    
    
    // ---------------------------------------------------------------------
    // ConstraintChangeListener
    // ---------------------------------------------------------------------
    
    /**
     * Adds a constraint change listener.
     * 
     * @param theKey
     *            the key must be an object for which only one
     *            listener entry can be registered and unregistered as a
     *            theEventSource.
     * @param theListener
     *            the listener to add.
     * @param theFlags
     *            you can customize the definition of how listeners respond to
     *            events here.
     */
    public void addConstraintChangeListener(
            final TSGraphObject theKey,
            final TSConstraintChangeListener theListener,
            final long theFlags) {
        // Constraint listener keys are restricted to TSGraphObject.
        addListener(theKey, theListener, theFlags, constraintChangeEventClass);
    }

    /**
     * Adds a constraint change listener with -1 flags.
     * 
     * @param theKey
     *            the key must be an object for which only one
     *            listener entry can be registered and unregistered as a
     *            theEventSource.
     * @param theListener
     *            the listener to add.
     */
    public void addConstraintChangeListener(
            final TSGraphObject theKey,
            final TSConstraintChangeListener theListener) {
        // Default flags of -1, as for the other listener kinds.
        addConstraintChangeListener(theKey, theListener, -1);
    }

    /**
     * Removes a constraint change listener.
     * 
     * @param theKey
     *            the key to remove listeners for.
     * @param theListener
     *            the listener to remove.
     * @param theFlags
     *            the flags to use for removal.
     */
    public void removeConstraintChangeListener(
            final TSGraphObject theKey,
            final TSConstraintChangeListener theListener,
            final long theFlags) {
        // Mirrors addConstraintChangeListener with the same event class; use the same key and
        // listener as when adding.
        removeListener(theKey, theListener, theFlags, constraintChangeEventClass);
    }

    /**
     * Removes a constraint change listener.
     * 
     * @param theKey
     *            the key to remove listeners for.
     * @param theListener
     *            the listener to remove.
     */
    public void removeConstraintChangeListener(
            final TSGraphObject theKey,
            final TSConstraintChangeListener theListener) {
        // Uses the -1 default, matching the two-argument add overload.
        removeConstraintChangeListener(theKey, theListener, -1);
    }

    /**
     * Removes all constraint change listeners for the key.
     * 
     * @param theKey
     *            the key to remove listeners for.
     */
    public void removeAllConstraintChangeListeners( final TSGraphObject theKey) {
        // Uses the -1 default, like the other shorter overloads.
        removeAllConstraintChangeListeners(theKey, -1);
    }

    /**
     * Removes all constraint change listeners for the key and flags.
     * 
     * @param theKey
     *            the key to remove listeners for.
     * @param theFlags
     *            the flags to use for removal.
     */
    public void removeAllConstraintChangeListeners(
            final TSGraphObject theKey,
            final long theFlags) {
        // Scoped to the constraint event class only.
        removeAllListeners(theKey, theFlags, constraintChangeEventClass);
    }


    /**
     * Returns the class instance for the given name.
     * 
     * @param theClassName the fully qualified name of the class.
     * @return class instance for the given name.
     * @throws NoClassDefFoundError if the class cannot be found.
     */
    static Class classForName(final String theClassName) {
        // Called from the static field initializers. A name that cannot be resolved becomes a
        // NoClassDefFoundError that keeps the ClassNotFoundException as its cause. Because it is
        // an Error, it leaves class initialization unchanged, and TSEEventManager cannot be used
        // afterwards.
        try {
            // Class.forName with one argument also initializes the named class, so each event
            // class's static setup runs while this class is being initialized.
            return Class.forName(theClassName);
        }
        catch (ClassNotFoundException cne){
            // initCause returns Throwable, hence the cast. The call is allowed because the new
            // error was created without a cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cne);
        }
    }

}
