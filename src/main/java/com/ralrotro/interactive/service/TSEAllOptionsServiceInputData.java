package com.ralrotro.interactive.service;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.event.TSDEventManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.event.TSDrawingChangeListener;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graph.event.TSGraphChangeListener;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeEventData;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSGroupEventData;
import com.ralrotro.util.option.OptionItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements the default class for services inputs container.
 *
 *
 */
public class TSEAllOptionsServiceInputData extends
    TSServiceInputData {

    /**
     * Listener that listens for changes to the graph so specific options are restored when graph
     * objects are reinserted.
     */
    private ChangeListener listener = new ChangeListener();

    /**
     * Stores options that were removed from nodes, edges, labels and connectors so they
     * can be restored when the graph object is reinserted.
     */
    private Map values = new HashMap();
    /**
     * The graph manager for graph and drawing manager this option list is bound to.
     */
    TSEGraphManager graphManager;

    /**
     * Creates the input data bound to the given graph manager.
     */
    public TSEAllOptionsServiceInputData(TSDGraphManager graphManager) {
        // The cast requires a TSEGraphManager. Any other TSDGraphManager throws ClassCastException
        // here, before any listener is registered.
        super();
        this.graphManager = (TSEGraphManager) graphManager;
        //Add the TSEAllOptionsServiceInputData as a listener
        addAsListener(this.graphManager);
    }

    /**
     * @param object the graph object to associate an option to.
     * @param optionKey the name of the option.
     * @param optionValue the value of the option
     */
    public void setOption(Object object, String optionKey, Object optionValue) {

        // A missing entry means the object has no options yet. The inner map is created when its
        // first option is set.
        Map optionsMap = (Map) getMap().get(object);

        // Stays null when the object has no inner map yet, so the first change event for an object
        // reports null as the previous value.
        Object oldValue = null;
        // If no options exist for object key, add a new HashMap
        if (optionsMap == null) {
            optionsMap = new HashMap();
            getMap().put(object, optionsMap);
        } else {
            //Get the old value
            oldValue = optionsMap.get(optionKey);
        }
        // Add option and value.
        optionsMap.put(optionKey, optionValue);
        // Fire a change event for the option.
        fireChangeEvent(oldValue, optionValue, object, optionKey);
    }

    /**
     * Fires an event for the change of an option value on a graph object.
     * @param oldValue The old value of the option.
     * @param newValue The new value of the option.
     * @param object the object the option is being updated for.
     * @param optionKey the service agent data key we are setting the value for.
     */
    private void fireChangeEvent(Object oldValue, Object newValue, Object object,
            String optionKey) {
        // If the objects are the same, do nothing. This helps when restoring options
        // to an object that has lost them.
        if (!TSSystem.equals(oldValue, newValue)) {
            // Fire the event at the graph manager, the graph or the owner graph.
            if (object instanceof TSGraphObject) {
                // Events are built only for graph objects. An option stored on any other key
                // object is kept, but no event announces the change.
                TSServiceInputChangeEvent event = new TSServiceInputChangeEvent(
                        1L,
                        new TSServiceInputChangeEventData(object,
                                optionKey,
                                this,
                                oldValue,
                                newValue));

                // Graph managers fire through their event manager, and graphs fire on themselves.
                // Other graph objects fire on their owner graph; one with no owner graph fires
                // nothing.
                if (object instanceof TSGraphManager) {
                    ((TSGraphManager) object).getEventManager().fireEvent(event);
                } else if (object instanceof TSGraph) {
                    ((TSGraph) object).fireEvent(event);
                } else {
                    TSGraph ownerGraph = ((TSGraphObject) object).getOwnerGraph();
                    if (ownerGraph != null) {
                        ownerGraph.fireEvent(event);
                    }
                }
            }
        }
    }

    /**
     * Removes an option from the given object.
     */
    public void remove(Object object, String key) {

        // Get the old value for the event.
        Object oldValue = getValue(object, key);
        // With no service set, or with a service that does not define this key, the event reports
        // null as the new value.
        Object newValue = null;
        // Get the new (default) value for the event
        if (getServiceName() != null) {
            OptionItem option =
                getServiceName().getServiceDescription().getOptionTable().getOption(
                key);
            if (option != null) {
                newValue = option.getDefaultValue();
            }
        }
        // Remove the option, passing through to the superclass
        super.remove(object, key);
        // Fire the property change event.
        if (oldValue != null) {
            // No event is fired for an option that had no value. fireChangeEvent also drops the
            // event when the default equals the old value.
            fireChangeEvent(oldValue, newValue, object, key);
        }
    }

    /**
     * Add listener objects for graph and drawing events to the graph manager.
     * @param graphManager the graph manager options are bound to.
     */
    public void addAsListener(TSEGraphManager graphManager) {

        // The event manager must be a TSDEventManager, because only that type takes drawing change
        // listeners.
        TSDEventManager eventManager = graphManager.getEventManager();
        // Add listeners so events are captured.
        eventManager.addGraphChangeListener(graphManager, listener, 511L);
        // The same listener instance is registered for graph and drawing changes, so
        // removeAsListener can drop both with one call.
        eventManager.addDrawingChangeListener(graphManager, listener,
                1022L);
    }

    /**
     * Remove the objects that were added as listeners for graph and drawing events from
     * the graph manager.
     * @param graphManager the graph manager options are bound to.
     */
    public void removeAsListener(TSDGraphManager graphManager) {

        TSDEventManager eventManager = graphManager.getEventManager();
        // Removes every registration of the listener, for graph and drawing events alike.
        eventManager.removeListener(listener);
    }

    /**
     * Clear all options for all graph objects.
     */
    public void clear() {
        // Only live options are cleared. Options saved in values for removed objects remain and
        // are still restored when those objects are reinserted.
        getMap().clear();
    }

    /**
     * Removes the listeners before the object is finalized.
     */
    protected void finalize() throws Throwable {
        // Relies on graphManager still being the manager the constructor registered with.
        removeAsListener(graphManager);
        super.finalize();
    }

    /**
     * Returns the map of options saved for removed graph objects.
     */
    static Map getValueMap(TSEAllOptionsServiceInputData data) {
        // The listener's removeOptions declares a local named values that hides this field. Going
        // through this accessor keeps the saved map and the live options apart.
        return data.values;
    }

    /**
     * Inner class that listens for graph and drawing events to remove and restore services options
     * and their values.
     */
    class ChangeListener implements TSGraphChangeListener,
    TSDrawingChangeListener, Serializable {

        /**
         * Captured once, so every call from the listener goes explicitly to the enclosing input
         * data.
         */
        private final TSEAllOptionsServiceInputData owner;
        /**
         * Listens and handles graph change events.
         */
        ChangeListener() {
            super();
            this.owner = TSEAllOptionsServiceInputData.this;
        }

        /**
         * Calls the corresponding handling method based on what
         * type of event occurs.
         * @param event The graph change event.
         */
        public void graphChanged(TSGraphChangeEvent event) {
            TSGraphChangeEventData eventData = null;
            // If the event was a grouped event, process each item in the
            // group. If the event was a single event process that event.
            if (event.isGroupEvent()) {
                // A group event carries a list of single event data items. Each item is handled in
                // list order, as if it had been fired alone.
                TSGroupEventData group =
                    (TSGroupEventData) event.getData();
                for (Iterator groupIter = group.getDataList().iterator();
                        groupIter.hasNext();) {
                    // Process the event data.
                    eventData =
                        (TSGraphChangeEventData) groupIter.next();
                    handleGraphChange(eventData);
                }
            } else {
                eventData = (TSGraphChangeEventData) event.getData();
                handleGraphChange(eventData);
            }
        }

        /**
         * Handles adding or removing a node, edge, label or connector from the graph.
         * @param eventData the data for the graph change event.
         */
        public void handleGraphChange(TSGraphChangeEventData eventData) {

            // The type is tested against three bit groups in order, and only the first group that
            // matches is acted on. A type with bits in more than one group is treated as a
            // restore.
            TSGraphObject graphObject = (TSGraphObject) eventData.getSource();

            // Restore the saved options of the object.
            if ((eventData.getType() & 7L) != 0) {
                restoreOptions(graphObject);
            }
            // Save and remove the options of the object.
            else if ((eventData.getType() & 0x38L) != 0) {
                // Saved options are keyed by the object itself, so a restore finds them only when
                // the same instance comes back.
                removeOptions(graphObject, true);
            }
            // Remove the options of the object without saving them.
            else if ((eventData.getType() & 0x1c0L) != 0) {
                // Drops the live options and keeps no new saved copy.
                removeOptions(graphObject);
            }
        }

        /**
         * Removes the options added by Services from a node, edge, label or connector
         * without saving them.
         * @param graphObject the object to have options removed.
         */
        private void removeOptions(TSGraphObject graphObject) {
            removeOptions(graphObject, false);
        }

        /**
         * Removes the options added by Services from a node, edge, label or connector
         * that's been removed from the graph.
         * @param graphObject the object to have options removed.
         * @param saveOptions true will save the collected options to a map before removing them.
         */
        private void removeOptions(TSGraphObject graphObject, boolean saveOptions) {

            // This local is the object's live option map, not the owner's map of saved options.
            Map values = owner.getValues(graphObject);
            if ((values == null) || (values.isEmpty())) {
                //Make sure we remove the options if we don't want to save them.
                if (!saveOptions) {
                    // An object with no live options may still have an older saved entry. When not
                    // saving, that entry is discarded.
                    getValueMap(owner).remove(graphObject);
                }
            } else {
                // Entries are inserted at the head, so the saved list runs in reverse map
                // iteration order, and restore replays it in that order.
                List changedProperties = new LinkedList();
                // Collect the options and remove the graph object from
                // list values that contain it.
                for (Iterator valuesIter = values.entrySet().iterator();
                        valuesIter.hasNext();) {
                    Map.Entry property = (Map.Entry) valuesIter.next();
                    // Keys are saved in their toString form, and restore passes that string back
                    // to setOption.
                    changedProperties.add(0, new TSProperty(property.getKey().toString(),
                            property.getValue()));
                    // A list-valued option that holds the removed object loses that element.
                    // remove(Object) takes out only the first occurrence.
                    if (property.getValue() instanceof List &&
                            ((List) property.getValue()).contains(graphObject)) {
                        ((List) property.getValue()).remove(graphObject);
                    }
                }
                // Saving replaces any list already saved for this object.
                if (saveOptions) {
                    // Save the removed options keyed off the graph object.
                    getValueMap(owner).put(graphObject, changedProperties);
                }
                // Remove the options from the object.
                owner.remove(graphObject);

            }
            // Depending on the type of object, find all the children and remove options.
            if (graphObject instanceof TSEGraph) {
                // Children are visited even when the object itself had no options. Nodes and edges
                // of a graph, and connectors, labels and incident edges of a node, as well as
                // labels of edges and connectors, all get the same save flag.
                TSGraph graph = (TSEGraph) graphObject;
                if (graph.numberOfNodes() > 0) {
                    for (Iterator nodeIter = graph.nodes().iterator(); nodeIter.hasNext();) {
                        removeOptions((TSENode) nodeIter.next(), saveOptions);
                    }
                }
                if (graph.numberOfEdges() > 0) {
                    for (Iterator edgeIter = graph.edges().iterator(); edgeIter.hasNext();) {
                        removeOptions((TSEEdge) edgeIter.next(), saveOptions);
                    }
                }
            } else if (graphObject instanceof TSENode) {                //Find all the options on the nodes.
                TSENode node = (TSENode) graphObject;
                if (node.numberOfConnectors() > 0) {
                    for (Iterator connectorIter = node.connectors().iterator();
                            connectorIter.hasNext();) {
                        removeOptions((TSEConnector) connectorIter.next(), saveOptions);
                    }
                }
                if (node.numberOfLabels() > 0) {
                    for (Iterator labelIter = node.labels().iterator(); labelIter.hasNext();) {
                        removeOptions((TSENodeLabel) labelIter.next(), saveOptions);
                    }
                }
                // Edges incident to the node are handled with it, so an edge can be reached once
                // from each of its end nodes.
                List incidentEdges = node.buildIncidentIntergraphEdgeList(true,
                        true,
                        true,
                        true,
                        true);
                if (incidentEdges.size() > 0) {
                    for (Iterator edgeIter = incidentEdges.iterator();
                            edgeIter.hasNext();) {
                        removeOptions((TSEEdge) edgeIter.next(), saveOptions);
                    }
                }
            } else if (graphObject instanceof TSEEdge) {
                TSDEdge edge = (TSEEdge) graphObject;
                if (edge.numberOfLabels() > 0) {
                    for (Iterator labelIter = edge.labels().iterator(); labelIter.hasNext();) {
                        removeOptions((TSEEdgeLabel) labelIter.next(), saveOptions);
                    }
                }
            } else if (graphObject instanceof TSEConnector) {
                TSConnector connector = (TSEConnector) graphObject;
                if (connector.numberOfLabels() > 0) {
                    for (Iterator labelIter = connector.labels().iterator();
                            labelIter.hasNext();) {
                        removeOptions((TSEConnectorLabel) labelIter.next(), saveOptions);
                    }
                }
            }
        }

        /**
         * Using the saved options for the object, restores the options and their values.
         * @param graphObject the graph object to restore options to.
         */
        private void restoreOptions(TSGraphObject graphObject) {

            // The restore takes the saved entry out of the map, so options cleared after this
            // reinsertion are not brought back by a later one.
            List changedProperties = (List) getValueMap(owner).remove(graphObject);
            //Restore the changed properties.
            if (changedProperties != null) {
                for (Iterator valuesIter = changedProperties.iterator();
                        valuesIter.hasNext();) {
                    TSProperty property = (TSProperty) valuesIter.next();
                    // A graph is its own owner for event suppression. Any other object uses its
                    // owner graph, which must be non-null, or the next line throws
                    // NullPointerException.
                    TSGraph ownerGraph = null;
                    if (graphObject instanceof TSGraph) {
                        ownerGraph = (TSGraph) graphObject;
                    } else {
                        ownerGraph = graphObject.getOwnerGraph();
                    }
                    // Events are switched off while the option is set back, and the earlier state
                    // is put back afterwards rather than forced on.
                    boolean isFiring = ownerGraph.isFiringEvents();
                    ownerGraph.setFireEvents(false);
                    owner.setOption(graphObject, property.getName(), property.getValue());
                    ownerGraph.setFireEvents(isFiring);
                }
            }

            // Depending on the type of object, find all the relevant children and restore
            // the properties saved for them during the remove process.
            if (graphObject instanceof TSEGraph) {                //Find all the options on the graphs and their children.
                // Children are walked in the same shape as during removal, so each saved child
                // entry is found again.
                TSGraph graph = (TSEGraph) graphObject;
                if (graph.numberOfNodes() > 0) {
                    for (Iterator nodeIter = graph.nodes().iterator(); nodeIter.hasNext();) {
                        restoreOptions((TSENode) nodeIter.next());
                    }
                }
                if (graph.numberOfEdges() > 0) {
                    for (Iterator edgeIter = graph.edges().iterator(); edgeIter.hasNext();) {
                        restoreOptions((TSEEdge) edgeIter.next());
                    }
                }

            } else if (graphObject instanceof TSENode) {                //Find all the options on the nodes and their children.
                TSENode node = (TSENode) graphObject;
                if (node.numberOfConnectors() > 0) {
                    for (Iterator connectorIter = node.connectors().iterator();
                            connectorIter.hasNext();) {
                        restoreOptions((TSEConnector) connectorIter.next());
                    }
                }
                if (node.numberOfLabels() > 0) {
                    for (Iterator labelIter = node.labels().iterator(); labelIter.hasNext();) {
                        restoreOptions((TSENodeLabel) labelIter.next());
                    }
                }
                // Same incident edge list as in removeOptions, so edges saved through a node are
                // restored through it.
                List incidentEdges = node.buildIncidentIntergraphEdgeList(true,
                        true,
                        true,
                        true,
                        true);
                if (incidentEdges.size() > 0) {
                    for (Iterator edgeIter = incidentEdges.iterator();
                            edgeIter.hasNext();) {
                        restoreOptions((TSEEdge) edgeIter.next());
                    }
                }
            } else if (graphObject instanceof TSEEdge) {                //Find all the options on the edges and their children.
                TSDEdge edge = (TSEEdge) graphObject;
                if (edge.numberOfLabels() > 0) {
                    for (Iterator labelIter = edge.labels().iterator(); labelIter.hasNext();) {
                        restoreOptions((TSEEdgeLabel) labelIter.next());
                    }
                }
            } else if (graphObject instanceof TSEConnector) {                //Find all the options on the connectors and their children.
                TSConnector connector = (TSEConnector) graphObject;
                if (connector.numberOfLabels() > 0) {
                    for (Iterator labelIter = connector.labels().iterator();
                            labelIter.hasNext();) {
                        restoreOptions((TSEConnectorLabel) labelIter.next());
                    }
                }
            }
        }

        /**
         * Calls the corresponding handling method based on what
         * type of event occurs.
         * @param event The drawing change event.
         */
        public void drawingChanged(TSDrawingChangeEvent event) {
            TSDrawingChangeEventData eventData = null;
            // If the event was a grouped event, process each item in the
            // group. If the event was a single event process that event.
            if (event.isGroupEvent()) {
                // Same grouping as graphChanged: each item in the group is handled in list order.
                TSGroupEventData groupData =
                    (TSGroupEventData) event.getData();
                for (Iterator i = groupData.getDataList().iterator();
                        i.hasNext();) {
                    // Process the data.
                    eventData =
                        (TSDrawingChangeEventData) i.next();
                    handleDrawingChange(eventData);
                }
            } else {
                eventData = (TSDrawingChangeEventData) event.getData();
                handleDrawingChange(eventData);
            }
        }

        /**
         * Updates the saved list of options when an object changes in the drawing.
         *
         * @param eventData the data for the drawing change event.
         */
        public void handleDrawingChange(TSDrawingChangeEventData eventData) {

            // Drawing events use their own masks but the same first-match order as graph events:
            // restore, then save and remove, then remove only.
            TSGraphObject graphObject = (TSGraphObject) eventData.getSource();

            // Restore the saved options of the object.
            if ((eventData.getType() & 0xeL) != 0) {
                restoreOptions(graphObject);
            }
            // Save and remove the options of the object.
            else if ((eventData.getType() & 0x70L) != 0) {
                removeOptions(graphObject, true);
            }
            // Remove the options of the object without saving them.
            else if ((eventData.getType() & 0x380L) != 0) {
                removeOptions(graphObject);
            }
        }
    }
}
