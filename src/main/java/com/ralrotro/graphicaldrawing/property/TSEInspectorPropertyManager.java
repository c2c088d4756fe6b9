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

    public void getInspectorPropertyIDsFilter(TSEInspectable inspectable, List ids) {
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
            inspectable.getInspectorPropertyIDs(ids);
        }
    }

    public TSEInspectorProperty getInspectorPropertyFilter(TSEInspectable inspectable,
            TSEInspectorPropertyID id) {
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
        return inspectable.getInspectorProperty(id);
    }

    /**
     * @return what the object's setInspectorProperty returns: 0 when the value was refused, 2
     *         when the object changed.
     */
    public int setInspectorPropertyFilter(TSEInspectable inspectable, TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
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
        return inspectable.setInspectorProperty(id, property);
    }

    public void getInspectorPropertyIDs(TSENode node, List ids) {
        node.getInspectorPropertyIDs(ids);
    }

    public TSEInspectorProperty getInspectorProperty(TSENode node, TSEInspectorPropertyID id) {
        return node.getInspectorProperty(id);
    }

    public int setInspectorProperty(TSENode node, TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
        return node.setInspectorProperty(id, property);
    }

    public void getInspectorPropertyIDs(TSEEdge edge, List ids) {
        edge.getInspectorPropertyIDs(ids);
    }

    public TSEInspectorProperty getInspectorProperty(TSEEdge edge, TSEInspectorPropertyID id) {
        return edge.getInspectorProperty(id);
    }

    public int setInspectorProperty(TSEEdge edge, TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
        return edge.setInspectorProperty(id, property);
    }

    public void getInspectorPropertyIDs(TSEConnector connector, List ids) {
        connector.getInspectorPropertyIDs(ids);
    }

    public TSEInspectorProperty getInspectorProperty(TSEConnector connector, TSEInspectorPropertyID id) {
        return connector.getInspectorProperty(id);
    }

    public int setInspectorProperty(TSEConnector connector, TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
        return connector.setInspectorProperty(id, property);
    }

    public void getInspectorPropertyIDs(TSENodeLabel label, List ids) {
        label.getInspectorPropertyIDs(ids);
    }

    public TSEInspectorProperty getInspectorProperty(TSENodeLabel label, TSEInspectorPropertyID id) {
        return label.getInspectorProperty(id);
    }

    public int setInspectorProperty(TSENodeLabel label, TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
        return label.setInspectorProperty(id, property);
    }

    public void getInspectorPropertyIDs(TSEEdgeLabel label, List ids) {
        label.getInspectorPropertyIDs(ids);
    }

    public TSEInspectorProperty getInspectorProperty(TSEEdgeLabel label, TSEInspectorPropertyID id) {
        return label.getInspectorProperty(id);
    }

    public int setInspectorProperty(TSEEdgeLabel label, TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
        return label.setInspectorProperty(id, property);
    }

    public void getInspectorPropertyIDs(TSEConnectorLabel label, List ids) {
        label.getInspectorPropertyIDs(ids);
    }

    public TSEInspectorProperty getInspectorProperty(TSEConnectorLabel label, TSEInspectorPropertyID id) {
        return label.getInspectorProperty(id);
    }

    public int setInspectorProperty(TSEConnectorLabel label, TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
        return label.setInspectorProperty(id, property);
    }
}
