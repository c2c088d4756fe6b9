package com.ralrotro.application.swing.preference.xml;

import com.ralrotro.application.swing.preference.TSNonLeafPreferenceNodeItem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSTopLevelXMLReader;

import java.io.File;
import java.io.Reader;

import org.w3c.dom.Element;

/**
 * Reads the preference items from a file.
 */
public class PreferenceFileReader extends TSTopLevelXMLReader {

    // root preference item
    private TSNonLeafPreferenceNodeItem rootItem;

    // Section reader
    private PreferenceSectionReader sectionReader;

    /**
     * Instantiates the preference file reader.
     *
     * @param in Input stream
     */
    public PreferenceFileReader(Reader in) {
        super(in);
        initialize();
    }

    /**
     * Instantiates the preference file reader.
     *
     * @param fileNameRef a file.
     */
    public PreferenceFileReader(File fileNameRef) {
        super(fileNameRef);
        initialize();
    }

    /**
     * Instantiates the preference file reader.
     *
     * @param fileNameRef the name of the file to read.
     */
    public PreferenceFileReader(String fileNameRef) {
        super(fileNameRef);
        initialize();
    }

    /**
     * Initialize reader.
     */
    private void initialize() {
        // This runs from every constructor, so a subclass override of createSectionReader executes
        // before the subclass's own field initializers. A null return fails in setSectionReader.
        setSectionReader(createSectionReader());
    }

    /**
     * Constructs an uninitialized section reader.
     *
     * @return A preference section reader.  Subclasses may override this
     * method; by default this returns {@code new PreferenceSectionReader()}.
     */
    protected PreferenceSectionReader createSectionReader() {
        return new PreferenceSectionReader();
    }

    /**
     * Sets the section reader.
     *
     * @param sectionReaderRef Section reader.
     */
    public void setSectionReader(PreferenceSectionReader sectionReaderRef) {
        this.sectionReader = sectionReaderRef;
        // A null section reader throws NullPointerException here. The parent link is set on every
        // replacement, not just the first one.
        this.sectionReader.setParent(this);
    }

    /**
     * Returns the root preference item.
     *
     * @return A root preference item.
     */
    public TSNonLeafPreferenceNodeItem getRootItem() {
        return rootItem;
    }

    /**
     * Sets the root preference item.
     *
     * @param rootItemRef A root preference item.
     */
    public void setRootItem(TSNonLeafPreferenceNodeItem rootItemRef) {
        this.rootItem = rootItemRef;
    }

    /**
     * Sets the object that will be handling the parsed XML elements.
     *
     * @param objectToReadRef Object to read.
     */
    protected void setObjectToRead(Object objectToReadRef) {
        // Objects of any other type are ignored, and rootItem keeps its previous value.
        if (objectToReadRef instanceof TSNonLeafPreferenceNodeItem) {
            setRootItem((TSNonLeafPreferenceNodeItem) objectToReadRef);
        }
    }

    /**
     * Reads in the preference items.
     *
     * @param elementRef Element to process.
     * @throws TSObjectNotFoundException indicates a reference to an object can't be resolved.
     */
    public void processDOMElement(Element elementRef)
            throws TSObjectNotFoundException {
        // rootItem must already be set, through setObjectToRead or setRootItem; otherwise the next
        // line throws NullPointerException. Under DOM rules a missing name attribute yields an
        // empty string, not null.
        String name = elementRef.getAttribute("name");
        // set the root item's display name
        rootItem.setDisplayNameReference(name);
        // The root element does not get an item of its own. Its children are attached directly
        // under rootItem.
        sectionReader.readChildNodes(elementRef, rootItem);

    }

}
