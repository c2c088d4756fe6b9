package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * Writes and reads what all graph objects share in XML: IDs, tags, types,
 * typed values and attribute lists.
 */
public class GraphObjectXMLHelper {

    /**
     * The classes a value is read as, under the simple names {@link #writeObjectValue} writes
     * for them.
     */
    private static final Map<String, Class> VALUE_CLASSES = new HashMap<String, Class>();

    static {
        for (Class valueClass : new Class[] {Boolean.class, Byte.class, Short.class, Integer.class, Long.class,
            Float.class, Double.class, Character.class}) {
            VALUE_CLASSES.put(valueClass.getSimpleName(), valueClass);
        }
    }

    private GraphObjectXMLHelper() {
    }

    /**
     * Writes the ID as the "id" attribute of the element.
     */
    public static void writeID(String id, Element element) {
        TSXMLUtilities.writeStringAttribute("id", id, element);
    }

    /**
     * Returns the "id" attribute of the element, or null if it has none.
     */
    public static String readID(Element element) {
        return TSXMLUtilities.parseStringAttribute("id", element);
    }

    /**
     * Writes the value as a "type" and a "value" attribute: the simple
     * name of a String or primitive wrapper, else the class name.
     */
    public static void writeObjectValue(Object value, Element element) {
        if (value != null) {
            String type = value.getClass().getName();
            if (type.startsWith("java.lang.")) {
                type = value.getClass().getSimpleName();
            }
            TSXMLUtilities.writeStringAttribute("type", type, element);
            TSXMLUtilities.writeStringAttribute("value", value.toString(), element);
        }
    }

    /**
     * Reads a value written by {@link #writeObjectValue}: a String, or a
     * primitive wrapper named by the type, built from the value string by
     * its String constructor or by <code>valueOf(String)</code>. Other types
     * are not read.
     *
     * @param name the name the value is read for, given in the error.
     * @return the value, or <code>null</code> if the element holds none.
     */
    public static Object readObjectValue(String name, Element element) {
        String value = TSXMLUtilities.parseStringAttribute("value", element);
        String type = TSXMLUtilities.parseStringAttribute("type", element);
        if (value == null) {
            return null;
        }
        if (type == null || type.equals("String")) {
            return value;
        }
        try {
            Class valueClass = VALUE_CLASSES.get(type);
            if (valueClass == null) {
                throw new ClassNotFoundException(type);
            }
            if (valueClass == Character.class) {
                return Character.valueOf(value.charAt(0));
            }
            try {
                Constructor constructor = valueClass.getConstructor(String.class);
                return constructor.newInstance(value);
            } catch (NoSuchMethodException e) {
                return valueClass.getMethod("valueOf", String.class).invoke(null, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot read " + name + " of type " + type, e);
        }
    }

    /**
     * Writes the attributes of the object into an "attributes" element, one
     * "attribute" element each, through the attribute writer.
     *
     * @param writer the writer whose IDs the attribute writer shares, or
     *        <code>null</code> if it already has its parent.
     */
    public static void writeAttributes(TSAttributedObject object, TSAttributeXMLWriter attributeWriter,
        Element parent, TSXMLWriter writer) {
        List names = object.getAttributeNames();
        if (names.isEmpty()) {
            return;
        }
        if (writer != null) {
            attributeWriter.setParent(writer);
        }
        Element attributes = TSXMLUtilities.createElement("attributes", parent);
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.get(i);
            attributeWriter.setName(name);
            attributeWriter.setValue(object.getAttributeValue(name));
            attributeWriter.setIndex(i);
            attributeWriter.populateDOMElement(TSXMLUtilities.createElement("attribute", attributes));
        }
    }

    /**
     * Reads the attributes written by {@link #writeAttributes} and sets them
     * on the object in the order of their indices.
     */
    public static void readAttributes(TSAttributedObject object, TSAttributeXMLReader attributeReader,
        Element parent, TSXMLReader reader) {
        Element attributes = TSXMLUtilities.findElement(parent, "attributes");
        if (attributes == null) {
            return;
        }
        if (reader != null) {
            attributeReader.setParent(reader);
        }
        Map<Integer, Object[]> read = new TreeMap<Integer, Object[]>();
        for (Element element : TSXMLUtilities.getChildrenByName("attribute", attributes)) {
            attributeReader.processDOMElement(element);
            read.put(attributeReader.getIndex(), new Object[] {attributeReader.getName(), attributeReader.getValue()});
        }
        for (Object[] attribute : read.values()) {
            object.setAttribute((String) attribute[0], attribute[1]);
        }
    }

    /**
     * Writes the text as the "tag" child of the parent element.
     */
    public static void writeTagString(String tag, Element parent, TSXMLWriter writer) {
        writeTag(tag, parent);
    }

    /**
     * Returns the text of the "tag" child of the parent element, or null if it has none.
     */
    public static String readTagString(Element parent, TSXMLReader reader) {
        Object tag = readTag(parent);
        return tag == null ? null : tag.toString();
    }

    static void writeTag(Object tag, Element parent) {
        if (tag != null) {
            writeObjectValue(tag, TSXMLUtilities.createElement("tag", parent));
        }
    }

    static Object readTag(Element parent) {
        Element tag = TSXMLUtilities.findElement(parent, "tag");
        return tag == null ? null : readObjectValue("tag", tag);
    }

    /**
     * Writes the ID, type, tag and attributes of the graph object.
     */
    public static void writeGraphObject(TSGraphObject object, Element element, TSXMLWriter writer,
        TSAttributeXMLWriter attributeWriter) {
        writeID(writer.getID(object), element);
        if (object.getType() != 0) {
            TSXMLUtilities.writeIntAttribute("type", object.getType(), element);
        }
        writeTag(object.getTag(), element);
        writeAttributes(object, attributeWriter, element, writer);
    }

    /**
     * Reads what {@link #writeGraphObject} wrote into the object, which is
     * known under its ID from then on.
     */
    public static void readGraphObject(TSGraphObject object, Element element, TSXMLReader reader,
        TSAttributeXMLReader attributeReader) {
        String id = readID(element);
        if (id != null) {
            reader.setID(id, object);
        }
        Object tag = readTag(element);
        if (tag != null) {
            object.setTag(tag);
        }
        readAttributes(object, attributeReader, element, reader);
    }

    /**
     * Returns the type written on the element, 0 if none.
     */
    static int readType(Element element) {
        String type = TSXMLUtilities.parseStringAttribute("type", element);
        return type == null ? 0 : Integer.parseInt(type);
    }
}
