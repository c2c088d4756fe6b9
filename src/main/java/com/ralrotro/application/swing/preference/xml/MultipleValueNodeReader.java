package com.ralrotro.application.swing.preference.xml;

import com.ralrotro.application.swing.preference.TSMultipleValuePreferenceNodeItem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reader for multiple value nodes.
 */
public class MultipleValueNodeReader extends TSXMLReader {

    //**************************************************
    //  VARIABLE DECLARATION
    //**************************************************

    // The multiple value preference node item
    private TSMultipleValuePreferenceNodeItem multipleValueItem;

    //**************************************************
    //  ELEMENT READING
    //**************************************************

    /**
     * Reads the multiple value node.
     *
     * @param elementRef Element to process.
     * @return The multiple value node.
     */
    public TSMultipleValuePreferenceNodeItem readMultipleValueItem(Element elementRef) {
        // A fresh item per call. processDOMElement writes into whatever this field holds at the
        // time.
        multipleValueItem = new TSMultipleValuePreferenceNodeItem();
        processDOMElement(elementRef);
        return multipleValueItem;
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
    
        displayName = elementRef.getAttribute("name");        
        // this retrieves the property string
        propertyName = ((Element) elementRef.getElementsByTagName("property")
            .item(0)).getAttribute("name");
    
        type = ((Element) elementRef.getElementsByTagName("type").item(0))
            .getAttribute("value");

        // set the display name, the property and the type        
        multipleValueItem.setDisplayNameReference(displayName);
        multipleValueItem.setPropertyName(propertyName);
        // A non-numeric type throws NumberFormatException here, after the name and property are
        // already set and before any values are read.
        multipleValueItem.setType(Integer.parseInt(type));
    

        // add the values to the multiple value preference
        NodeList mapList = elementRef.getElementsByTagName("map");
        // we have to find out how many map elements exist
        String[] stringValues = new String[mapList.getLength()];
        // All three arrays share the map count, but only one value array is filled. The other
        // stays all zeros and is not passed on.
        double[] doubleValues = new double[mapList.getLength()];
        int[] intValues = new int[mapList.getLength()];
        // for loop to populate the integer, double and
        // string value arrays
        for (int i = 0; i < mapList.getLength(); i++) {
            // Index i pairs each name with its value. For example, three map elements fill
            // positions 0 to 2 of both stringValues and the chosen value array. Nested map
            // descendants count too.
            Element mapElement = (Element) mapList.item(i);
            stringValues[i] = mapElement.getAttribute("name");
            // Type 1 selects double values; every other integer type selects int values.
            if (Integer.parseInt(type) == 1) { // if it is a double
                doubleValues[i] =
                        Double.parseDouble(mapElement.getAttribute("value"));
            } else {
                intValues[i] =
                        Integer.parseInt(mapElement.getAttribute("value"));
            }
        }

        // now we feed the values to the preference item
        if (Integer.parseInt(type) == 1) {
            // With no map elements, both arrays passed here are empty.
            multipleValueItem.setValues(stringValues, doubleValues);
        } else {
            multipleValueItem.setValues(stringValues, intValues);
        }

    }

}
