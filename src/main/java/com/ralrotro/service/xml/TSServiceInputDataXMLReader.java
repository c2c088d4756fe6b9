/*
 * Turns a document of option elements back into option data, inverting the writer's format. A
 * public instance holds only the tag name and the usingLatestDefaults flag. read builds a private
 * instance over the text and the request's ID table, and that instance's processDOMElement
 * resolves each option's owner, decodes its value with readValue and stores it in the data. An ID
 * that resolves to nothing aborts the whole read.
 */
package com.ralrotro.service.xml;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.service.ConstraintManager;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSHasEdgeListConstraint;
import com.ralrotro.service.TSHasNodeListConstraint;
import com.ralrotro.service.TSHasSingleEdgeConstraint;
import com.ralrotro.service.TSHasSingleNodeConstraint;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.layout.TSCircleFixedRegionConstraint;
import com.ralrotro.service.layout.TSHasAlignmentConstraint;
import com.ralrotro.service.layout.TSHasDirectionConstraint;
import com.ralrotro.service.layout.TSHasDistanceConstraint;
import com.ralrotro.service.layout.TSHasOrientationConstraint;
import com.ralrotro.service.layout.TSHasSpacingConstraint;
import com.ralrotro.service.layout.TSHasXConstraint;
import com.ralrotro.service.layout.TSHasYConstraint;
import com.ralrotro.util.option.TSOptionData;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSObjectTable;
import com.ralrotro.util.xml.TSTopLevelXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Reads the "option" elements written by {@link TSServiceInputDataXMLWriter} into a service
 * input data, resolving owners and graph objects by their IDs. A constraint manager is read
 * for the graph manager that owns it, with new constraints recorded under their written IDs.
 */
public class TSServiceInputDataXMLReader extends TSTopLevelXMLReader {

    /**
     * Whether options written with the default value of their time are skipped, so that the
     * current defaults apply.
     */
    private boolean usingLatestDefaults;

    /**
     * The IDs of a service request; null when this reader is part of a document.
     */
    private TSObjectTable table;

    /**
     * Creates a reader of the element with the given tag name.
     *
     * @param tagName The tag name, usually the default name of the service.
     */
    public TSServiceInputDataXMLReader(String tagName) {
        // Leaves the table null, so IDs go through the inherited lookup until read creates a
        // reader that has a table.
        setTagName(tagName);
    }

    private TSServiceInputDataXMLReader(String tagName, String text, TSObjectTable table) {
        // The inherited reader parses the given text. readOutputData and writeInputData both use
        // the service's default name as the tag.
        super(new StringReader(text));
        setTagName(tagName);
        this.table = table;
    }

    /**
     * Sets whether options that were written with their default value are skipped.
     */
    public void setUsingLatestDefaults(boolean usingLatestDefaults) {
        this.usingLatestDefaults = usingLatestDefaults;
    }

    /**
     * Returns the object read under the given ID, from the table of the service request when
     * there is one.
     */
    public Object getObject(String id) {
        return table != null ? table.getObject(id) : super.getObject(id);
    }

    /**
     * Records an object read from this document under its ID, in the table of the service
     * request when there is one.
     */
    public void setID(String id, Object object) {
        // Recording into the request's table lets later lookups in the same read find the object,
        // and so can the caller that holds that table.
        if (table != null) {
            table.put(id, object);
        }
        else {
            super.setID(id, object);
        }
    }

    /**
     * Reads the options of the given text into the data, resolving IDs through the table, and
     * records the objects read under their IDs in it: a service request or the reply to one.
     */
    public void read(String text, TSObjectTable table, TSOptionData data) {
        // The read runs in a fresh reader bound to the text and table, so this instance's own
        // state is not changed by it.
        TSServiceInputDataXMLReader reader = new TSServiceInputDataXMLReader(getTagName(), text, table);
        reader.setObjectToRead(data);
        // The new reader does not inherit the flag, so it is copied before reading.
        reader.setUsingLatestDefaults(usingLatestDefaults);
        boolean read;
        try {
            read = reader.read();
        }
        catch (IOException e) {
            // Both I/O failures and unresolved IDs end in a TSServiceException with code 80 that
            // carries only the cause's message.
            throw new TSServiceException(80, e.getMessage());
        }
        catch (TSObjectNotFoundException e) {
            throw new TSServiceException(80, e.getMessage());
        }
        // A false result from the inherited read, with no exception thrown, is also reported with
        // code 80.
        if (!read) {
            throw new TSServiceException(80, "The service data is not readable.");
        }
    }

    /**
     * Reads the options of the element into the input data, skipping those written with their
     * default value when the latest defaults are used.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        TSOptionData data = (TSOptionData) getObjectToRead();
        Iterator it = TSXMLUtilities.getChildrenByName("option", element).iterator();
        while (it.hasNext()) {
            Element option = (Element) it.next();
            // When the latest defaults are used, an option marked default="true" is not set at
            // all, so the receiving data keeps its own default. Every other option is copied, and
            // so is every option when the flag is off.
            if (!usingLatestDefaults || !"true".equals(option.getAttribute("default"))) {
                String id = TSXMLUtilities.parseStringAttribute("owner", option);
                // An option with no owner attribute is stored with a null owner; an owner ID that
                // resolves to nothing throws.
                Object owner = id != null ? resolve(id) : null;
                data.setOption(owner, option.getAttribute("key"), readValue(option, owner));
            }
        }
    }

    /**
     * Unlike getObject, this never returns null: an unknown ID stops the read, and the exception
     * carries the ID.
     */
    private Object resolve(String id) throws TSObjectNotFoundException {
        Object object = getObject(id);
        if (object == null) {
            throw new TSObjectNotFoundException(id);
        }
        return object;
    }

    /**
     * Reads a value written by the writer; the owner of its option is the graph manager of a
     * constraint manager.
     */
    private Object readValue(Element element, Object owner) throws TSObjectNotFoundException {
        // The type attribute chooses the decoding. For plain types, the value attribute is parsed
        // with the wrapper's valueOf, so "int" with "12" gives Integer 12, and "boolean" with
        // "yes" gives false.
        String type = element.getAttribute("type");
        String value = element.getAttribute("value");
        if (type.equals("int")) {
            return Integer.valueOf(value);
        }
        else if (type.equals("double")) {
            return Double.valueOf(value);
        }
        else if (type.equals("long")) {
            return Long.valueOf(value);
        }
        else if (type.equals("boolean")) {
            return Boolean.valueOf(value);
        }
        else if (type.equals("point")) {
            return new TSConstPoint(TSXMLUtilities.parseDoubleAttribute("x", element),
                TSXMLUtilities.parseDoubleAttribute("y", element));
        }
        else if (type.equals("size")) {
            return new TSConstSize(TSXMLUtilities.parseDoubleAttribute("width", element),
                TSXMLUtilities.parseDoubleAttribute("height", element));
        }
        else if (type.equals("object")) {
            // A reference must already be known by its ID. This holds for objects in the request's
            // table and for constraints recorded earlier in this read.
            return resolve(element.getAttribute("ref"));
        }
        else if (type.equals("list")) {
            // Each item child is decoded by the same rules, so lists may nest, and the items keep
            // document order.
            List list = new ArrayList();
            Iterator it = TSXMLUtilities.getChildrenByName("item", element).iterator();
            while (it.hasNext()) {
                list.add(readValue((Element) it.next(), owner));
            }
            return list;
        }
        else if (type.equals("constraints")) {
            // The manager's class comes from the element, and it is built with the option's owner,
            // such as the graph manager, as its argument.
            ConstraintManager manager =
                (ConstraintManager) newInstance(ConstraintManager.class, element, new Object[] { owner });
            Iterator it = TSXMLUtilities.getChildrenByName("constraint", element).iterator();
            while (it.hasNext()) {
                manager.addConstraint(readConstraint((Element) it.next()));
            }
            return manager;
        }
        // Type "string", and any type not matched above, yields the text of the value attribute
        // unchanged.
        return value;
    }

    /**
     * Reads a constraint of the written class, with its values and objects, and records it under
     * its ID.
     */
    private TSConstraint readConstraint(Element element) throws TSObjectNotFoundException {
        // Properties are decoded first, keyed by their key attribute, with a null owner, which
        // only a constraints value would use.
        Map values = new HashMap();
        Iterator it = TSXMLUtilities.getChildrenByName("property", element).iterator();
        while (it.hasNext()) {
            Element property = (Element) it.next();
            values.put(property.getAttribute("key"), readValue(property, null));
        }
        // The priority is parsed once and used twice: as a constructor argument and in setPriority
        // afterwards.
        Integer priority = Integer.valueOf(element.getAttribute("priority"));
        // The arguments are style, priority and 0, cut to the constructor's length.
        // TSSeparateGroupConstraint() gets none, TSRouteConstraint gets style and priority, and
        // TSSeparationConstraint gets orientation 0 until the orientation property is applied
        // below.
        TSConstraint constraint = (TSConstraint) newInstance(TSConstraint.class, element,
            new Object[] { Integer.valueOf(element.getAttribute("style")), priority, Integer.valueOf(0) });
        constraint.setName(TSXMLUtilities.parseStringAttribute("name", element));
        // Needed because a constructor may ignore the priority argument, as
        // TSSeparateGroupConstraint sets 0.
        constraint.setPriority(priority.intValue());
        // The constraint is recorded under its written ID before its properties are applied, so
        // later references in this read, or through the table, find this instance.
        setID(element.getAttribute("id"), constraint);
        // The lists are filled in place: the constraint is in no manager yet, so no change is due.
        if (constraint instanceof TSHasSingleNodeConstraint) {
            ((TSHasSingleNodeConstraint) constraint).setNode((TSDNode) values.get("node"));
        }
        // Each interface check is independent, so a constraint of several kinds takes every
        // matching property. The keys are those that writeConstraint uses.
        if (constraint instanceof TSHasSingleEdgeConstraint) {
            ((TSHasSingleEdgeConstraint) constraint).setEdge((TSDEdge) values.get("edge"));
        }
        if (constraint instanceof TSHasNodeListConstraint) {
            ((TSHasNodeListConstraint) constraint).getNodeList().addAll((List) values.get("nodeList"));
        }
        if (constraint instanceof TSHasEdgeListConstraint) {
            ((TSHasEdgeListConstraint) constraint).getEdgeList().addAll((List) values.get("edgeList"));
        }
        if (constraint instanceof TSHasTwoNodeListsConstraint) {
            ((TSHasTwoNodeListsConstraint) constraint).getFirstNodeList().addAll((List) values.get("firstNodeList"));
            ((TSHasTwoNodeListsConstraint) constraint).getSecondNodeList().addAll((List) values.get("secondNodeList"));
        }
        // Numeric properties are read through Number, so either the Integer or the Double that the
        // writer produced converts to the setter's type.
        if (constraint instanceof TSHasXConstraint) {
            ((TSHasXConstraint) constraint).setX(((Number) values.get("x")).doubleValue());
        }
        if (constraint instanceof TSHasYConstraint) {
            ((TSHasYConstraint) constraint).setY(((Number) values.get("y")).doubleValue());
        }
        if (constraint instanceof TSCircleFixedRegionConstraint) {
            ((TSCircleFixedRegionConstraint) constraint).setRadius(((Number) values.get("radius")).doubleValue());
        }
        // This replaces the orientation 0 given to a three-argument constructor.
        if (constraint instanceof TSHasOrientationConstraint) {
            ((TSHasOrientationConstraint) constraint).setOrientation(((Number) values.get("orientation")).intValue());
        }
        if (constraint instanceof TSHasAlignmentConstraint) {
            ((TSHasAlignmentConstraint) constraint).setAlignment(((Number) values.get("alignment")).intValue());
        }
        if (constraint instanceof TSHasDirectionConstraint) {
            ((TSHasDirectionConstraint) constraint).setDirection(((Number) values.get("direction")).intValue());
        }
        if (constraint instanceof TSHasDistanceConstraint) {
            ((TSHasDistanceConstraint) constraint).setDistance(((Number) values.get("distance")).doubleValue());
        }
        if (constraint instanceof TSHasSpacingConstraint) {
            ((TSHasSpacingConstraint) constraint).setSpacing(((Number) values.get("spacing")).doubleValue());
        }
        return constraint;
    }

    /**
     * Creates an object of the class the element names, which must be of the given type, through
     * its public constructor, given as many of the arguments as that constructor takes.
     */
    private static Object newInstance(Class type, Element element, Object[] arguments) {
        try {
            // Takes the class named by the element, checks that it is a subtype of the expected
            // type, and uses the first public constructor that getConstructors returns.
            Constructor constructor = Class.forName(element.getAttribute("class")).asSubclass(type).getConstructors()[0];
            // Arrays.copyOf cuts the arguments to the parameter count, or pads them with nulls if
            // the constructor takes more than were given.
            return constructor.newInstance(Arrays.copyOf(arguments, constructor.getParameterTypes().length));
        }
        catch (Exception e) {
            // Any failure becomes a TSServiceException with code 80, whether the class is unknown,
            // of the wrong type, or its constructor throws.
            throw new TSServiceException(80, e.toString());
        }
    }
}
