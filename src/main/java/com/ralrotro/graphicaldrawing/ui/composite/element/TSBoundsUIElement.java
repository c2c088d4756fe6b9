package com.ralrotro.graphicaldrawing.ui.composite.element;

/**
 * Abstract base class for bounds-based UI elements.
 */
public abstract class
        TSBoundsUIElement
        extends TSUIElement {

    /**
     * Default constructor.
     */
    public
            TSBoundsUIElement() {

    }


    /**
     * Constructor sets the name of this bounds element.
     */
    public
            TSBoundsUIElement(String name) {
        // This only passes the name up; the class adds no fields or behaviour of its own.
        super(name);
    }
}
