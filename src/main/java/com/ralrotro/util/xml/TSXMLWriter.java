/*
 * Base for writers that fill a DOM element from an object; each writer can point to the writer
 * holding it, and every ID lookup climbs that chain to the outermost writer, so a whole tree of
 * writers draws its IDs from one TSObjectTable. That table is built lazily on the first lookup and
 * dropped by clearObjectTable, so the next document starts with an empty table.
 */
package com.ralrotro.util.xml;

import org.w3c.dom.Element;

/**
 * Base of every XML writer: it writes the contents of an object into a DOM element. Writers
 * are nested, each one handing child elements to the writers it holds; the nested writers
 * share the ID table of the outermost one.
 */
public abstract class TSXMLWriter {

    /**
     * Set through setParent before any ID is asked for; a writer that looks up an ID while parent
     * is still null builds a table of its own, and objects it named there are not in the outermost
     * writer's table.
     */
    private TSXMLWriter parent;

    /**
     * Read and created by getObjectTable only while parent is null; writers with a parent never
     * touch their own field.
     */
    private TSObjectTable objectTable;

    /**
     * Returns the writer that holds this one.
     *
     * @return The parent writer, or null for the outermost one.
     */
    public TSXMLWriter getParent() {
        return parent;
    }

    /**
     * Sets the writer that holds this one.
     *
     * @param parent The parent writer.
     */
    public void setParent(TSXMLWriter parent) {
        this.parent = parent;
    }

    /**
     * Writes the contents of the object into the given element.
     *
     * @param element The element to fill.
     */
    public abstract void populateDOMElement(Element element);

    /**
     * Returns the ID under which the given object is written in this document, giving it a
     * new one the first time.
     *
     * @param object The object.
     * @return Its ID, or null for null.
     */
    public String getID(Object object) {
        // Goes through the shared table, so the same object gets the same ID whichever writer in
        // the chain asks.
        return getObjectTable().getID(object);
    }

    /**
     * Returns the ID table shared by this writer and all the writers below the outermost one.
     */
    TSObjectTable getObjectTable() {
        // The recursion ends at the outermost writer, so every writer below it returns that
        // writer's table object.
        if (parent != null) {
            return parent.getObjectTable();
        }
        // Built on first use, so no table exists until an ID is asked for, and a fresh one is made
        // after clearObjectTable.
        if (objectTable == null) {
            objectTable = new TSObjectTable();
        }
        return objectTable;
    }

    /**
     * Forgets the IDs of a previous document.
     */
    void clearObjectTable() {
        // Only this writer's own field is cleared; on the outermost writer the next lookup builds
        // a new, empty table.
        objectTable = null;
    }
}
