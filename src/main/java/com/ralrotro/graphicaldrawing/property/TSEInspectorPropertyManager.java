/*
 * Routes the inspector's three requests, to list property IDs, get one property and set one, from
 * a general TSEInspectable to a separate overload for each of nodes, edges, connectors and their
 * labels. Each filter method tests the object against these types in a fixed order and casts it.
 * The cast fixes the overload chosen at compile time, while an override of that overload in a
 * subclass still runs. Every default overload simply calls the same method on the object, and any
 * other inspectable is called directly. Without a subclass, the manager therefore changes nothing.
 */
package com.ralrotro.graphicaldrawing.property;

import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;

import java.util.List;

/**
 * Stands between the inspector and the objects it inspects. The filter methods, which the
 * inspector calls, hand each object to the overload for its type; subclasses override those
 * overloads to add, hide or handle properties of one type. By default every overload passes the
 * call to the object itself.
 */
public class TSEInspectorPropertyManager {

    /**
     * Adds the IDs of the object's properties to the list, through the overload for the object's
     * type.
     */
    public void getInspectorPropertyIDsFilter(TSEInspectable inspectable, List ids) {
        // The tests run in this order and the first match wins, so an object that is a node and
        // also one of the later types reaches only the node overload.
        if (inspectable instanceof TSENode) {
            getInspectorPropertyIDs((TSENode) inspectable, ids);
        } else if (inspectable instanceof TSEEdge) {
            getInspectorPropertyIDs((TSEEdge) inspectable, ids);
        } else if (inspectable instanceof TSEConnector) {
            getInspectorPropertyIDs((TSEConnector) inspectable, ids);
        } else if (inspectable instanceof TSENodeLabel) {
            getInspectorPropertyIDs((TSENodeLabel) inspectable, ids);
        } else if (inspectable instanceof TSEEdgeLabel) {
            getInspectorPropertyIDs((TSEEdgeLabel) inspectable, ids);
        } else if (inspectable instanceof TSEConnectorLabel) {
            getInspectorPropertyIDs((TSEConnectorLabel) inspectable, ids);
        } else {
            // Objects of none of the six types skip the overloads, so overriding them cannot
            // filter these objects. A null inspectable fails every instanceof test and throws
            // NullPointerException here.
            inspectable.getInspectorPropertyIDs(ids);
        }
    }

    /**
     * Returns the object's property with the given ID, through the overload for the object's type.
     */
    public TSEInspectorProperty getInspectorPropertyFilter(TSEInspectable inspectable,
            TSEInspectorPropertyID id) {
        // Uses the same order of tests as getInspectorPropertyIDsFilter, so listing and looking up
        // a property reach the same overload for a given object.
        if (inspectable instanceof TSENode) {
            return getInspectorProperty((TSENode) inspectable, id);
        } else if (inspectable instanceof TSEEdge) {
            return getInspectorProperty((TSEEdge) inspectable, id);
        } else if (inspectable instanceof TSEConnector) {
            return getInspectorProperty((TSEConnector) inspectable, id);
        } else if (inspectable instanceof TSENodeLabel) {
            return getInspectorProperty((TSENodeLabel) inspectable, id);
        } else if (inspectable instanceof TSEEdgeLabel) {
            return getInspectorProperty((TSEEdgeLabel) inspectable, id);
        } else if (inspectable instanceof TSEConnectorLabel) {
            return getInspectorProperty((TSEConnectorLabel) inspectable, id);
        }
        // Reached only when no type matched; the object's own lookup returns null for an ID it
        // does not have.
        return inspectable.getInspectorProperty(id);
    }

    /**
     * @return what the object's setInspectorProperty returns: 0 when the value was refused, 2
     *         when the object changed.
     */
    public int setInspectorPropertyFilter(TSEInspectable inspectable, TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
        // Same order again; the three filters must stay in step, since an overload that adds an ID
        // to the listing must also handle that ID when it is set.
        if (inspectable instanceof TSENode) {
            return setInspectorProperty((TSENode) inspectable, id, property);
        } else if (inspectable instanceof TSEEdge) {
            return setInspectorProperty((TSEEdge) inspectable, id, property);
        } else if (inspectable instanceof TSEConnector) {
            return setInspectorProperty((TSEConnector) inspectable, id, property);
        } else if (inspectable instanceof TSENodeLabel) {
            return setInspectorProperty((TSENodeLabel) inspectable, id, property);
        } else if (inspectable instanceof TSEEdgeLabel) {
            return setInspectorProperty((TSEEdgeLabel) inspectable, id, property);
        } else if (inspectable instanceof TSEConnectorLabel) {
            return setInspectorProperty((TSEConnectorLabel) inspectable, id, property);
        }
        // The result is passed back unchanged, so the inspector sees the object's own 0, 1 or 2.
        return inspectable.setInspectorProperty(id, property);
    }

    /**
     * Adds the IDs of the node's properties to the list; override to add or hide properties of
     * nodes.
     */
    public void getInspectorPropertyIDs(TSENode node, List ids) {
        // An override can call super first and then append its own IDs, or remove IDs from the
        // list afterwards to hide them.
        node.getInspectorPropertyIDs(ids);
    }

    /**
     * Returns the node's property with the given ID; override to give properties of nodes of your
     * own.
     */
    public TSEInspectorProperty getInspectorProperty(TSENode node, TSEInspectorPropertyID id) {
        // An override should answer its own added IDs and pass the rest here, so the node's
        // built-in properties keep working.
        return node.getInspectorProperty(id);
    }

    /**
     * Sets the node's property with the given ID and returns what the node returns; override to
     * handle properties of nodes of your own.
     */
    public int setInspectorProperty(TSENode node, TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
        // The same pattern applies: handle the added IDs and pass the others to super, so the node
        // still sets its own.
        return node.setInspectorProperty(id, property);
    }

    /**
     * Adds the IDs of the edge's properties to the list; override to add or hide properties of
     * edges.
     */
    public void getInspectorPropertyIDs(TSEEdge edge, List ids) {
        // Default pass-through, as for nodes; an override receives the edge already cast.
        edge.getInspectorPropertyIDs(ids);
    }

    /**
     * Returns the edge's property with the given ID; override to give properties of edges of your
     * own.
     */
    public TSEInspectorProperty getInspectorProperty(TSEEdge edge, TSEInspectorPropertyID id) {
        // Returns whatever the edge gives, null included.
        return edge.getInspectorProperty(id);
    }

    /**
     * Sets the edge's property with the given ID and returns what the edge returns; override to
     * handle properties of edges of your own.
     */
    public int setInspectorProperty(TSEEdge edge, TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
        // The edge's result code reaches setInspectorPropertyFilter unchanged.
        return edge.setInspectorProperty(id, property);
    }

    /**
     * Adds the IDs of the connector's properties to the list; override to add or hide properties
     * of connectors.
     */
    public void getInspectorPropertyIDs(TSEConnector connector, List ids) {
        // Default pass-through to the connector itself.
        connector.getInspectorPropertyIDs(ids);
    }

    /**
     * Returns the connector's property with the given ID; override to give properties of
     * connectors of your own.
     */
    public TSEInspectorProperty getInspectorProperty(TSEConnector connector, TSEInspectorPropertyID id) {
        // Returns whatever the connector gives, null included.
        return connector.getInspectorProperty(id);
    }

    /**
     * Sets the connector's property with the given ID and returns what the connector returns;
     * override to handle properties of connectors of your own.
     */
    public int setInspectorProperty(TSEConnector connector, TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
        // The connector's result code is passed back as it is.
        return connector.setInspectorProperty(id, property);
    }

    /**
     * Adds the IDs of the node label's properties to the list; override to add or hide properties
     * of node labels.
     */
    public void getInspectorPropertyIDs(TSENodeLabel label, List ids) {
        // Node labels have their own overload, separate from nodes, so their properties can be
        // filtered apart.
        label.getInspectorPropertyIDs(ids);
    }

    /**
     * Returns the node label's property with the given ID; override to give properties of node
     * labels of your own.
     */
    public TSEInspectorProperty getInspectorProperty(TSENodeLabel label, TSEInspectorPropertyID id) {
        // Returns whatever the node label gives, null included.
        return label.getInspectorProperty(id);
    }

    /**
     * Sets the node label's property with the given ID and returns what the node label returns;
     * override to handle properties of node labels of your own.
     */
    public int setInspectorProperty(TSENodeLabel label, TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
        // The node label's result code is passed back as it is.
        return label.setInspectorProperty(id, property);
    }

    /**
     * Adds the IDs of the edge label's properties to the list; override to add or hide properties
     * of edge labels.
     */
    public void getInspectorPropertyIDs(TSEEdgeLabel label, List ids) {
        // Default pass-through to the edge label.
        label.getInspectorPropertyIDs(ids);
    }

    /**
     * Returns the edge label's property with the given ID; override to give properties of edge
     * labels of your own.
     */
    public TSEInspectorProperty getInspectorProperty(TSEEdgeLabel label, TSEInspectorPropertyID id) {
        // Returns whatever the edge label gives, null included.
        return label.getInspectorProperty(id);
    }

    /**
     * Sets the edge label's property with the given ID and returns what the edge label returns;
     * override to handle properties of edge labels of your own.
     */
    public int setInspectorProperty(TSEEdgeLabel label, TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
        // The edge label's result code is passed back as it is.
        return label.setInspectorProperty(id, property);
    }

    /**
     * Adds the IDs of the connector label's properties to the list; override to add or hide
     * properties of connector labels.
     */
    public void getInspectorPropertyIDs(TSEConnectorLabel label, List ids) {
        // Default pass-through to the connector label.
        label.getInspectorPropertyIDs(ids);
    }

    /**
     * Returns the connector label's property with the given ID; override to give properties of
     * connector labels of your own.
     */
    public TSEInspectorProperty getInspectorProperty(TSEConnectorLabel label, TSEInspectorPropertyID id) {
        // Returns whatever the connector label gives, null included.
        return label.getInspectorProperty(id);
    }

    /**
     * Sets the connector label's property with the given ID and returns what the connector label
     * returns; override to handle properties of connector labels of your own.
     */
    public int setInspectorProperty(TSEConnectorLabel label, TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
        // The connector label's result code is passed back as it is.
        return label.setInspectorProperty(id, property);
    }
}
