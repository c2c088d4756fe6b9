/*
 * Turns shapes into DOM elements and back. It also supplies helpers that write and read a named
 * child element of double attributes, which the connector and edge writers and readers use for
 * offsets, sizes, points and clippings. A shape is written by name when looking that name up
 * returns the very same instance. Other polygons are written with their points and an ID from the
 * writer, and the reader registers that ID so a repeated polygon element resolves to one object.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes and reads shapes, and the points and sizes that the drawing objects write. A shape
 * element names a predefined shape; a polygon of its own is written in full, as a polygon shape
 * element with its points, and gets an ID of the document so that it can be referred to.
 */
public class ShapeXMLHelper {

    /**
     * Writes the shape as a shape element of the parent.
     */
    public static void writeShape(TSShape shape, TSXMLWriter writer, Element parent) {
        Element element = TSXMLUtilities.createElement("shape", parent);
        // The identity test (==) means a shape that only shares a predefined name, such as a copy,
        // is not written by name and falls through to the cases below.
        if (shape.getName() != null && predefined(shape.getName()) == shape) {
            TSXMLUtilities.writeStringAttribute("name", shape.getName(), element);
        } else if (shape instanceof TSPolygonShape) {
            writePolygonShape((TSPolygonShape) shape, writer, element);
        } else if (shape instanceof TSOvalShape) {
            TSXMLUtilities.writeStringAttribute("name", TSOvalShape.getInstance().getName(),
                element);
        } else {
            TSXMLUtilities.writeStringAttribute("name", TSRectShape.getInstance().getName(),
                element);
        }
    }

    /**
     * Reads the shape element of the parent, or returns null if there is none.
     */
    public static TSShape parseShape(Element parent, TSXMLReader reader) {
        Element element = TSXMLUtilities.findElement(parent, "shape");
        if (element == null) {
            return null;
        }
        // A polygon child takes precedence over a name attribute on the shape element.
        Element polygon = TSXMLUtilities.findElement(element, "polygonShape");
        if (polygon != null) {
            return readPolygonShape(polygon, reader);
        }
        TSShape shape = predefined(TSXMLUtilities.parseStringAttribute("name", element));
        // A name that matches no shared shape reads back as the rectangle, just as the last case
        // of writeShape writes it.
        return shape != null ? shape : TSRectShape.getInstance();
    }

    /**
     * Returns the shared shape of that name, or null if there is none.
     */
    private static TSShape predefined(String name) {
        if (TSRectShape.getInstance().getName().equals(name)) {
            return TSRectShape.getInstance();
        } else if (TSOvalShape.getInstance().getName().equals(name)) {
            return TSOvalShape.getInstance();
        }
        // Rectangle and oval are checked first; a null name never reaches the polygon lookup.
        return name == null ? null : TSPolygonShape.getInstance(name);
    }

    /**
     * Writes the polygon, with its name and its points in percent of the bounds, as a polygon
     * shape element of the parent.
     */
    public static void writePolygonShape(TSPolygonShape shape, TSXMLWriter writer,
        Element parent) {
        Element element = TSXMLUtilities.createElement("polygonShape", parent);
        // The ID lets readPolygonShape map a repeated polygon element back to the object it read
        // first.
        TSXMLUtilities.writeStringAttribute("id", writer.getID(shape), element);
        if (shape.getName() != null) {
            TSXMLUtilities.writeStringAttribute("name", shape.getName(), element);
        }
        for (TSConstPoint point : shape.points()) {
            Element pointElement = TSXMLUtilities.createElement("point", element);
            TSXMLUtilities.writeDoubleAttribute("x", point.getX(), pointElement);
            TSXMLUtilities.writeDoubleAttribute("y", point.getY(), pointElement);
        }
    }

    /**
     * Reads a polygon shape element. A polygon whose ID was read before in the document is
     * that same polygon.
     */
    public static TSShape readPolygonShape(Element element, TSXMLReader reader) {
        String id = TSXMLUtilities.parseStringAttribute("id", element);
        // instanceof is false for null, so an ID that is not yet registered, or that is bound to
        // something other than a shape, builds a new polygon.
        if (id != null && reader.getObject(id) instanceof TSShape) {
            return (TSShape) reader.getObject(id);
        }
        List<TSConstPoint> points = new ArrayList<TSConstPoint>();
        for (Element point : TSXMLUtilities.getChildrenByName("point", element)) {
            points.add(new TSPoint(TSXMLUtilities.parseDoubleAttribute("x", point),
                TSXMLUtilities.parseDoubleAttribute("y", point)));
        }
        // The points stay in document order, which is the order in which writePolygonShape
        // iterated them.
        TSPolygonShape shape = new TSPolygonShape(points);
        shape.setName(TSXMLUtilities.parseStringAttribute("name", element));
        // Registered only after the polygon is built, so later elements with this ID return it.
        if (id != null) {
            reader.setID(id, shape);
        }
        return shape;
    }

    /**
     * Writes a child element with the given names and values as attributes.
     */
    static Element writeValues(String name, Element parent, String[] names, double[] values) {
        Element element = TSXMLUtilities.createElement(name, parent);
        // names and values run in parallel; values must be at least as long as names, or
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < names.length; i++) {
            TSXMLUtilities.writeDoubleAttribute(names[i], values[i], element);
        }
        return element;
    }

    /**
     * Reads the values of the named child element, or returns null if there is none.
     */
    static double[] readValues(String name, Element parent, String[] names) {
        Element element = TSXMLUtilities.findElement(parent, name);
        if (element == null) {
            return null;
        }
        // The result follows the order of names, so callers index it by position; for example SIZE
        // gives the width at 0 and the height at 1.
        double[] values = new double[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = TSXMLUtilities.parseDoubleAttribute(names[i], element);
        }
        return values;
    }

    static final String[] XY = {"x", "y"};

    static final String[] SIZE = {"width", "height"};

    static final String[] SIDES = {"left", "right", "top", "bottom"};
}
