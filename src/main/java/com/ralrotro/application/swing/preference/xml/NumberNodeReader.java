package com.ralrotro.application.swing.preference.xml;

import com.ralrotro.application.swing.preference.TSDoublePreferenceNodeItem;
import com.ralrotro.application.swing.preference.TSIntegerPreferenceNodeItem;
import com.ralrotro.application.swing.preference.TSLeafPreferenceNodeItem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reader for reading the number nodes.
 */
public class NumberNodeReader extends TSXMLReader {

    //**************************************************
    //  VARIABLE DECLARATION
    //**************************************************

    // The leaf preference item
    private TSLeafPreferenceNodeItem leafItem;

    //**************************************************
    //  ELEMENT READING
    //**************************************************

    /**
     * Reads the number item.
     *
     * @param elementRef Element to process.
     * @return The number node.
     */
    public TSLeafPreferenceNodeItem readLeafItem(Element elementRef) {
        // leafItem is replaced on every successful call. An unknown type throws before reaching
        // the return, so a previous item is never handed back.
        processDOMElement(elementRef);
        return leafItem;
    }

    /**
     * Reads an element for processing.
     *
     * @param elementRef Element to process.
     */
    public void processDOMElement(Element elementRef)
            throws TSObjectNotFoundException {

        String displayName;
        String propertyName;
        String type;
        // bounds
        int maxIntValue;
        int minIntValue;
        double maxDoubleValue;
        double minDoubleValue;
    
        // get the name first
        displayName = elementRef.getAttribute("name");        
        // this retrieves the property string
        propertyName = ((Element) elementRef.getElementsByTagName("property")
                .item(0)).getAttribute("name"); 

        // and then we find out what type it is
        type = ((Element) elementRef.getElementsByTagName("type").item(0))
                .getAttribute("value");
    
        // if it is an Integer, we need to get the maximum and the
        // minimum
        if (type.equals("Integer")) {
            // Type names are case-sensitive: only "Integer" and "Double" are accepted. A missing
            // type element throws NullPointerException above.
            TSIntegerPreferenceNodeItem integerItem = new TSIntegerPreferenceNodeItem();
            integerItem.setDisplayNameReference(displayName);
            // Uses the first max and min descendants. A missing one throws NullPointerException,
            // and nothing checks that min is at most max.
            NodeList maxList = elementRef.getElementsByTagName("max");
            NodeList minList = elementRef.getElementsByTagName("min");
            // get the first maximum and the first minimum
            Element maxElementRef = (Element) maxList.item(0);
            Element minElementRef = (Element) minList.item(0);
            // "10" parses to 10, while "10.5" or an empty value throws NumberFormatException.
            maxIntValue = Integer.parseInt(maxElementRef.getAttribute("value"));
            minIntValue = Integer.parseInt(minElementRef.getAttribute("value"));
            integerItem.setMaxValue(maxIntValue);
            integerItem.setMinValue(minIntValue);
            leafItem = integerItem;
        } 
        // if it is a Double, then we need to get the minimum
        // and the maximum as well
        else if (type.equals("Double")) {
            TSDoublePreferenceNodeItem doubleItem = new TSDoublePreferenceNodeItem();
            NodeList maxList = elementRef.getElementsByTagName("max");
            NodeList minList = elementRef.getElementsByTagName("min");
            Element maxElementRef = (Element) maxList.item(0);
            Element minElementRef = (Element) minList.item(0);
            // parseDouble also accepts forms like "1e3", which gives 1000.0.
            maxDoubleValue =
                    Double.parseDouble(maxElementRef.getAttribute("value"));
            minDoubleValue =
                    Double.parseDouble(minElementRef.getAttribute("value"));
            doubleItem.setMaxValue(maxDoubleValue);
            doubleItem.setMinValue(minDoubleValue);
            leafItem = doubleItem;
        }
        else {
            throw new RuntimeException("Illegal number node type, the type can only be " +
                    "\"Integer\" or \"Double\""
            );
        }

        // Applied after the branch so that both subtypes get the same name and property.
        leafItem.setDisplayNameReference(displayName);
        leafItem.setPropertyName(propertyName);

    }

}
