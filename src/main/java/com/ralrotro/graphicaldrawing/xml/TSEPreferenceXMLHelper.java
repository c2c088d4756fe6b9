package com.ralrotro.graphicaldrawing.xml;

import static com.ralrotro.graphicaldrawing.xml.TSEPreferenceXMLAttributeConstants.*;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.util.preference.TSPreferenceException;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This is a helper class that is used in preference reading and writing
 * routines.
 */
public class TSEPreferenceXMLHelper {

    /**
     * Given an XML element and a class name, this method will instantiate an
     * object of that class type and initialize it based on the parameters of
     * the XML element.
     *
     * @param element An XML element that represents an object.
     * @param className A <code>String</code> object recognized as an
     * initialization parameter.
     *
     * @return<br> An <code>Object</code> representing the object indicated by
     * the XML element object, or null if the class name is not recognized.
     */
    public static Object readObject(Element element, String className) {
        Object toRet = null;
        // Each branch is keyed on the class name. An unrecognized name returns null rather than
        // failing.
        if (className.equals(BOUNDS)) {
            Map attributes = readAttributes(element);
            // All four coordinates must be present and numeric, because Double.valueOf throws on a
            // missing or malformed value. They are the left, top, right and bottom written by
            // toMap.
            Double x1 = Double.valueOf((String)attributes.get(X1));
            Double y1 = Double.valueOf((String)attributes.get(Y1));
            Double x2 = Double.valueOf((String)attributes.get(X2));
            Double y2 = Double.valueOf((String)attributes.get(Y2));
            toRet = new TSConstRect(x1.doubleValue(), y1.doubleValue(), x2.doubleValue(), y2.doubleValue());
        } 
        else if (className.equals(COLOR)) {
            Map attributes = readAttributes(element);
            String colorString = (String)attributes.get(COLOR_STRING);
            toRet = new TSEColor(colorString);
        }
        else if (className.equals(FONT)) {
            int style = Font.PLAIN;
            Map attributes = readAttributes(element);
            //first, map some special font names
            String fontName = (String)attributes.get("name"); //NonNLS-1$
            // Only these two exact names are remapped to logical fonts. Any other name is passed
            // to Font unchanged.
            if (fontName.equals("Courier New")) { //NonNLS-1$
                fontName = "Monospaced"; //NonNLS-1$
            } else if (fontName.equals("Times New Roman")) { //NonNLS-1$
                fontName = "Serif"; //NonNLS-1$
            }
            // Boolean.valueOf is true only for "true" in any case, so a missing bold or italic
            // attribute means that style is not set. When both are set, the style is BOLD |
            // ITALIC.
            if (Boolean.valueOf((String)attributes.get(BOLD)).booleanValue()) {
                style |= Font.BOLD;
            }
            if (Boolean.valueOf((String)attributes.get(ITALIC)).booleanValue()) {
                style |= Font.ITALIC;
            }
            // A negative height is made positive, so "-12" gives a 12-point font. The value must
            // parse as an integer.
            int fontHeight = Math.abs(Integer.parseInt((String)attributes.get(FONT_HEIGHT)));
            TSEFont preferenceFont = new TSEFont(new Font(fontName, style, fontHeight));
            toRet = preferenceFont;
        } 
        else if (className.startsWith(LIST)) {
            List list = new Vector();
            // the element class name is enclosed after "List" by one character on each side
            String elementClass = className.substring(5, className.length()-1);
            // Only direct object children are items, in document order. An object with value
            // "none" stands for a null entry.
            NodeList children = element.getChildNodes();
            for (int i=0; i<children.getLength(); i++) {
                if (!(children.item(i) instanceof Element)
                    || !"object".equals(((Element)children.item(i)).getNodeName())) { //NonNLS-1$
                    continue;
                }
                Element child = (Element)children.item(i);
                if ("none".equals(child.getAttribute("value"))) { //NonNLS-1$ //NonNLS-1$
                    list.add(null);
                } else {
                    list.add(readObject(child, elementClass));
                }
            }
            toRet = list;
        }
        return toRet;
    }

    /**
     * Given an <code>Object</code>, this method will write out the object as
     * an XML object internal to the preference document.
     *
     * @param name The name of the preferences.
     * @param objectToWrite An <code>Object</code> to write out as an XML
     * preference.
     * @param parent The parent element object.
     *
     * @return<br> A new <code>Element</code> object containing the XML
     * preference representation.
     */
    public static Element createPreference(String name, Object objectToWrite, Element parent) {
        Element preference = null;
        // A null value and the string "none" are both written as value="none".
        if (objectToWrite == null || (objectToWrite instanceof String && ((String)objectToWrite).equals("none"))) { //NonNLS-1$
            preference = createNamedElement("preference", name, "none", parent); //NonNLS-1$ //NonNLS-1$
        }
        // write list values
        else if (objectToWrite instanceof List) {
            preference = createElementWithName("preference", name, parent); //NonNLS-1$
            List value = (List)objectToWrite;
            for (Iterator i=value.iterator(); i.hasNext();) {
                // Each item becomes an object child, and nested lists recurse into nested object
                // elements.
                createObject(i.next(), preference);
            }
        }
        // write non-list values
        else {
            preference = createElementWithName("preference", name, parent); //NonNLS-1$
            // Only TSConstRect, TSEColor and TSEFont produce a map. Any other type ends in a
            // TSPreferenceException.
            Map attributeMap = toMap(objectToWrite);
            if (attributeMap != null) {
                writeAttributes(attributeMap, preference);
            } else {
                throw new TSPreferenceException("Preference " + name + " could not be written."); //NonNLS-1$
            }
        }
        return preference;
    }

    /**
     * Convenience method used for reading/writing elements associated with
     * internal preference definitions.
     *
     * @param objectToWrite Object to write.
     * @param parent XML parent element object.
     * @return An XML element object representing the information associated
     * with the objectToWrite parameter.
     */
    public static Element createObject(Object objectToWrite, Element parent) {
        Element preference = null;
        if (objectToWrite == null) {
            // A null entry is written as an object element with value "none" and no name
            // attribute.
            preference = createElementWithValue("object", "none", parent); //NonNLS-1$ //NonNLS-1$
        }
        // write list values
        else if (objectToWrite instanceof List) {
            preference = TSXMLUtilities.createElement("object", parent); //NonNLS-1$
            List value = (List)objectToWrite;
            for (Iterator i=value.iterator(); i.hasNext();) {
                createObject(i.next(), preference);
            }
        }
        // write non-list values
        else {
            preference = TSXMLUtilities.createElement("object", parent); //NonNLS-1$
            writeAttributes(toMap(objectToWrite), preference);
        }
        return preference;
    }

    /**
     * Given a Preference object, this method will create a <code>Map</code>
     * object representing the object.
     *
     * @param objectToWrite A preference object.
     *
     * @return<br> A <code>Map</code> object representing the Preference object,
     * or null if the object type is not supported.
     */
    private static Map toMap(Object objectToWrite) {
        Map attributeMap = null;
        if (objectToWrite instanceof TSConstRect) {
            TSConstRect widgetBounds = (TSConstRect)objectToWrite;
            // HashMap order is unspecified, so attribute elements may come out in any order.
            // readAttributes collects them into a map, so the order does not matter on reading.
            attributeMap = new HashMap();
            attributeMap.put(X1, new Double(widgetBounds.getLeft()));
            attributeMap.put(Y1, new Double(widgetBounds.getTop()));
            attributeMap.put(X2, new Double(widgetBounds.getRight()));
            attributeMap.put(Y2, new Double(widgetBounds.getBottom()));
        } 
        else if (objectToWrite instanceof TSEColor) {
            TSEColor widgetColor = (TSEColor)objectToWrite;
            attributeMap = new HashMap();
            attributeMap.put(COLOR_STRING, widgetColor.toString());
        } 
        else if (objectToWrite instanceof TSEFont) {
            Font widgetFont = ((TSEFont)objectToWrite).getFont();
            attributeMap = new HashMap();
            // The Font's own name is stored. On reading, only "Courier New" and "Times New Roman"
            // are remapped.
            attributeMap.put("name", widgetFont.getName()); //NonNLS-1$
            attributeMap.put(BOLD, String.valueOf(widgetFont.isBold()));
            attributeMap.put(ITALIC, String.valueOf(widgetFont.isItalic())); 
            attributeMap.put(FONT_HEIGHT, String.valueOf(widgetFont.getSize())); 
        }
        return attributeMap;
    }

    /**
     * Returns an <code>Element</code> object representing a preference
     * attribute.
     *
     * @param name The name of the preference attribute.
     * @param value The value of the preference.
     * @param parent The parent XML element.
     *
     * @return<br> A child XML element of the parent, representing the given attribute
     * of the preference.
     */
    public static Element createPreferenceAttribute(String name, String value, Element parent) {
        return createNamedElement("attribute", name, value, parent); //NonNLS-1$
    }

    /**
     * Private method that writes the specified <code>Map</code> of attributes
     * to the stated XML element.
     *
     * @param attributeMap <code>Map</code> of preference attributes.
     * @param parent The parent XML element.
     */
    private static void writeAttributes(Map attributeMap, Element parent) {
        // Keys and values are written with toString, so Double coordinates appear in Double's
        // decimal form, for example 10.0.
        for (Iterator i=attributeMap.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            createPreferenceAttribute(entry.getKey().toString(),
                entry.getValue().toString(), parent);
        }
    }

    /**
     * Takes an XML element that might contain preference attributes not
     * just regular xml attributes but child elements as in
     * <pre>
     * <code>
     * &lt;object>
     *     &lt;attribute name=&quot;r&quot; value=&quot;0&quot;/>
     *     &lt;attribute name=&quot;g&quot; value=&quot;0&quot;/>
     *     &lt;attribute name=&quot;b&quot; value=&quot;0&quot;/>
     *     &lt;attribute name=&quot;alpha&quot; value=&quot;255&quot;/>
     * &lt;/object>
     * </code>
     * </pre>
     * Creates a map instance of the above information.
     */
    private static Map readAttributes(Element parent) {
        Map attributeMap = new HashMap();
        // This matches attribute elements at any depth under parent. When a name repeats, the last
        // one in document order wins.
        NodeList elements = parent.getElementsByTagName("attribute"); //NonNLS-1$
        for (int i=0; i<elements.getLength(); i++) {
            Element element = (Element)elements.item(i);
            attributeMap.put(element.getAttribute("name"), element.getAttribute("value")); //NonNLS-1$ //NonNLS-1$
        }
        return attributeMap;
    }

    /**
     * Creates an XML element with a "name" attribute.
     *
     * @param name The name of the element.
     * @param value The value of the "name" attribute of the element.
     * @param parent The parent XML element of this element.
     *
     * @return<br> An XML element object.
     */
    private static final Element createElementWithName(String name, String value, Element parent) {
        // A null property value means no value attribute is written.
        return createNamedElement(name, value, null, parent);
    }

    /**
     * Creates an XML element object with a specified value associated with the
     * element.
     *
     * @param name The name of the element.
     * @param value The value of the named element.
     * @param parent The parent XML element.
     *
     * @return<br> An XML element.
     */
    private static final Element createElementWithValue(String name, String value, Element parent) {
        return createNamedElement(name, null, value, parent);
    }

    /**
     * Used for creating an element named give a specific name and value.
     *
     * @param objectName The name of the object.
     * @param objectNameValue The value of the object name associated with the
     * "name" attribute in the element. Thus, the element may look like:
     * <pre>
     * <code>
     * &lt;objectName name="objectNameValue" value="objectValue"/>
     * </code>
     * </pre>
     * @param propertyValue The value associated with the element.
     * @param parent The parent Element object.
     *
     * @return<br> A new Element object.
     */
    private static final Element createNamedElement(String objectName, String objectNameValue, String propertyValue, Element parent) {
        Element containerToRet = TSXMLUtilities.createElement(objectName, parent);
        // A null name or value leaves that attribute out rather than writing an empty one.
        if (objectNameValue != null) {
            TSXMLUtilities.writeStringAttribute("name", objectNameValue, containerToRet); //NonNLS-1$
        }
        if (propertyValue != null) {
            TSXMLUtilities.writeStringAttribute("value", propertyValue, containerToRet); //NonNLS-1$
        }
        return containerToRet;
    }

};
