package com.ralrotro.application.swing.preference.xml;

import com.ralrotro.application.swing.preference.TSBooleanPreferenceNodeItem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class for reading the boolean items.
 */
public class BooleanNodeReader extends TSXMLReader {

    //**************************************************
    //  VARIABLE DECLARATION
    //**************************************************

    // The boolean preference item
    private TSBooleanPreferenceNodeItem booleanItem;

    //**************************************************
    //  ELEMENT READING
    //**************************************************

    /**
     * Reads the boolean item.
     *
     * @param elementRef Element to process.
     * @return The boolean node.
     */
    public TSBooleanPreferenceNodeItem readBooleanItem(Element elementRef) {
        // A fresh item is made on each call and kept in a field, so one reader handles one element
        // at a time.
        booleanItem = new TSBooleanPreferenceNodeItem();
        // processDOMElement fills whichever item this field currently holds, so it must run after
        // the assignment above.
        processDOMElement(elementRef);
        return booleanItem;
    }

    /**
     * Reads in the boolean nodes.
     *
     * @param elementRef Element to process.
     */
    public void processDOMElement(Element elementRef)
            throws TSObjectNotFoundException {

        String displayName;
        String propertyName;
        String labelPosition;
        
        // get the name and the property name first
        displayName = elementRef.getAttribute("name");
        // this retrieves the property string
        propertyName = ((Element) elementRef.getElementsByTagName("property")
                .item(0)).getAttribute("name");

        // The property lookup above searches all descendants and takes the first match. With no
        // property element, item(0) is null and the call throws NullPointerException.
        booleanItem.setDisplayNameReference(displayName);
        booleanItem.setPropertyName(propertyName);

        // find the label position
        NodeList labelPositionList = elementRef.getElementsByTagName("label_position");
        // Counts all descendants, so zero label_position elements fail here, and so do two, even
        // when one is nested deeper.
        if (labelPositionList.getLength() != 1) {
            throw new RuntimeException("Every boolean node item must have one and only one label position");
        }
        labelPosition = ((Element) labelPositionList.item(0)).getAttribute("value");
        booleanItem.setLabelPosition(labelPosition);
    }

}
