package com.ralrotro.application.swing.preference.xml;

import com.ralrotro.application.swing.preference.TSNonLeafPreferenceNodeItem;
import com.ralrotro.application.swing.preference.TSPreferenceNodeItem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class for reading the preference sections.
 */
public class PreferenceSectionReader extends TSXMLReader {

    //**************************************************
    //  VARIABLE DECLARATION
    //**************************************************

    // Boolean preference item reader
    private BooleanNodeReader booleanReader;

    // Number preference item reader
    private NumberNodeReader numberReader;

    // Multiple value preference item reader
    private MultipleValueNodeReader multipleValueReader;

    // Section that receives the next read section
    private TSNonLeafPreferenceNodeItem currentSection;

    //**************************************************
    //  CONSTRUCTORS
    //**************************************************

    /**
     * Instantiates a section reader.
     */
    public PreferenceSectionReader() {
        super();
        // Runs the overridable create methods during construction, so overrides cannot rely on the
        // subclass's initialized fields.
        initReaders();
    }

    //**************************************************
    //  INITIALIZATION AND GETTERS/SETTERS
    //**************************************************

    /**
     * Initializes the sub item readers.
     */
    private void initReaders() {
        // Each setter calls setParent on the new reader, so a create method that returns null
        // throws NullPointerException here.
        setBooleanReader(createBooleanReader());
        setNumberReader(createNumberReader());
        setMultipleValueReader(createMultipleValueReader());
    }

    /**
     * Subclasses should override this and instantiate their own
     * boolean reader.
     *
     * @return A boolean node reader.  The default method implementation should
     * return {@code new BooleanNodeReader()}.
     */
    protected BooleanNodeReader createBooleanReader() {
        return(new BooleanNodeReader());
    }

    /**
     * Sets the boolean reader.
     *
     * @param booleanReaderRef Boolean reader.
     */
    public void setBooleanReader(BooleanNodeReader booleanReaderRef) {
        this.booleanReader = booleanReaderRef;
        this.booleanReader.setParent(this);
    }

    /**
     * Subclasses should override this and instantiate their own
     * number reader.
     *
     * @return A number node reader.  The default method implementation should
     * return {@code new NumberNodeReader()}.
     */
    protected NumberNodeReader createNumberReader() {
        return(new NumberNodeReader());
    }

    /**
     * Sets the number reader.
     *
     * @param numberReaderRef Number reader.
     */
    public void setNumberReader(NumberNodeReader numberReaderRef) {
        this.numberReader = numberReaderRef;
        this.numberReader.setParent(this);
    }

    /**
     * Subclasses should override this to instantiate their own
     * multiple value node reader.
     *
     * @return A multiple value node reader.  The default method implementation
     * should return {@code new MultipleValueNodeReader()}.
     */
    protected MultipleValueNodeReader createMultipleValueReader() {
        return(new MultipleValueNodeReader());
    }

    /**
     * Sets the multiple value reader.
     *
     * @param multipleValueReaderRef Multiple value reader.
     */
    public void setMultipleValueReader(MultipleValueNodeReader multipleValueReaderRef) {
        this.multipleValueReader = multipleValueReaderRef;
        this.multipleValueReader.setParent(this);
    }

    //**************************************************
    // ELEMENT PROCESSING
    //**************************************************

    /**
     * Reads a section.
     *
     * @param elementRef Element to process.
     * @throws TSObjectNotFoundException indicates a reference to an object can't be resolved.
     */
    public void processDOMElement(Element elementRef) throws TSObjectNotFoundException {
        // Only valid after readSection has set currentSection. Called directly on a fresh reader,
        // line 260 throws NullPointerException.
        TSNonLeafPreferenceNodeItem item = new TSNonLeafPreferenceNodeItem();
        item.setDisplayNameReference(elementRef.getAttribute("name"));
        // The new section is attached before its children are read. If a child reader throws, the
        // section stays in the tree partly filled.
        currentSection.addChildNodeItem(item);
        // Nested sections overwrite currentSection through readSection. That is harmless because
        // currentSection is only read above, before this recursion.
        readChildNodes(elementRef, item);
    }

    /**
     * Reads a boolean preference node item.
     *
     * @param elementRef Element to process.
     * @return A boolean preference node item.
     */
    private TSPreferenceNodeItem readBooleanItem(Element elementRef) {
        return (booleanReader.readBooleanItem(elementRef));
    }

    /**
     * Reads a number preference node item.
     *
     * @param elementRef Element to process.
     * @return A number preference node item.
     */
    private TSPreferenceNodeItem readNumberItem(Element elementRef) {
        // May return either an integer or a double item, depending on the element's type child.
        return (numberReader.readLeafItem(elementRef));
    }

    /**
     * Reads a multiple value preference node item.
     *
     * @param elementRef Element to process.
     * @return A multiple value preference node item.
     */
    private TSPreferenceNodeItem readMultipleValueItem(Element elementRef) {
        return(multipleValueReader.readMultipleValueItem(elementRef));
    }

    /**
     * Reads a section.
     *
     * @param elementRef Element to process.
     * @param sectionRef Section to process.
     */
    private void readSection(Element elementRef, TSNonLeafPreferenceNodeItem sectionRef) {
        // processDOMElement takes only the element, so the target parent is passed through this
        // field instead.
        this.currentSection = sectionRef;
        processDOMElement(elementRef);
    }


    /**
     * This is the only method in this reader that should be called. It will
     * add all the child nodes and add these nodes under the root node item.
     *
     * @param parentRef Element to process.
     * @param itemRef Preference node item.
     */
    public void readChildNodes(Element parentRef, TSNonLeafPreferenceNodeItem itemRef) {
        NodeList tempChildList = parentRef.getChildNodes();
        // Only direct children are visited, in document order. Text and comment nodes are skipped,
        // and elements with any other name are silently ignored.
        for (int j=0; j < tempChildList.getLength(); j++) {
            Node tempChild = tempChildList.item(j);
            if (tempChild.getNodeType() == Node.ELEMENT_NODE) {

                // Tag names are matched exactly and case-sensitively.
                if (tempChild.getNodeName().equals("boolean_node")) {
                    itemRef.addChildNodeItem(
                            readBooleanItem((Element) tempChild));
                }
                else if (tempChild.getNodeName().equals("integer_node")) {
                    itemRef.addChildNodeItem(
                            readNumberItem((Element) tempChild));
                }
                else if (tempChild.getNodeName().equals("multiple_value_node")) {
                    itemRef.addChildNodeItem(
                            readMultipleValueItem((Element) tempChild));
                }
                else if (tempChild.getNodeName().equals("section")) {
                    // Sections are not added here; processDOMElement creates the section item and
                    // attaches it to itemRef itself.
                    readSection((Element)tempChild, itemRef);
                }
            }
        }

    }

}
