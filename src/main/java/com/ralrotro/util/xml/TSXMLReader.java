/*
 * Gives every reader a parent link and a lazily made ID table reached through that link, so an
 * object recorded by any reader in a nested tree can be found by any other. The outermost reader,
 * the one without a parent, owns the table; a nested reader never uses its own field once it has a
 * parent. Subclasses supply processDOMElement, which uses findElement, setID and getObject while
 * walking the element.
 */
package com.ralrotro.util.xml;

import org.w3c.dom.Element;

/**
 * Base of every XML reader: it turns a DOM element into the contents of an object. Readers
 * are nested, each one handing the child elements to the readers it holds; the nested
 * readers share the ID table of the outermost one.
 */
public abstract class TSXMLReader {

    private TSXMLReader parent;

    private TSObjectTable objectTable;

    /**
     * Sets the reader that holds this one.
     *
     * @param parent The parent reader.
     */
    public void setParent(TSXMLReader parent) {
        this.parent = parent;
    }

    /**
     * Reads the contents of the object from the given element.
     *
     * @param element The element to read.
     * @throws TSObjectNotFoundException If the element refers to an object that was not read.
     */
    public abstract void processDOMElement(Element element) throws TSObjectNotFoundException;

    /**
     * Returns the first child element of the given element with the given tag name.
     *
     * @param parent The element to look in.
     * @param name The tag name.
     * @return The child element, or null if there is none.
     */
    public Element findElement(Element parent, String name) {
        return TSXMLUtilities.findElement(parent, name);
    }

    /**
     * Returns the object read earlier in this document under the given ID.
     *
     * @param id The ID.
     * @return The object, or null if none was read with that ID.
     */
    public Object getObject(String id) {
        // Null for an ID not yet recorded; the caller decides whether that raises
        // TSObjectNotFoundException.
        return getObjectTable().getObject(id);
    }

    /**
     * Records an object read from this document under its ID.
     *
     * @param id The ID.
     * @param object The object.
     */
    public void setID(String id, Object object) {
        getObjectTable().put(id, object);
    }

    /**
     * Returns the ID table shared by this reader and all the readers below the outermost one.
     */
    TSObjectTable getObjectTable() {
        // Walks up to the outermost reader first, so a nested reader's own table field is not used
        // once it has a parent.
        if (parent != null) {
            return parent.getObjectTable();
        }
        if (objectTable == null) {
            // Created on first use, so after clearObjectTable the next document starts with an
            // empty table.
            objectTable = new TSObjectTable();
        }
        return objectTable;
    }

    /**
     * Forgets the IDs of a previous document.
     */
    void clearObjectTable() {
        objectTable = null;
    }
}
