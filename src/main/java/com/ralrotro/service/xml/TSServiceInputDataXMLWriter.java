/*
 * Encodes option data as option elements and, for a service request, writes the graph manager's
 * graphs ahead of them, in the format TSServiceInputDataXMLReader decodes. A public instance holds
 * only the tag name. write builds a private instance over a StringWriter and an ID table, and its
 * populateDOMElement writes the graphs when a table is present, then each option through
 * writeValue, which recurses into lists and constraint managers. All IDs come from getID, so the
 * table that writeInputData returns lets the reply's IDs resolve to the same objects.
 */
package com.ralrotro.service.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.service.ConstraintManager;
import com.ralrotro.service.ServiceName;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSHasEdgeListConstraint;
import com.ralrotro.service.TSHasNodeListConstraint;
import com.ralrotro.service.TSHasSingleEdgeConstraint;
import com.ralrotro.service.TSHasSingleNodeConstraint;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.TSCircleFixedRegionConstraint;
import com.ralrotro.service.layout.TSHasAlignmentConstraint;
import com.ralrotro.service.layout.TSHasDirectionConstraint;
import com.ralrotro.service.layout.TSHasDistanceConstraint;
import com.ralrotro.service.layout.TSHasOrientationConstraint;
import com.ralrotro.service.layout.TSHasSpacingConstraint;
import com.ralrotro.service.layout.TSHasXConstraint;
import com.ralrotro.service.layout.TSHasYConstraint;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.OptionItem;
import com.ralrotro.util.option.OptionValue;
import com.ralrotro.util.option.TSOptionData;
import com.ralrotro.util.xml.TSObjectTable;
import com.ralrotro.util.xml.TSTopLevelXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes the options of a service input data as "option" elements: the owner's ID, the key,
 * the value's type and the value. Graph objects in values are written by ID. An option whose
 * value is the service's default value is marked default="true". A constraint manager is
 * written with each of its constraints, under the ID by which the service's results name it.
 * <p>
 * It is also the serializer of the remote service proxies: {@link #writeInputData} encodes a
 * request, with the graphs of the input's graph manager, and {@link #readOutputData} decodes
 * the reply into the output data.
 */
public class TSServiceInputDataXMLWriter extends TSTopLevelXMLWriter {

    /**
     * The IDs of a service request; null when this writer is part of a document.
     */
    private TSObjectTable table;

    /**
     * Creates a writer of the element with the given tag name.
     *
     * @param tagName The tag name, usually the default name of the service.
     */
    public TSServiceInputDataXMLWriter(String tagName) {
        // Leaves the table null, so IDs come from the inherited ID map; write supplies a table for
        // its own writer.
        setTagName(tagName);
    }

    /**
     * The inherited writer sends its document to out, and the table takes the place of the
     * inherited ID map in getID.
     */
    private TSServiceInputDataXMLWriter(String tagName, Writer out, TSObjectTable table) {
        super(out);
        setTagName(tagName);
        this.table = table;
    }

    /**
     * Returns the ID of the object, from the table of the service request when there is one.
     */
    public String getID(Object object) {
        // Every ID written passes through here, for owners, references, constraints and graph
        // objects alike, so within one request an object gets the ID that the table gives it.
        return table != null ? table.getID(object) : super.getID(object);
    }

    /**
     * Encodes the input data of a service request into the buffer.
     *
     * @param input The input data.
     * @param buffer The buffer receiving the request.
     * @param serviceName The name of the service.
     * @return The table of the objects of the request by their IDs, needed to decode the reply.
     */
    public TSObjectTable writeInputData(TSServiceInputData input,
        StringBuffer buffer,
        TSServiceName serviceName) {
        // A fresh table for each request, so IDs of one request do not carry into the next.
        TSObjectTable table = new TSObjectTable();
        // The tag is the service's default name, the same one that readOutputData gives the reader
        // of the reply.
        buffer.append(new TSServiceInputDataXMLWriter(serviceName.getDefaultName()).write(input, table));
        // The caller keeps this table and passes it to readOutputData.
        return table;
    }

    /**
     * Writes the options of the data as a document of this writer's tag name, giving objects the
     * IDs of the table: a service request, with the graphs of its graph manager, or the reply to
     * one.
     *
     * @param data The options to write.
     * @param table The IDs of the objects of the request.
     * @return The document.
     */
    public String write(TSOptionData data, TSObjectTable table) {
        StringWriter out = new StringWriter();
        // A new writer is bound to the output and the table, which leaves this instance unchanged.
        TSServiceInputDataXMLWriter writer = new TSServiceInputDataXMLWriter(getTagName(), out, table);
        writer.setObjectToWrite(data);
        try {
            writer.write();
        }
        catch (IOException e) {
            // An I/O failure becomes a TSServiceException with code 81, where the reader uses 80.
            throw new TSServiceException(81, e.getMessage());
        }
        return out.toString();
    }

    /**
     * Decodes the reply of a service into the output data.
     *
     * @param result The reply.
     * @param table The table returned by {@link #writeInputData}.
     * @param output The output data to fill.
     * @param serviceName The name of the service.
     */
    public void readOutputData(String result,
        TSObjectTable table,
        TSServiceOutputData output,
        TSServiceName serviceName) {
        // The reply is read with the same table, so the IDs it names resolve to the request's
        // objects, and its constraints are recorded in that table.
        new TSServiceInputDataXMLReader(serviceName.getDefaultName()).read(result, table, output);
    }

    /**
     * Writes the options of the input data into the element; for a service request, the graphs
     * of its graph manager first.
     */
    public void populateDOMElement(Element element) {
        TSOptionData data = (TSOptionData) getObjectToWrite();
        // Graphs are written only for a request, that is, when a table is present, and only if the
        // graph manager option, stored with a null owner, holds a TSDGraphManager.
        if (table != null) {
            Object manager = data.getValue(null, "all:all:none:graphManager");
            if (manager instanceof TSDGraphManager) {
                writeGraphManager((TSDGraphManager) manager, element);
            }
        }
        // Only input data carries a service name; for any other data, no option is marked default.
        ServiceName serviceName =
            data instanceof TSServiceInputData ? ((TSServiceInputData) data).getServiceName() : null;
        Iterator it = data.getAllValueList().iterator();
        while (it.hasNext()) {
            OptionValue option = (OptionValue) it.next();
            // The element is created detached and appended only if its value can be written, so an
            // option of an unsupported type is dropped without error.
            Element optionElement = element.getOwnerDocument().createElement("option");
            if (writeValue(option.getValue(), optionElement)) {
                element.appendChild(optionElement);
                // The owner is written as its ID, which the reader resolves back to the owner.
                TSXMLUtilities.writeStringAttribute("owner", getID(option.getOwner()), optionElement);
                TSXMLUtilities.writeStringAttribute("key", option.getKey(), optionElement);
                if (serviceName != null && serviceName.getServiceDescription() != null) {
                    OptionItem item =
                        serviceName.getServiceDescription().getOption(option.getKey());
                    // An option is marked default only when the service description knows the key
                    // and its default equals the value. The reader may then skip the option, so
                    // the receiver's current default applies.
                    if (item != null && TSSystem.equals(item.getDefaultValue(), option.getValue())) {
                        TSXMLUtilities.writeBooleanAttribute("default", true, optionElement);
                    }
                }
            }
        }
    }

    /**
     * Writes a value into the element: its type and its contents.
     *
     * @return false if the value is of a type that is not written.
     */
    private boolean writeValue(Object value, Element element) {
        // Chooses the type tag by the value's class, in the order below. Values carried in
        // attributes or children are set to null, so no value attribute is added for them.
        String type;
        if (value instanceof Integer) {
            type = "int";
        }
        else if (value instanceof Double || value instanceof Float) {
            // Floats are tagged double, so they come back from the reader as Double; for example,
            // 2.5f returns as Double 2.5.
            type = "double";
        }
        else if (value instanceof Long) {
            type = "long";
        }
        else if (value instanceof Boolean) {
            type = "boolean";
        }
        else if (value instanceof String) {
            type = "string";
        }
        else if (value instanceof TSConstPoint) {
            type = "point";
            TSXMLUtilities.writeDoubleAttribute("x", ((TSConstPoint) value).getX(), element);
            TSXMLUtilities.writeDoubleAttribute("y", ((TSConstPoint) value).getY(), element);
            value = null;
        }
        else if (value instanceof TSConstSize) {
            type = "size";
            TSXMLUtilities.writeDoubleAttribute("width", ((TSConstSize) value).getWidth(), element);
            TSXMLUtilities.writeDoubleAttribute("height", ((TSConstSize) value).getHeight(), element);
            value = null;
        }
        else if (value instanceof TSGraphObject || value instanceof TSGraphManager) {
            // Graph objects and graph managers are written only as a ref ID, never by their
            // content.
            type = "object";
            TSXMLUtilities.writeStringAttribute("ref", getID(value), element);
            value = null;
        }
        else if (value instanceof ConstraintManager) {
            type = "constraints";
            // The manager's class is recorded so the reader can rebuild the same class with the
            // option's owner.
            TSXMLUtilities.writeStringAttribute("class", value.getClass().getName(), element);
            Iterator it = ((ConstraintManager) value).getConstraints().iterator();
            while (it.hasNext()) {
                // Each constraint goes into its own constraint child, in the manager's order.
                writeConstraint((TSConstraint) it.next(), TSXMLUtilities.createElement("constraint", element));
            }
            value = null;
        }
        else if (value instanceof List) {
            type = "list";
            Iterator it = ((List) value).iterator();
            while (it.hasNext()) {
                Element item = TSXMLUtilities.createElement("item", element);
                // One unwritable item fails the whole list, and a failure in a nested list fails
                // every list around it.
                if (!writeValue(it.next(), item)) {
                    return false;
                }
            }
            value = null;
        }
        else {
            // Null and unsupported classes return false without writing a type, which makes the
            // caller drop the element.
            return false;
        }
        // The type is written last, once the value is known to be writable.
        TSXMLUtilities.writeStringAttribute("type", type, element);
        if (value != null) {
            TSXMLUtilities.writeStringAttribute("value", value.toString(), element);
        }
        return true;
    }

    /**
     * Writes a constraint: its class, ID, name, styles and priority, then as "property" elements
     * the objects and values of each kind of constraint it is.
     */
    private void writeConstraint(TSConstraint constraint, Element element) {
        // The class name, ID, name, style and priority are the attributes that readConstraint
        // reads back. The ID comes from getID, so the reply can refer to the constraint by it.
        TSXMLUtilities.writeStringAttribute("class", constraint.getClass().getName(), element);
        TSXMLUtilities.writeStringAttribute("id", getID(constraint), element);
        TSXMLUtilities.writeStringAttribute("name", constraint.getName(), element);
        TSXMLUtilities.writeIntAttribute("style", constraint.getStyle(), element);
        TSXMLUtilities.writeIntAttribute("priority", constraint.getPriority(), element);
        // The interface checks are independent and use the same keys as readConstraint. A
        // constraint of several kinds therefore writes one property per kind; for example,
        // TSSeparationConstraint writes its two lists, orientation and spacing.
        if (constraint instanceof TSHasSingleNodeConstraint) {
            writeProperty("node", ((TSHasSingleNodeConstraint) constraint).getNode(), element);
        }
        if (constraint instanceof TSHasSingleEdgeConstraint) {
            writeProperty("edge", ((TSHasSingleEdgeConstraint) constraint).getEdge(), element);
        }
        if (constraint instanceof TSHasNodeListConstraint) {
            writeProperty("nodeList", ((TSHasNodeListConstraint) constraint).getNodeList(), element);
        }
        if (constraint instanceof TSHasEdgeListConstraint) {
            writeProperty("edgeList", ((TSHasEdgeListConstraint) constraint).getEdgeList(), element);
        }
        if (constraint instanceof TSHasTwoNodeListsConstraint) {
            writeProperty("firstNodeList", ((TSHasTwoNodeListsConstraint) constraint).getFirstNodeList(), element);
            writeProperty("secondNodeList", ((TSHasTwoNodeListsConstraint) constraint).getSecondNodeList(), element);
        }
        if (constraint instanceof TSHasXConstraint) {
            // Primitive results are boxed before writeValue, so a double is tagged double and an
            // int is tagged int.
            writeProperty("x", ((TSHasXConstraint) constraint).getX(), element);
        }
        if (constraint instanceof TSHasYConstraint) {
            writeProperty("y", ((TSHasYConstraint) constraint).getY(), element);
        }
        if (constraint instanceof TSCircleFixedRegionConstraint) {
            writeProperty("radius", ((TSCircleFixedRegionConstraint) constraint).getRadius(), element);
        }
        if (constraint instanceof TSHasOrientationConstraint) {
            writeProperty("orientation", ((TSHasOrientationConstraint) constraint).getOrientation(), element);
        }
        if (constraint instanceof TSHasAlignmentConstraint) {
            writeProperty("alignment", ((TSHasAlignmentConstraint) constraint).getAlignment(), element);
        }
        if (constraint instanceof TSHasDirectionConstraint) {
            writeProperty("direction", ((TSHasDirectionConstraint) constraint).getDirection(), element);
        }
        if (constraint instanceof TSHasDistanceConstraint) {
            writeProperty("distance", ((TSHasDistanceConstraint) constraint).getDistance(), element);
        }
        if (constraint instanceof TSHasSpacingConstraint) {
            writeProperty("spacing", ((TSHasSpacingConstraint) constraint).getSpacing(), element);
        }
    }

    /**
     * Writes a value of a constraint as a "property" element with the given key; a null value is
     * left out.
     */
    private void writeProperty(String key, Object value, Element element) {
        Element property = element.getOwnerDocument().createElement("property");
        // A null value, such as a constraint with no edge set, fails writeValue, so the property
        // is left out because the element is appended only on success.
        if (writeValue(value, property)) {
            element.appendChild(property);
            TSXMLUtilities.writeStringAttribute("key", key, property);
        }
    }

    /**
     * Writes the graphs of a service request: each graph with its nodes and their connectors, its
     * edges with their bends and its margins, and the node it is nested in; then the intergraph
     * edges.
     */
    private void writeGraphManager(TSDGraphManager manager, Element element) {
        // The graphManager element carries the manager's ID, so the manager and everything below
        // it are named by table IDs.
        Element managerElement = TSXMLUtilities.createElement("graphManager", element);
        TSXMLUtilities.writeStringAttribute("id", getID(manager), managerElement);
        List graphs = new ArrayList();
        // The anchor graph comes first, followed by the graphs nested under it as TSNestingManager
        // collects them.
        graphs.add(manager.getAnchorGraph());
        TSNestingManager.buildAllNestedGraphList(manager.getAnchorGraph(), graphs, false);
        Iterator it = graphs.iterator();
        while (it.hasNext()) {
            TSDGraph graph = (TSDGraph) it.next();
            Element graphElement = TSXMLUtilities.createElement("graph", managerElement);
            TSXMLUtilities.writeStringAttribute("id", getID(graph), graphElement);
            // The parent is the ID of the node the graph is nested within, which ties each nested
            // graph back to its node.
            TSXMLUtilities.writeStringAttribute("parent",
                getID(TSNestingManager.nestedWithinNode(graph)), graphElement);
            TSGraphTailor tailor = graph.getTailor();
            // Margins are written only when the graph has a tailor; otherwise those attributes are
            // absent.
            if (tailor != null) {
                TSXMLUtilities.writeDoubleAttribute("left", tailor.getLeftMargin(), graphElement);
                TSXMLUtilities.writeDoubleAttribute("right", tailor.getRightMargin(), graphElement);
                TSXMLUtilities.writeDoubleAttribute("top", tailor.getTopMargin(), graphElement);
                TSXMLUtilities.writeDoubleAttribute("bottom", tailor.getBottomMargin(), graphElement);
            }
            Iterator nodes = graph.nodes().iterator();
            while (nodes.hasNext()) {
                TSDNode node = (TSDNode) nodes.next();
                Element nodeElement = TSXMLUtilities.createElement("node", graphElement);
                TSXMLUtilities.writeStringAttribute("id", getID(node), nodeElement);
                // Nodes are written with their local center and size, and each connector with its
                // local center.
                TSXMLUtilities.writeDoubleAttribute("x", node.getLocalCenterX(), nodeElement);
                TSXMLUtilities.writeDoubleAttribute("y", node.getLocalCenterY(), nodeElement);
                TSXMLUtilities.writeDoubleAttribute("width", node.getLocalWidth(), nodeElement);
                TSXMLUtilities.writeDoubleAttribute("height", node.getLocalHeight(), nodeElement);
                Iterator connectors = node.connectors().iterator();
                while (connectors.hasNext()) {
                    TSConnector connector = (TSConnector) connectors.next();
                    Element connectorElement = TSXMLUtilities.createElement("connector", nodeElement);
                    TSXMLUtilities.writeStringAttribute("id", getID(connector), connectorElement);
                    TSXMLUtilities.writeDoubleAttribute("x", connector.getLocalCenterX(), connectorElement);
                    TSXMLUtilities.writeDoubleAttribute("y", connector.getLocalCenterY(), connectorElement);
                }
            }
            // Edges within a graph go under that graph, and edges that cross graphs go under the
            // manager element after all the graphs.
            writeEdges(graph.edges(), graphElement);
        }
        writeEdges(manager.intergraphEdges(), managerElement);
    }

    /**
     * Each edge is written with its own ID, the IDs of its source and target nodes, and its local
     * bend points in order.
     */
    private void writeEdges(List edges, Element element) {
        Iterator it = edges.iterator();
        while (it.hasNext()) {
            TSDEdge edge = (TSDEdge) it.next();
            Element edgeElement = TSXMLUtilities.createElement("edge", element);
            TSXMLUtilities.writeStringAttribute("id", getID(edge), edgeElement);
            TSXMLUtilities.writeStringAttribute("source", getID(edge.getSourceNode()), edgeElement);
            TSXMLUtilities.writeStringAttribute("target", getID(edge.getTargetNode()), edgeElement);
            // Bends come from the local bend points, matching the local coordinates used for
            // nodes.
            Iterator bends = edge.localBendPoints().iterator();
            while (bends.hasNext()) {
                TSConstPoint bend = (TSConstPoint) bends.next();
                Element bendElement = TSXMLUtilities.createElement("bend", edgeElement);
                TSXMLUtilities.writeDoubleAttribute("x", bend.getX(), bendElement);
                TSXMLUtilities.writeDoubleAttribute("y", bend.getY(), bendElement);
            }
        }
    }
}
