package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Represents a graphical view of an object. The object is typically a node or edge in
 * a TSEGraph.
 */
public abstract class TSEObjectUI implements Cloneable, TSEInspectable, Serializable, TSObjectUI
{

    // /////////////////////////////////////////////////////////////////////////
    // Constants
    // /////////////////////////////////////////////////////////////////////////

    /**
     * The default selected color.
     */
    public static final TSEColor DEFAULT_SELECTED_COLOR = new TSEColor(new Color(0, 153, 255));


    // /////////////////////////////////////////////////////////////////////////
    // Member variables
    // /////////////////////////////////////////////////////////////////////////
    /**
     * selected color
     */
    TSEColor selectedColor = null;

    // /////////////////////////////////////////////////////////////////////////
    // Construction
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Constructor. Also calls {@link #reset()} to set the initial state of the UI.
     */
    public TSEObjectUI()
    {
        // reset() runs here, inside the base constructor, before any subclass field initializers
        // run. Subclass overrides of reset() see their fields at Java defaults, and a field
        // initializer written later overwrites whatever reset() set.
        reset();
    }


    /**
     * This is a functional method that sets the initial state of the UI to the default values.
     */
    public void reset()
    {
        // The default comes from an overridable getter, so a subclass can change the initial
        // selected color without overriding reset(). Overrides of reset() must call super.reset()
        // to keep this step.
        setSelectedColor(getDefaultSelectedColor());
    }


    // /////////////////////////////////////////////////////////////////////////
    // Cloning
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Overridden to return a new object and to not carry over the reference to
     * the owner. Also calls {@link #reset()} to reset to initial state and {@link #copy(TSEObjectUI)}
     * to copy state from this object to the cloned object.
     */
    public Object clone()
    {
        try
        {
            // Object.clone gives a shallow copy, so until the steps below run, the clone shares
            // every reference field (arrays, colors) with this UI.
            TSEObjectUI clone = (TSEObjectUI)super.clone();
            // Clearing the owner first means setters called by reset() and copy() see no owner.
            // firePropertyChangedEvent then stays silent instead of firing events on the
            // original's graph for the clone's changes.
            clone.nullifyOwner();
            // Reset before copy so that any state copy() does not carry over returns to defaults
            // instead of keeping the shallow-copied value.
            clone.reset();
            // Copy last, with this UI as the source, so the clone ends up with this UI's copied
            // state on top of the defaults.
            clone.copy(this);
            return clone;
        }
        catch (CloneNotSupportedException e)
        {
            // Will never be thrown because this is Cloneable.
            throw new InternalError();
        }
    }


    /**
     * Initializes this object with all state from the passed
     * UI object. This operation is not driven by objects this UI
     * is associated with, so does not affect the state of those.
     * Only state of this UI is modified.
     *
     * @param ui The UI to copy state from.
     * @exception ClassCastException The <code>ui</code> does not have
     *            the same UI class as <code>this</code>.
     */
    public void copy(TSEObjectUI ui)
    {
        // The rule is that this must be an instance of ui's class, not that the classes are equal.
        // A subclass UI may copy from a base-class UI, but not the reverse. A null ui throws
        // NullPointerException here.
        if (!(ui.getClass().isInstance(this)))
        {
            throw new ClassCastException(ui.getClass().getName());
        }

        setSelectedColor(ui.getSelectedColor());
    }


    /**
     * Initializes this object with all state from the passed
     * UI object. This operation is not driven by objects this UI
     * is associated with, so does not affect the state of those.
     * Only state of this UI is modified.
     * Calls the other version of <code>copy</code> and casts.
     *
     * @param ui The UI to copy state from.
     * @exception ClassCastException The <code>ui</code> does not have
     *            the same UI class as <code>this</code>.
     */
    public void copy(TSObjectUI ui)
    {
        // The check must come before the cast below, because a TSObjectUI need not be a
        // TSEObjectUI.
        if (!(ui.getClass().isInstance(this)))
        {
            throw new ClassCastException(ui.getClass().getName());
        }

        // This dispatches to the TSEObjectUI overload, which subclasses override, so subclass
        // state is copied as well.
        copy((TSEObjectUI)ui);
    }


    /**
     * Sets the <code>owner</code> member variable to <code>null</code>.
     */
    protected abstract void nullifyOwner();


    /**
     * Called when the owner of the object is inserted into a graph. The owner can be
     * a {@link TSENode} or {@link TSEEdge}.
     */
    public void onOwnerInserted()
    {
    }


    /**
     * Called when the owner of the object is removed from the graph, but not discarded. The owner can be
     * a {@link TSENode} or {@link TSEEdge}.
     */
    public void onOwnerRemoved()
    {
    }


    /**
     * Called when the owner of the object is removed from the graph and discarded. The owner can be
     * a {@link TSENode} or {@link TSEEdge}.
     */
    public void onOwnerDiscarded()
    {
    }


    /**
     * Called to draw a selected image of the object.
     *
     * @param g {@link TSEGraphics} instance.
     */
    public abstract void drawSelected(TSEGraphics g);


    // /////////////////////////////////////////////////////////////////////////
    // Area operations
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Returns the minimum x-coordinate of the object.
     *
     * @return The minimum x-coordinate of the object.
     */
    public abstract double getLeft();


    /**
     * Returns the maximum x-coordinate of the object.
     *
     * @return The maximum x-coordinate of the object.
     */
    public abstract double getRight();


    /**
     * Returns the maximum y-coordinate of the object.
     *
     * @return The maximum y-coordinate of the object.
     */
    public abstract double getTop();


    /**
     * Returns the minimum y-coordinate of the object.
     *
     * @return The minimum y-coordinate of the object.
     */
    public abstract double getBottom();


    /**
     * Returns the width of the object: <code>getRight() - getLeft()</code>.
     *
     * @return The width of the object.
     */
    public double getWidth()
    {
        // No ordering is enforced; if getRight() is less than getLeft() the width is negative.
        // Example: left 10, right 30 gives 20.
        return getRight() - getLeft();
    }


    /**
     * Returns the height of the object, namely <code>getTop() - getBottom()</code>.
     *
     * @return The height of the object.
     */
    public double getHeight()
    {
        // The y axis points up here (top is the maximum y). Example: top 50, bottom 20 gives 30.
        return getTop() - getBottom();
    }


    /**
     * Returns the x-coordinate of the center of the bounding box of the object.
     * This center is not necessarily contained in the object.
     *
     * @return The x-coordinate of the center of the object.
     */
    public double getCenterX()
    {
        // Example: left 10, right 30 gives width 20 and center 10 + 10 = 20.
        return getLeft() + getWidth() / 2d;
    }


    /**
     * Returns the y-coordinate of the center of the bounding box of the object.
     * This center is not necessarily contained in the object.
     *
     * @return The y-coordinate of the center of the object.
     */
    public double getCenterY()
    {
        // Example: bottom 20, top 50 gives height 30 and center 20 + 15 = 35.
        return getBottom() + getHeight() / 2d;
    }


    /**
     * Returns the size of the object, as the width and height.
     *
     * @return The size of the object.
     */
    public TSConstSize getSize()
    {
        return new TSConstSize(getWidth(), getHeight());
    }


    /**
     * Returns a box representing the bounding box of the object.
     *
     * @return A box representing the bounding box of the object.
     * @see #getLeft()
     * @see #getRight()
     * @see #getBottom()
     * @see #getTop()
     */
    public TSConstRect getBounds()
    {
        // TSConstRect takes left, bottom, right, top in that order, not x, y, width, height.
        return new TSConstRect(getLeft(), getBottom(), getRight(), getTop());
    }


    // /////////////////////////////////////////////////////////////////////////
    // Region operations
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Determines whether a given area defined by its boundaries has non-empty intersection with the area of the object.
     * Subclasses must define how this is done.
     *
     * @param left The left border of the area in object coordinates.
     * @param bottom The bottom border of the area in object coordinates.
     * @param right The right border of the area in object coordinates.
     * @param top The top border of the area in object coordinates.
     * @return <code>true</code> if a given area defined by its boundaries has non-empty intersection with the area of the object; <code>false</code> otherwise.
     */
    public abstract boolean intersects(double left, double bottom, double right, double top);


    /**
     * Determines whether the rectangle has non-empty intersection with the area of the object. This implementation calls
     * {@link #intersects(double, double, double, double)} with the coordinates of the passed rectangle.
     *
     * @param area A rectangle with coordinates in object space.
     * @return <code>true</code> if the rectangle with coordinates in object space has non-empty intersection with the area
     * of the object, otherwise <code>false</code>.
     */
    public boolean intersects(TSConstRect area)
    {
        // The same left, bottom, right, top order applies to the subclass implementation.
        return intersects(area.getLeft(), area.getBottom(), area.getRight(), area.getTop());
    }


    /**
     * Returns the transform for mapping coordinates from the object coordinate system
     * to the main graph window coordinate system.
     *
     * @return The transform for mapping coordinates from the object coordinate system
     * to the main graph window coordinate system. This method calls
     * {@link #getLocalToMainCanvasTransform()} to return the value.
     */
    public TSTransform getLocalToMainGraphWindowTransform()
    {
        return getLocalToMainCanvasTransform();
    }


    /**
     * Returns the transform for mapping coordinates from the object coordinate system
     * to the main display canvas coordinate system. It returns the value
     * obtained from composing the canvas transform of the main display graph's graph manager with the
     * local to anchor graph transform of the {@link #getOwner() owner's owner graph}.
     *
     * @return The transform for mapping coordinates from the object coordinate system
     * to the main display canvas coordinate system.
     * @throws IllegalStateException If the UI has no owner, the owner is not in a graph,
     * no main display graph is available or no canvas transform is available.
     */
    public TSTransform getLocalToMainCanvasTransform()
    {
        TSEGraph ownerGraph;
        TSEGraph mainGraph;
        TSTransform transform;
        // Each link of the chain is checked in turn: owner, owner graph, main display graph,
        // canvas transform. The first missing link decides the exception message.
        if (getOwner() == null)
        {
            throw new IllegalStateException("UI has no owner");
        }
        ownerGraph = (TSEGraph)getOwner().getOwnerGraph();
        if (ownerGraph == null)
        {
            throw new IllegalStateException("UI's owner not in graph");
        }
        mainGraph = (TSEGraph)ownerGraph.getMainDisplayGraph();
        if (mainGraph == null)
        {
            throw new IllegalStateException(
                "main display graph not available from graph");
        }
        if (((TSEGraphManager)mainGraph.getOwnerGraphManager())
            .getCanvasTransform() == null)
        {
            throw new IllegalStateException(
                "Not valid canvas is available");
        }
        // The result maps object coordinates through the owner graph's local-to-anchor transform
        // and then through the main display graph manager's canvas transform.
        transform = TSTransform.compose(
            ((TSEGraphManager)mainGraph.getOwnerGraphManager())
                .getCanvasTransform(),
            ownerGraph.getLocalToAnchorGraphTransform());
        return transform;
    }


    /**
     * Returns a canvas space region that defines the area of the object
     * and any additional graphics that affect the area.
     *
     * @param transform The transform from object space to the canvas space to get the result in.
     * @param worldExpansionTransform The transform for expanding the region.
     * @return A rectangle in canvas space containing the bounds of the graphics
     * drawn by the object.
     */
    public abstract TSConstRect getInvalidRegion(TSTransform transform,
        TSExpTransform worldExpansionTransform);


    /**
     * Returns a canvas space region that defines the area of the object
     * and any additional graphics that affect the area. This implementation
     * ignores <code>considerSelection</code> and calls
     * {@link #getInvalidRegion(TSTransform, TSExpTransform)}.
     *
     * @param transform The transform from object space to the canvas space to get the result in.
     * @param worldExpansionTransform The transform for expanding the region.
     * @param considerSelection Whether the region should consider the selection graphics of the object.
     * @return A rectangle in canvas space containing the bounds of the graphics
     * drawn by the object.
     */
    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform worldExpansionTransform, boolean considerSelection)
    {
        // Default implementation, just call inherited.
        // Subclasses optimize.
        return getInvalidRegion(transform, worldExpansionTransform);
    }


    /**
     * Determines whether the given area in canvas space intersects with the invalid region of the object.
     * See {@link #getInvalidRegion(TSTransform, TSExpTransform)} for a description of the
     * the invalid region.
     *
     * @param area The area to test for in canvas space.
     * @param transform The transform from object space to canvas space to use to transform the invalid region into
     * canvas space.
     * @param worldExpansionTransform The same value as the corresponding parameter
     * in {@link #getInvalidRegion(TSTransform, TSExpTransform)}, used in the determination of the invalid region.
     * @return <code>true</code> if the given area in canvas space intersects with the invalid region of the object;
     * <code>false</code> otherwise.
     */
    public boolean invalidRegionIntersects(TSConstRect area, TSTransform transform, TSExpTransform worldExpansionTransform)
    {
        // The invalid region is computed in canvas space, so area must also be in canvas space,
        // not object space.
        return getInvalidRegion(transform, worldExpansionTransform).intersects(area);
    }


    /**
     * Same as {@link #invalidRegionIntersects(com.ralrotro.drawing.geometry.TSConstRect, TSTransform, com.ralrotro.drawing.geometry.TSExpTransform)} except
     * that it uses {@link #getInvalidRegion(TSTransform, TSExpTransform, boolean)} with the passed in
     * <code>considerSelection</code> parameter to test intersection.
     *
     * @param area The area to perform the test on in canvas space.
     * @param transform The same as the same parameter in the overloaded method.
     * @param worldExpansionTransform The same as the same parameter in the overloaded method.
     * @param considerSelection Passed on to {@link #getInvalidRegion(TSTransform, TSExpTransform, boolean)}.
     * @return <code>true</code> if the given area intersects with the invalid region of the object;
     * <code>false</code> otherwise.
     */
    public boolean invalidRegionIntersects(TSConstRect area, TSTransform transform, TSExpTransform worldExpansionTransform, boolean considerSelection)
    {
        // A subclass that honours considerSelection can give a different answer here than the
        // three-argument overload.
        return getInvalidRegion(transform, worldExpansionTransform, considerSelection).intersects(area);
    }


    // /////////////////////////////////////////////////////////////////////////
    // Inspector accessors
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Adds the {@link TSEInspectorPropertyID IDs} of all object inspector properties supported by this UI
     * to the passed list. This method does not do anything, because this UI does not know
     * how to inspect any property. Subclasses override this method
     * to fill in those property IDs that make sense for the type of object they represent.
     *
     * @param propertyIDs The list to which to add the IDs of the supported properties.
     */
    public void getInspectorPropertyIDs(List propertyIDs)
    {
    }


    /**
     * Return an inspector property for the passed ID, representing state for this object.
     * This method does not know how to return any inspector
     * properties, and therefore returns <code>null</code>.
     * Subclasses override this method to return values for the IDs they support.
     *
     * @param propertyID The ID of the inspector property.
     * @return Always <code>null</code>.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propertyID)
    {
        return null;
    }


    /**
     * Sets a property for the UI based on the given inspector property ID and inspector property.
     * Because this is the base object UI, there are no properties that are recognized, so this
     * method does nothing and always returns 0.
     *
     * @param propertyID The inspector property ID of the property being set.
     * @param inspectorPropertyValue The new value for the inspector property.
     * @return Always 0.
     */
    public int setInspectorProperty(TSEInspectorPropertyID propertyID, TSEInspectorProperty inspectorPropertyValue)
    {
        // 0 means the property was not handled; subclasses return 1 for the properties they set.
        return 0;
    }


    /**
     * Returns a list containing all supported properties
     * as represented as {@link TSProperty TSPropertys}.
     * These are properties that represent state of this object in a
     * format that can be saved and loaded. If
     * there are no properties, returns an empty list.
     *
     * @return A list containing all supported properties of this object
     * instance. If there are no properties, returns an empty list.
     */
    public List getProperties()
    {
        // A fresh list is built on every call so subclasses can append their own properties to it
        // without affecting other callers.
        return new Vector();
    }


    /**
     * Returns the property that matches the given name.
     * If a property with that name is not returned by this object,
     * or if the <code>name</code> is given as <code>null</code>,
     * returns <code>null</code>.
     *
     * @param name The name of the property.
     * @return The object property matching the name. If a property with that name is not returned by this object,
     * or if the <code>name</code> is given as <code>null</code>,
     * returns <code>null</code>.
     */
    public TSProperty getProperty(String name)
    {
        if (name == null)
        {
            return null;
        }

        TSProperty property;

        // This is a linear scan over a freshly built list; if two properties share a name, the
        // first one in list order wins.
        for (Iterator properties = getProperties().iterator(); properties.hasNext();)
        {
            property = (TSProperty)properties.next();

            if (name.equals(property.getName()))
            {
                return property;
            }
        }

        return null;
    }


    /**
     * Returns the properties that differ from their default values.
     * These are properties that represent state of the object in a
     * format that can be saved and loaded. If
     * there are no such properties, an empty list is returned.
     *
     * @return The properties that had been changed.
     */
    public List getChangedProperties()
    {
        // A fresh list, for the same reason as in getProperties(): subclasses append to it.
        return new Vector();
    }


    /**
     * Sets the given property in the object if that property
     * is one that is exposed and settable by this object.
     * Subclasses override this method to handle their properties.
     * <p>
     * This method does not do anything, since there are no properties
     * implemented at the base object level.
     *
     * @param property A property having a name of a property that pertains to the object and a new value
     * for it.
     */
    public void setProperty(TSProperty property)
    {
    }


    /**
     * Fires a {@link TSEPropertyChangeEvent} with the old and new values
     * being {@link TSProperty TSPropertys} having the given name, and old and new values respectively,
     * if the old and new values are not equal. The event is only fired if this UI has an owner
     * that is in a graph.
     *
     * @param propertyName The name of the property that is changing.
     * @param oldValue The old value of the property.
     * @param newValue The new value of the property.
     * @see #getProperties()
     */
    public void firePropertyChangedEvent(String propertyName, Object oldValue, Object newValue)
    {
        // No event fires while the UI is detached, or when TSSystem.equals reports the old and new
        // values equal. Setters that store an unchanged value therefore stay silent.
        if (getOwner() != null && getOwner().getOwnerGraph() != null &&
            !TSSystem.equals(oldValue, newValue))
        {
            // The event data carries this UI as the source, with old and new values wrapped as
            // TSProperty objects of the same name.
            getOwner().getOwnerGraph().fireEvent(
                new TSEPropertyChangeEvent(
                    TSEPropertyChangeEvent.UI_PROPERTY_CHANGED,
                    new TSEPropertyChangeEventData(
                        this, new TSProperty(propertyName, oldValue),
                        new TSProperty(propertyName, newValue))));
        }
    }


    /**
     * Returns the owner object of this UI, which may be <code>null</code> if not connected to an object.
     *
     * @return Returns the owner object of this UI.
     * @see #getOwner()
     */
    public Object getParentEventSource()
    {
        return getOwner();
    }


    /**
     * Creates the correct {@link TSEColor} corresponding to the passed in string.
     * Strings starting with "#" are decoded as hexadecimal colors.
     *
     * @param s The string to parse the color from.
     * @return The {@link TSEColor} corresponding to string <code>s</code>.
     */
    public TSEColor parseColor(String s)
    {
        TSEColor c;
        // A null s throws NullPointerException here. After the "#", Color.decode reads a
        // hexadecimal RGB value; for example "#FF0000" gives red. A malformed value throws
        // NumberFormatException.
        if (s.startsWith("#"))
        {
            c = new TSEColor(Color.decode(s));
        }
        // Otherwise let the color parse the string itself.
        else
        {
            c = new TSEColor(s);
        }
        return c;
    }


    /**
     * Converts the given string to an integer. Assumes that
     * the string has a valid numeric representation. If not, this can
     * throw an exception.
     *
     * @param s The string to convert to an integer.
     * @return The integer represented by the string.
     * @throws NumberFormatException If the string cannot be parsed as a number.
     */
    public int parseInteger(String s)
    {
        // Parsing as a double accepts forms such as "2.0". The cast truncates toward zero: "2.7"
        // gives 2 and "-2.7" gives -2. Values beyond the int range clamp to Integer.MAX_VALUE or
        // MIN_VALUE, and "NaN" gives 0. A null s throws NullPointerException.
        return (int)Double.parseDouble(s);
    }


    /**
     * Returns the owner object of this UI, which may be <code>null</code> if not connected to an object.
     *
     * @return Returns the owner object of this UI.
     * @see #getParentEventSource()
     */
    public abstract TSEObject getOwner();


    /**
     * Retrieve our Copy of selected color
     *
     * @return the selected color
     */
    public TSEColor getSelectedColor()
    {
        return selectedColor;
    }


    /**
     * Set our Copy of the selected color
     *
     * @param sc The color to set
     */
    public void setSelectedColor(TSEColor sc)
    {
        // The reference is stored as given. Unlike setLineWidth, no property change event is
        // fired.
        selectedColor = sc;
    }


    /**
     * Get the default selected color
     *
     * @return the default selected color
     */
    public TSEColor getDefaultSelectedColor()
    {
        // The same static instance is returned to every UI.
        return DEFAULT_SELECTED_COLOR;
    }


    /**
     * Draws the UI into the given graphics.
     *
     * @param g The instance of {@link TSEGraphics} to draw to.
     */
    public abstract void draw(TSEGraphics g);

}
