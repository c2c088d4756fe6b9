package com.ralrotro.interactive.editing.control;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.TSECloningManager;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.SelectionManager;
import com.ralrotro.util.SelectionState;
import com.ralrotro.util.option.TSOptionData;
import com.ralrotro.util.xml.TSCompositeXMLReader;
import com.ralrotro.util.xml.TSCompositeXMLWriter;
import com.ralrotro.util.xml.TSTopLevelXMLReader;
import com.ralrotro.util.xml.TSTopLevelXMLWriter;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The base class for managing the cut/copy and paste operations. This class uses instances of the class
 * TSDGraphManager as the vehicle for passing cut/copy information between the java application and java
 * system clipboard.
 */
public class TSCutCopyPasteControl implements ClipboardOwner {
    /**
     * The data flavor used when using GraphTransferables
     *
     */
    public static final DataFlavor graphFlavor = new DataFlavor(TSDGraph.class, "application/x-java-serialized-object");
    /**
     * Size by which pasted entities are shifted by default.
     */
    public static final TSSize shiftAmount = new TSSize(10, -10);
    /**
     * String of characters marking data pasted from the system clipboard.
     */
    private static final String clipboardHeaderMarker = "k12rOD_a_334Si_S45EtaG:";
    /**
     * Key under which the graph manager is written to and read from XML.
     */
    private static final String graphManagerKey = "graphManager";
    /**
     * Key under which the service input data is written to and read from XML.
     */
    private static final String serviceInputDataKey = "serviceInputData";
    /**
     * The graph manager used in the copy and paste clipboard.
     */
    private TSDGraphManager clipboardGraphManager;
    /**
     * The graph manager that is the source of the objects being stored in the copy and paste clipboard.
     */
    private TSDGraphManager sourceGraphManager;
    /**
     * The list of objects that have been selected to be copied.
     */
    private List inputNodes;
    /**
     * The caller's input lists are kept by reference, so later changes by the caller show up here
     * until resetOriginalReferences replaces them.
     */
    private List inputEdges;
    private List inputEdgeLabels;
    private List inputNodeLabels;
    private List inputConnectorLabels;
    /**
     * The list of graph objects that will actually be cut or copied. Some objects that have not been selected
     * by the caller of a cut or copy operation may be added to these lists because they are needed to preserve
     * the integrity of the graph being copied.
     */
    private List affectedGraphs = new Vector();
    /**
     * Filled by refreshAffectedLists for cut and copy, and by fetchClipboardGraphManager for
     * paste. The lists hold source objects or clipboard objects depending on which step ran last.
     */
    private List affectedNodes = new Vector();
    private List affectedEdges = new Vector();
    /**
     * Holds clipboard clones of edges that have only one endpoint cloned. It is emptied in
     * refreshAffectedLists and readClipboard.
     */
    private Vector partiallyAffectedEdges = new Vector();
    private List affectedEdgeLabels = new Vector();
    private List affectedNodeLabels = new Vector();
    private List affectedConnectorLabels = new Vector();
    /**
     * The java system clipboard.
     */
    private Clipboard clipboard;
    /**
     * The instant (System clipboard execution time) in the current java process
     * when the system clipboard was accessed.
     */
    private long clipboardTimeStamp;
    /**
     * A flag indicating whether or not the cut/copy paste control will use XML to
     * persist the clipboard content to the system clipboard or use the GraphTransferable.
     */
    private boolean usingXml;
    /**
     * XML reader and writer classes, loaded by reflection.
     */
    Class graphManagerXmlWriterClass = null;
    Class graphManagerXmlReaderClass = null;
    Class serviceInputDataXmlWriterClass = null;
    Class serviceInputDataXmlReaderClass = null;
    /**
     * The option data of the source graph manager.
     */
    TSOptionData optionData;
    /**
     * The option data stored along with the clipboard graph manager.
     */
    TSOptionData clipboardOptionData;

    /**
     * Constructor.
     *
     */
    public TSCutCopyPasteControl(Clipboard clip) {
        initialize();
        clipboard = clip;
    }

    /**
     * Initializes the object.
     *
     */
    void initialize() {
        // Only the reference is dropped. The next getClipboardGraphManager call creates a fresh
        // manager.
        if (clipboardGraphManager != null) {
            clipboardGraphManager = null;
        }

        // -1 means no stamp yet. The next getClipboardGraphManager call takes the current time.
        clipboardTimeStamp = -1;
        sourceGraphManager = null;
        optionData = null;
        clipboardOptionData = null;
        clipboardOptionData = null;
        inputNodes = new Vector();
        inputEdges = new Vector();
        inputEdgeLabels = new Vector();
        inputNodeLabels = new Vector();
        inputConnectorLabels = new Vector();
        clearAffectedObjectLists();
        // This runs from the constructor, so an override of isUsingXMLByDefault runs before the
        // subclass's own field initializers.
        setUsingXML(isUsingXMLByDefault());

    }

    /**
     * Executes the procedures to perform a copy operation.
     *
     * @param graphManager
     * @param inputNodes
     * @param inputEdges
     * @param inputNodeLabels
     * @param inputConnectorLabels
     * @param inputEdgeLabels
     */
    public void copy(TSDGraphManager graphManager, List inputNodes, List inputEdges, List inputNodeLabels, List inputConnectorLabels, List inputEdgeLabels) {
        copyGraphs(graphManager, inputNodes, inputEdges, inputNodeLabels, inputConnectorLabels, inputEdgeLabels, false);
    }

    /**
     * Executes the procedures to perform a copy operation.
     *
     * @param graphManager
     * @param inputNodes
     * @param inputEdges
     * @param inputNodeLabels
     * @param inputConnectorLabels
     * @param inputEdgeLabels
     * @param stopOnDisconnected
     */
    private void copyGraphs(TSDGraphManager graphManager, List inputNodes, List inputEdges, List inputNodeLabels, List inputConnectorLabels, List inputEdgeLabels, boolean stopOnDisconnected) {
        copyGraphs(graphManager, null, inputNodes, inputEdges, inputNodeLabels, inputConnectorLabels, inputEdgeLabels, stopOnDisconnected);
    }

    /**
     * Executes the procedures to perform a copy operation.
     *
     * @param graphManager
     * @param optionData
     * @param inputNodes
     * @param inputEdges
     * @param inputNodeLabels
     * @param inputConnectorLabels
     * @param inputEdgeLabels
     */
    public void copy(TSDGraphManager graphManager, TSOptionData optionData, List inputNodes, List inputEdges, List inputNodeLabels, List inputConnectorLabels, List inputEdgeLabels) {
        copyGraphs(graphManager, optionData, inputNodes, inputEdges, inputNodeLabels, inputConnectorLabels, inputEdgeLabels, false);
    }

    /**
     * Executes the procedures to perform a copy operation.
     *
     * @param graphManager
     * @param optionData
     * @param inputNodes
     * @param inputEdges
     * @param inputNodeLabels
     * @param inputConnectorLabels
     * @param inputEdgeLabels
     * @param stopOnDisconnected
     */

    private void copyGraphs(TSDGraphManager graphManager, TSOptionData optionData, List inputNodes, List inputEdges, List inputNodeLabels, List inputConnectorLabels, List inputEdgeLabels, boolean stopOnDisconnected) {
        if (graphManager != null) {
            setAffectedObjectLists(graphManager, optionData, inputNodes, inputEdges, inputNodeLabels, inputConnectorLabels, inputEdgeLabels);
            rebuildClipboard();

            // For a copy, the references to source objects are dropped right after the clipboard
            // is written. duplicate passes true to keep them.
            if (!stopOnDisconnected) {
                resetOriginalReferences();
            }

        }
    }

    /**
     * Executes the procedures to perform a cut operation.
     *
     * @param graphManager  The graph manager containing objects to cut.
     * @param nodesInput    The list of original nodes to cut.
     * @param edgesInput    The list of original edges to cut.
     * @param nodeLabels    The list of original node labels to cut.
     * @param connectLabels The list of original connector labels to cut.
     * @param edgeLabels    The list of original edge labels to cut.
     * @param nodesCut      The list that is filled with the original nodes cut when this method completes.
     * @param edgesCut      The list that is filled with the original edges cut when this method completes.
     * @param nodeLabelsCut The list that is filled with the original node labels cut when this method completes.
     * @param connectCut    The list that is filled with the original connector labels cut when this method completes.
     * @param edgeLabelsCut The list that is filled with the original edge labels cut when this method completes.
     */
    public void cut(TSDGraphManager graphManager, List nodesInput, List edgesInput, List nodeLabels, List connectLabels, List edgeLabels, List nodesCut, List edgesCut, List nodeLabelsCut, List connectCut, List edgeLabelsCut) {
        cut(graphManager, null, nodesInput, edgesInput, nodeLabels, connectLabels, edgeLabels, nodesCut, edgesCut, nodeLabelsCut, connectCut, edgeLabelsCut);
    }

    /**
     * Executes the procedures to perform a cut operation.
     *
     * @param graphManager  The graph manager containing objects to cut.
     * @param optionData    The option information to persist with the graph manager.
     * @param nodesInput    The list of original nodes to cut.
     * @param edgesInput    The list of original edges to cut.
     * @param nodeLabels    The list of original node labels to cut.
     * @param connectLabels The list of original connector labels to cut.
     * @param edgeLabels    The list of original edge labels to cut.
     * @param nodesCut      The list that is filled with the original nodes cut when this method completes.
     * @param edgesCut      The list that is filled with the original edges cut when this method completes.
     * @param nodeLabelsCut The list that is filled with the original node labels cut when this method completes.
     * @param connectCut    The list that is filled with the original connector labels cut when this method completes.
     * @param edgeLabelsCut The list that is filled with the original edge labels cut when this method completes.
     */
    public void cut(TSDGraphManager graphManager, TSOptionData optionData, List nodesInput, List edgesInput, List nodeLabels, List connectLabels, List edgeLabels, List nodesCut, List edgesCut, List nodeLabelsCut, List connectCut, List edgeLabelsCut) {
        // Returns without touching the output lists when there is no manager or all five input
        // lists are null. An empty but non-null list still runs the operation.
        if (graphManager == null || nodesInput == null && edgesInput == null && nodeLabels == null && connectLabels == null && edgeLabels == null)
            return;

        if (nodesCut != null)
            nodesCut.clear();
        if (edgesCut != null)
            edgesCut.clear();
        if (edgeLabelsCut != null)
            edgeLabelsCut.clear();
        if (nodeLabelsCut != null)
            nodeLabelsCut.clear();
        if (connectCut != null)
            connectCut.clear();

        // The affected lists can hold more than the input, since they are derived from the graph
        // structure. They are what gets removed.
        setAffectedObjectLists(graphManager, optionData, nodesInput, edgesInput, nodeLabels, connectLabels, edgeLabels);
        TSEdgeLabel el;

        // Labels are detached first, while their owners are still in the graph.
        for (Object affectedEdgeLabelList : affectedEdgeLabelList()) {
            el = (TSEdgeLabel) affectedEdgeLabelList;
            ((TSDEdge) el.getOwner()).remove(el);
            // The output lists are filled without null checks, so callers pass a non-null list for
            // each kind present in the input.
            edgeLabelsCut.add(el);
        }

        TSNodeLabel nl;

        for (Object o : affectedNodeLabelList()) {
            nl = (TSNodeLabel) o;
            ((TSDNode) nl.getOwner()).remove(nl);
            nodeLabelsCut.add(nl);
        }

        TSConnectorLabel cl;
        for (Object o : affectedConnectorLabelList()) {
            cl = (TSConnectorLabel) o;
            ((TSConnector) cl.getOwner()).remove(cl);
            connectCut.add(cl);
        }

        // Mark the nodes which are cut so that their edges can be found.
        TSDNode node;

        for (Object o : affectedNodeList()) {
            node = (TSDNode) o;
            // The visited marks tell the edge loop below which edges touch a node that is being
            // cut.
            node.setVisited(true);
        }

        TSDEdge edge;
        for (Object o : affectedEdgeList()) {
            edge = (TSDEdge) o;
            TSDGraph edgeOwnerGraph = (TSDGraph) edge.getOwner();
            // Edges are removed through the graph manager before their nodes. An affected edge
            // whose two endpoints both stay is left in place.
            if (edge.getSourceNode().isVisited() || edge.getTargetNode().isVisited()) {
                edgeOwnerGraph.getOwnerGraphManager().remove(edge);
                edgesCut.add(edge);
            }
        }

        for (Object o : affectedNodeList()) {
            node = (TSDNode) o;
            ((TSDGraph) node.getOwner()).remove(node);
            nodesCut.add(node);
            node.setVisited(true);
        }

        // After the nodes and edges have been cut, the visited flag
        // should be reset
        for (Object o : affectedNodeList()) {
            node = (TSDNode) o;
            node.setVisited(false);
        }
        // The clipboard is built from the affected lists, which still hold the removed originals.
        // cut does not reset them afterwards.
        rebuildClipboard();
    }

    /**
     * Retrieves the data held by the clipboard, clones it, and inserts the clones into the
     * specified graph object, using the specified location as a position reference. If
     * the graph object is a graph (equivalent to paste-as-new operation), the clipboard's
     * graph is recentered at the specified location; if the graph object is an edge, labels
     * from the edge held by the clipboard are added to it.
     *
     * @param graphObject The graph object to which the clipboard contents are added.
     * @param x           The mouse click's x-coordinate which is the preferred location for where to
     *                    insert the clipboard graph contents.
     * @param y           The mouse click's y-coordinate which is the preferred location for where to
     *                    insert the clipboard graph contents.
     * @param clonedNodes The list that is filled with copies of the clipboard graph nodes added to graph object
     *                    when this method completes.
     * @param clonedEdges The list that is filled with copies of the clipboard graph edges added to graph object
     *                    when this method completes.
     * @param clonedNodeLabels   The list that is filled with copies of the clipboard graph node labels added to graph object
     *                    when this method completes.
     * @param clonedConnectLabels The list that is filled with copies of the clipboard graph connector labels added to graph object
     *                    when this method completes.
     * @param clonedEdgeLabels   The list that is filled with copies of the clipboard graph edge labels added to graph object
     *                    when this method completes.
     * @throws IOException if an exception occurs while reading the clipboard graph manager from the system clipboard.
     */
    public void paste(TSGraphObject graphObject, long x, long y, List clonedNodes, List clonedEdges, List clonedNodeLabels, List clonedConnectLabels, List clonedEdgeLabels) throws IOException {
        paste(graphObject, null, x, y, clonedNodes, clonedEdges, clonedNodeLabels, clonedConnectLabels, clonedEdgeLabels);
    }

    /**
     * Retrieves the data held by the clipboard, clones it, and inserts the clones into the
     * specified graph object, using the specified location as a position reference. If
     * the graph object is a graph (equivalent to paste-as-new operation), the clipboard's
     * graph is recentered at the specified location; if the graph object is an edge, labels
     * from the edge held by the clipboard are added to it.
     *
     * @param graphObject The graph object to which the clipboard contents are added.
     * @param optionData  The option information to persist with the cloned nodes and edges.
     * @param x           The mouse click's x-coordinate which is the preferred location for where to
     *                    insert the clipboard graph contents.
     * @param y           The mouse click's y-coordinate which is the preferred location for where to
     *                    insert the clipboard graph contents.
     * @param clonedNodes The list that is filled with copies of the clipboard graph nodes added to graph object
     *                    when this method completes.
     * @param clonedEdges The list that is filled with copies of the clipboard graph edges added to graph object
     *                    when this method completes.
     * @param clonedNodeLabels   The list that is filled with copies of the clipboard graph node labels added to graph object
     *                    when this method completes.
     * @param clonedConnectLabels The list that is filled with copies of the clipboard graph connector labels added to graph object
     *                    when this method completes.
     * @param clonedEdgeLabels   The list that is filled with copies of the clipboard graph edge labels added to graph object
     *                    when this method completes.
     * @throws IOException if an exception occurs while reading the clipboard graph manager from the system clipboard.
     */
    @SuppressWarnings({ "ConstantConditions" })
    public void paste(TSGraphObject graphObject, TSOptionData optionData, long x, long y, List clonedNodes, List clonedEdges,
                       List clonedNodeLabels, List clonedConnectLabels, List clonedEdgeLabels) throws IOException {
        // A null target returns before the output lists are cleared.
        if (graphObject == null) {
            return;

        }

        if (clonedNodes != null) {
            clonedNodes.clear();
        }

        if (clonedEdges != null) {
            clonedEdges.clear();
        }

        if (clonedEdgeLabels != null) {
            clonedEdgeLabels.clear();
        }

        if (clonedNodeLabels != null) {
            clonedNodeLabels.clear();
        }

        if (clonedConnectLabels != null) {
            clonedConnectLabels.clear();
        }

        // Loads the clipboard content and refills the affected lists before the center is
        // measured.
        fetchClipboardGraphManager(optionData);
        TSConstPoint location = new TSPoint(x, y);
        TSDGraph graph;
        TSDNode node;
        TSDEdge edge;

        // Any other object type pastes nothing, although the clipboard has already been read.
        if (graphObject instanceof TSDGraph) {
            graph = (TSDGraph) graphObject;
            // Each target type measures a different part of the clipboard. A graph uses nodes and
            // edges, a node uses the demo node's labels, a connector uses the demo connector's
            // labels, and an edge uses the demo edge's labels. The measured center moves to (x,
            // y): a clipboard center of (50, 20) and a click at (200, 100) give a paste offset of
            // (150, 80).
            TSPoint center = getCenterOfClipboardGraph(true, false, false, false);
            TSSize pasteOffset = new TSSize(location.getX() - center.getX(), location.getY() - center.getY());
            pasteGraph(graph, pasteOffset, clonedNodes, clonedEdges, optionData);
        }
        else if (graphObject instanceof TSDNode) {
            node = (TSDNode) graphObject;
            TSPoint center = getCenterOfClipboardGraph(false, false, true, false);

            TSSize pasteOffset = new TSSize(location.getX() - center.getX(), location.getY() - center.getY());
            pasteNodeLabels(node, pasteOffset, clonedNodeLabels, optionData);
        }
        else if (graphObject instanceof TSConnector) {
            TSConnector connector = (TSConnector) graphObject;
            TSPoint center = getCenterOfClipboardGraph(false, false, false, true);

            TSSize pasteOffset = new TSSize(location.getX() - center.getX(), location.getY() - center.getY());
            pasteConnectorLabels(connector, pasteOffset, clonedConnectLabels, optionData);
        }
        else if (graphObject instanceof TSDEdge) {
            edge = (TSDEdge) graphObject;
            TSPoint center = getCenterOfClipboardGraph(false, true, false, false);

            TSSize pasteOffset = new TSSize(location.getX() - center.getX(), location.getY() - center.getY());
            pasteEdgeLabels(edge, pasteOffset, clonedEdgeLabels, optionData);
        }

        // Clears the clone references left in the clipboard manager's utility objects, so the next
        // paste starts without stale mappings.
        getClipboardGraphManager().nullifyUtilityObject();
    }

    /**
     * Executes the procedures to perform a duplicate operation on the provided objects and
     * duplicate them according to the provided offset value.
     *
     * @param graphManager         The graph manager containing objects to duplicate.
     * @param inputNodes           The list of original nodes to duplicate.
     * @param inputEdges           The list of original edges to duplicate.
     * @param inputNodeLabels      The list of original node labels to duplicate.
     * @param inputConnectorLabels The list of original connector labels to duplicate.
     * @param inputEdgeLabels      The list of original edge labels to duplicate.
     * @param duplicatedNodes      The list that is filled with the duplicated nodes when this method completes.
     * @param duplicatedEdges      The list that is filled with the duplicated edges when this method completes.
     * @param duplicatedNodeLabels The list that is filled with the duplicated node labels when this method completes.
     * @param duplicatedConnectors The list that is filled with the duplicated connector labels when this method completes.
     * @param duplicatedEdgeLabels The list that is filled with the duplicated edge labels when this method completes.
     * @param offset               The size by which the cloned objects are shifted.
     */
    public void duplicate(TSDGraphManager graphManager, List inputNodes, List inputEdges, List inputNodeLabels, List inputConnectorLabels, List inputEdgeLabels, List duplicatedNodes, List duplicatedEdges, List duplicatedNodeLabels,
                           List duplicatedConnectors, List duplicatedEdgeLabels, TSSize offset) {
        duplicate(graphManager, null, inputNodes, inputEdges, inputNodeLabels, inputConnectorLabels, inputEdgeLabels, duplicatedNodes, duplicatedEdges, duplicatedNodeLabels, duplicatedConnectors, duplicatedEdgeLabels, offset);
    }

    /**
     * Executes the procedures to perform a duplicate operation on the provided objects and
     * duplicate them according to the provided offset value.
     *
     * @param graphManager         The graph manager containing objects to duplicate.
     * @param optionData           The option information to persist with the duplicated objects.
     * @param inputNodes           The list of original nodes to duplicate.
     * @param inputEdges           The list of original edges to duplicate.
     * @param inputNodeLabels      The list of original node labels to duplicate.
     * @param inputConnectorLabels The list of original connector labels to duplicate.
     * @param inputEdgeLabels      The list of original edge labels to duplicate.
     * @param duplicatedNodes      The list that is filled with the duplicated nodes when this method completes.
     * @param duplicatedEdges      The list that is filled with the duplicated edges when this method completes.
     * @param duplicatedNodeLabels The list that is filled with the duplicated node labels when this method completes.
     * @param duplicatedConnectors The list that is filled with the duplicated connector labels when this method completes.
     * @param duplicatedEdgeLabels The list that is filled with the duplicated edge labels when this method completes.
     * @param offset               The size by which the cloned objects are shifted.
     */
    public void duplicate(TSDGraphManager graphManager, TSOptionData optionData, List inputNodes, List inputEdges, List inputNodeLabels, List inputConnectorLabels,
                           List inputEdgeLabels, List duplicatedNodes, List duplicatedEdges, List duplicatedNodeLabels,
                           List duplicatedConnectors, List duplicatedEdgeLabels, TSSize offset) {
        // Returns without touching the output lists when there is no manager or all five input
        // lists are null. An empty but non-null list still runs the operation.
        if (graphManager == null || inputNodes == null && inputEdges == null && inputNodeLabels == null && inputConnectorLabels == null && inputEdgeLabels == null) {
            return;

        }

        if (duplicatedNodes != null) {
            duplicatedNodes.clear();
        }

        if (duplicatedEdges != null) {
            duplicatedEdges.clear();
        }

        if (duplicatedEdgeLabels != null) {
            duplicatedEdgeLabels.clear();
        }

        if (duplicatedNodeLabels != null) {
            duplicatedNodeLabels.clear();
        }

        if (duplicatedConnectors != null) {
            duplicatedConnectors.clear();
        }

        // Passing true keeps the input and affected lists after the clipboard is rebuilt, because
        // the loops below run over them. Duplicating also replaces the clipboard content, since
        // copyGraphs rebuilds and writes it.
        copyGraphs(graphManager, optionData, inputNodes, inputEdges, inputNodeLabels, inputConnectorLabels, inputEdgeLabels, true);
        TSDGraph ownerGraph;
        TSDNode duplicateNode;
        TSDEdge edge;
        TSDNode sourceNode;
        TSDNode targetNode;
        TSNodeLabel nl;
        TSConnectorLabel cl;
        TSEdgeLabel el;
        Map<TSDNode, TSConstPoint> expandedNodes = new HashMap<>();
        for (Object affectedNodeList : affectedNodeList()) {
            duplicateNode = (TSDNode) affectedNodeList;
            ownerGraph = (TSDGraph) duplicateNode.getOwner();

            pasteNode(ownerGraph, duplicateNode, offset, duplicatedNodes, true, optionData, optionData);
            // The clone's center is captured right after it is placed and restored at the end,
            // once its edges and labels exist.
            if (duplicateNode.isExpanded()) {
                TSDNode clonedNode = (TSDNode) duplicateNode.getUtilityObject();
                expandedNodes.put(clonedNode, clonedNode.getLocalCenter());
            }
        }

        for (Object affectedEdgeList : affectedEdgeList()) {
            edge = (TSDEdge) affectedEdgeList;
            ownerGraph = (TSDGraph) edge.getOwner();

            sourceNode = (TSDNode) edge.getSourceNode();
            targetNode = (TSDNode) edge.getTargetNode();
            // An endpoint that was duplicated is replaced by its clone. Otherwise the duplicated
            // edge keeps the original node.
            if (sourceNode.getUtilityObject() != null) {
                sourceNode = (TSDNode) sourceNode.getUtilityObject();
            }

            if (targetNode.getUtilityObject() != null) {
                targetNode = (TSDNode) targetNode.getUtilityObject();
            }

            pasteEdge(ownerGraph, edge, sourceNode, targetNode, offset, duplicatedEdges, true, optionData, optionData);
        }

        for (Object o : affectedNodeLabelList()) {
            nl = (TSNodeLabel) o;
            duplicateNode = (TSDNode) nl.getOwner();
            // Labels whose owner node was duplicated are skipped, because the owner's clone
            // already carries copies of them.
            if (duplicateNode.getUtilityObject() == null) {
                pasteNodeLabel(duplicateNode, nl, offset, duplicatedNodeLabels, true, optionData, optionData);
            }
        }

        for (Object o : affectedConnectorLabelList()) {
            cl = (TSConnectorLabel) o;

            TSConnector duplicateConnector = (TSConnector) cl.getOwner();

            if (duplicateConnector.getUtilityObject() == null) {
                pasteConnectorLabel(duplicateConnector, cl, offset, duplicatedConnectors, true, optionData, optionData);
            }
        }
        for (Object o : affectedEdgeLabelList()) {
            el = (TSEdgeLabel) o;

            TSDEdge ownerEdge = (TSDEdge) el.getOwner();

            if (ownerEdge.getUtilityObject() == null) {
                pasteEdgeLabel(ownerEdge, el, offset, duplicatedEdgeLabels, true, optionData, optionData);
            }
        }

        for (Map.Entry<TSDNode, TSConstPoint> entry : expandedNodes.entrySet()) {
            TSDNode duplicatedNode = entry.getKey();
            TSConstPoint center = entry.getValue();

            // Events are muted while the saved center is restored, and the graph's previous firing
            // state is put back afterwards.
            boolean isFiringEvents = duplicatedNode.getOwnerGraph().isFiringEvents();
            duplicatedNode.getOwnerGraph().setFireEvents(false);
            duplicatedNode.setLocalCenter(center.getX(), center.getY());
            duplicatedNode.getOwnerGraph().setFireEvents(isFiringEvents);
        }
        // Clears the clone references from the source manager, so the next operation does not map
        // originals to these duplicates.
        graphManager.nullifyUtilityObject();
    }

    /**
     * Initializes an empty clipboard graph.
     *
     */
    public void createClipboardGraph() {
        TSDGraph graph;
        TSDNode node;
        TSDEdge edge;
        TSConnector connector;

        getClipboardGraphManager().emptyTopology();

        graph = (TSDGraph) getClipboardGraphManager().addGraph();

        // The hidden node, its connector and the self-loop edge are the demo objects. Loose labels
        // copied without their owners are attached to them, getCenterOfClipboardGraph leaves them
        // out of the bounds, and pasteNode and pasteEdge skip them. They must stay the first node,
        // connector and edge, because the getDemo methods take index 0.
        node = (TSDNode) graph.addNode();
        connector = node.addConnector();
        edge = (TSDEdge) graph.addEdge(node, node);
        node.setVisible(false);
        connector.setVisible(false);
        edge.setVisible(false);

        getClipboardGraphManager().setMainDisplayGraph(graph);
    }

    /**
     * Returns true if the cut paste control has a clipboard to paste from.
     *
     * @return <code>true</code> if there is content on the clipboard.
     */
    public boolean canPaste() {
        boolean canPaste = false;

        // A null clipboard yields false on both paths. On the first path this happens through the
        // caught exception.
        Clipboard clip = getClipboard();

        try {
            // On 1.5 and later the flavor is checked without fetching the whole Transferable.
            // Older runtimes must call getContents, which throws IllegalStateException while the
            // clipboard is unavailable.
            if (TSSystem.isJVM15orAbove()) {
                if (isUsingSystemClipboard() && isUsingXML()) {
                    //hack to accomodate for string contents in the clipboard that are not TSGraphManagers
                    if (clip.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
                        String clipboardContent = (String) clip.getData(DataFlavor.stringFlavor);
                        // Only text that starts with the marker counts, which matches what
                        // readClipboard accepts. Any other string on the system clipboard does not
                        // enable paste.
                        if (clipboardContent.startsWith(clipboardHeaderMarker)) {
                            canPaste = true;
                        }
                    }
                } else {
                    if (clip.isDataFlavorAvailable(graphFlavor)) {
                        canPaste = true;
                    }
                }
            } else {
                Transferable clipboardContent = null;

                if (clip != null) {
                    try {
                        clipboardContent = clip.getContents(this);
                    } catch (IllegalStateException e) {
                        clipboardContent = null;

                        if (TSSystem.getDebugLevel() == 1) {
                            e.printStackTrace();
                        }
                    }
                }

                if (clipboardContent != null) {
                    if (isUsingSystemClipboard() && isUsingXML()) {
                        //hack to accomodate for string contents in the clipboard that are not TSGraphManagers
                        String clipboardContents = (String) clipboardContent.getTransferData(DataFlavor.stringFlavor);
                        if (clipboardContents.startsWith(clipboardHeaderMarker)) {
                            canPaste = true;
                        }
                    } else {
                        if (clipboardContent.isDataFlavorSupported(graphFlavor)) {
                            canPaste = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Unreadable clipboard content means there is nothing to paste.
        }

        return canPaste;
    }

    /**
     * Clears the lists of affected objects.
     */
    public void clearAffectedObjectLists() {
        affectedGraphs.clear();
        affectedNodes.clear();
        affectedEdges.clear();
        affectedEdgeLabels.clear();
        affectedNodeLabels.clear();
        affectedConnectorLabels.clear();
    }

    /**
     * Returns the graph manager that is the source of the cut or copy.
     *
     * @return TSDGraphManager
     */

    TSDGraphManager getSourceGraphManager() {
        return sourceGraphManager;
    }

    /**
     * Initializes the variables for further computations.
     */
    public void setAffectedObjectLists(TSDGraphManager graphManager, TSOptionData optionData, List nodesInput, List edgesInput, List nodeLabels, List connectorLabels, List edgeLabels) {
        // A null manager leaves all previous state untouched.
        if (graphManager != null) {
            sourceGraphManager = graphManager;
            this.optionData = optionData;
            // The lists are stored as given, not copied.
            inputNodes = nodesInput;
            inputEdges = edgesInput;
            inputEdgeLabels = edgeLabels;
            inputNodeLabels = nodeLabels;
            inputConnectorLabels = connectorLabels;

            refreshAffectedLists();
        }
    }

    /**
     * Refreshes the various lists of objects that will be affected by the cut and copy operations.
     *
     */
    void refreshAffectedLists() {
        // Used to mark the graphs and edges processed
        getSourceGraphManager().nullifyUtilityObject();

        clearAffectedObjectLists();
        partiallyAffectedEdges.clear();

        // The order matters. Graph flags come first, then visited and traversed marks on input
        // objects in flagged graphs, then collection by those marks, then intergraph objects, then
        // removal of the marks. Graphs keep "0L" in their utility object until the next
        // nullifyUtilityObject.
        computeAffectedGraphLists();
        markGraphObjectsOfLists(true);

        //Iterate through the objects and collect all of the objects that fall
        //under the marked graphs for processing.
        for (Object o : affectedGraphList()) {
            TSDGraph graph = (TSDGraph) o;
            collectAffectedObjects(graph);
        }

        // Add interGraph objects as they do not nestle in the ChildGraphForest.
        addIntergraphAffectedObjectsToLists();
        markGraphObjectsOfLists(false);
    }

    /**
     * Gets the clipboard graph manager.
     * @return instance of the clipboard graph manager
     */
    public TSDGraphManager getClipboardGraphManager() {
        // Returns null when no manager exists yet and there is no source manager to take the class
        // from.
        if (clipboardGraphManager == null && getSourceGraphManager() != null) {

            try {
                // The clipboard manager is an instance of the source manager's class, created
                // through an accessible no-argument constructor. Any failure falls back to a plain
                // TSDGraphManager.
                clipboardGraphManager = (TSDGraphManager) getSourceGraphManager().getClass().newInstance();
                if (clipboardGraphManager instanceof TSEGraphManager) {
                    // A TSE clipboard manager uses the same cloning manager instance as the
                    // source.
                    TSECloningManager cloningManager =
                            ((TSEGraphManager)getSourceGraphManager()).getCloningManager();
                    ((TSEGraphManager)clipboardGraphManager).setCloningManager(cloningManager);
                }
            } catch (Exception e) {
                // Error instantiating source graph manager, defaulting to TSDGraphManager
                clipboardGraphManager = new TSDGraphManager();
            }
        }

        // The stamp is taken the first time a manager is handed out after the stamp was reset to
        // -1. rebuildClipboard relies on this.
        if (clipboardTimeStamp < 0)
            clipboardTimeStamp = System.currentTimeMillis();

        return clipboardGraphManager;
    }

    /**
     * Iterates through the nodes, edges, node labels and connector labels flagged for cut
     * and marks  the parent graphs of as being cut.  This information is needed later on
     * when the objects are collected for processing which is based on the cut status of the graphs.
     */
    public void computeAffectedGraphLists() {
        TSEdgeLabel el = null;
        TSConnectorLabel cl = null;
        // Initialize the graph flags for the marking process.
        TSDGraphManager graphManager = getSourceGraphManager();
        TSDGraph graphForest = graphManager.getMainDisplayGraph();

        //Iterate through the cut nodes and mark their nested graphs.
        for (Object o : inputNodeList()) {
            TSNode node = (TSNode) o;
            TSDGraph owner = (TSDGraph) node.getOwnerGraph();
            Object graphFlag = node.getOwnerGraph().getUtilityObject();

            if (owner.isViewable() && graphFlag == null) {
                // The nested graphs of a cut node are marked "2L" through the whole tree, hide
                // graphs included. Only "1L" graphs are collected at the end, so these graphs stay
                // out of the list; their content travels with the node's child graph copy. Every
                // later marking step needs an unflagged graph, so a "2L" graph also blocks
                // selections inside it from flagging anything. For that reason this loop must run
                // before the others.
                markNestedGraphs(TSNestingManager.getNestedGraph((TSDNode) node), "2L");
            }
        }

        //Iterate through the cut edges and mark their parent graphs.
        TSEdge edge;
        Iterator edgesIterator;

        for (edgesIterator = inputEdgeList().iterator(); edgesIterator.hasNext();) {
            edge = (TSDEdge) edgesIterator.next();
            Object graphFlag = edge.getOwnerGraph().getUtilityObject();

            if (edge.getOwnerGraph().isViewable() && graphFlag == null)
                edge.getOwnerGraph().setUtilityObject("1L");
        }

        //Iterate through the node labels and mark their parent graphs.
        TSLabel label;
        for (Iterator iterator = inputNodeLabelList().iterator(); iterator.hasNext();) {
            label = (TSNodeLabel) iterator.next();
            Object graphFlag = label.getOwnerGraph().getUtilityObject();

            if (label.getOwnerGraph().isViewable() && graphFlag == null)
                label.getOwnerGraph().setUtilityObject("1L");
        }

        for (Object o : inputConnectorLabelList()) {
            cl = (TSConnectorLabel) o;
            Object graphFlag = cl.getOwnerGraph().getUtilityObject();

            if (cl.getOwnerGraph().isViewable() && graphFlag == null) {
                cl.getOwnerGraph().setUtilityObject("1L");
            }
        }

        //Iterate through the edge labels and mark their parent graphs.
        for (Object o : inputEdgeLabelList()) {
            el = (TSEdgeLabel) o;
            Object graphFlag = el.getOwnerGraph().getUtilityObject();

            if (el.getOwnerGraph().isViewable() && graphFlag == null)
                el.getOwnerGraph().setUtilityObject("1L");
        }

        //Iterate through the cut nodes and mark their parent graphs
        //and their parents as well up to, but not including the main
        //display graph.
        TSDNode node;
        TSDGraph owner;
        Object utilityObject;
        Iterator iterator;

        for (iterator = inputNodeList().iterator(); iterator.hasNext();) {
            node = (TSDNode) iterator.next();
            owner = (TSDGraph) node.getOwnerGraph();
            utilityObject = owner.getUtilityObject();

            if (owner.isViewable() && utilityObject == null) {
                // Walks up through the member that owns each nested graph until it reaches the
                // main display graph, setting "1L" on every graph on the way. This assumes every
                // viewable owner graph lies under the main display graph. The walk is skipped when
                // the node's own graph already carries a flag.
                while (owner != graphForest) {
                    owner.setUtilityObject("1L");
                    owner = (TSDGraph) owner.getParent().getOwnerGraph();
                }

                //Handle main display graph mark.
                if (owner == graphForest && owner.getUtilityObject() == null)
                    owner.setUtilityObject("1L");
            }
        }

        // Now that the nodes, edges and labels have been processed and
        // their owner graphs have been marked using the utilityObject,
        // iterate through the sub graphs and collect all that have had
        // their graphFlag field set.

        SelectionManager list = new SelectionManager();
        TSNestingManager.buildAllNestedGraphList(graphManager.getMainDisplayGraph(), list, false);
        // The main display graph is put first, so the list covers it as well as every nested
        // graph.
        list.add(0, graphManager.getMainDisplayGraph());

        for (SelectionState iter = list.firstCell(); iter != null; iter = iter.next()) {
            TSDGraph graph = (TSDGraph) iter.getObject();
            utilityObject = graph.getUtilityObject();

            if (utilityObject != null) {
                if (utilityObject.equals("1L"))
                    affectedGraphList().add(graph);

                // Every flag, "1L" or "2L", is cleared here. This frees the graph utility objects
                // before markGraphObjectsOfLists sets its own flags.
                graph.nullifyUtilityObject();
            }
        }
    }

    /**
     * Updates the provided graph based on whether it is being cut or unmarked.
     *
     * @param isBeingCut Indicator of whether or not we are marking a graph that is being cut or unmarked.
     */
    public void markGraphObjectsOfLists(boolean isBeingCut) {
        TSDNode node;

        //The string used to indicate that a graph object will be cut.
        String graphFlag = "1L";

        if (!isBeingCut) {
            graphFlag = "0L";
        }

        Object child;

        // Iterate through the affected graphs and change their cut status flag.
        Iterator iterator;

        for (iterator = affectedGraphList().iterator(); iterator.hasNext();) {
            TSDGraph graph = (TSDGraph) iterator.next();
            child = graph.getUtilityObject();

            // The marking pass sets "1L" on every affected graph, and the unmarking pass sets
            // "0L". An unflagged graph is left unflagged when unmarking.
            if (child == null && graphFlag != "0L" || child != null && !child.equals(graphFlag)) {
                graph.setUtilityObject(graphFlag);
            }
        }

        //Clear or set the visited flag based on whether or not the host graph status.
        for (iterator = inputNodeList().iterator(); iterator.hasNext();) {
            node = (TSDNode) iterator.next();
            TSDGraph owner = (TSDGraph) node.getOwnerGraph();
            child = owner.getUtilityObject();

            // An input node flips only when its owner graph carries the current flag, or carries
            // no flag during the unmarking pass.
            if (owner != null && owner.isViewable() && (child == null && graphFlag == "0L" || child != null && child.equals(graphFlag))) {
                if (node.isVisited() != isBeingCut) {
                    node.setVisited(isBeingCut);
                }
            }

        }

        // Clear or set the edge traversal flag based on whether or not the host graph status.
        TSDEdge edge;

        for (iterator = inputEdgeList().iterator(); iterator.hasNext();) {
            edge = (TSDEdge) iterator.next();
            TSDGraph owner = (TSDGraph) edge.getOwnerGraph();
            child = owner.getUtilityObject();

            // By operator precedence, a viewable intergraph edge is set on every pass. The flag,
            // traversed and meta-edge tests apply only to edges whose owner graph is flagged.
            if (edge.isIntergraphEdge() && edge.isViewable() || owner != null && owner.isViewable()
                    && (child == null && graphFlag == "0L" || child != null && child.equals(graphFlag))
                    && edge.isTraversed() != isBeingCut && !edge.isMetaEdge()) {
                edge.setTraversed(isBeingCut);
            }
        }

        // On the marking pass these lists are still empty, because refreshAffectedLists cleared
        // them. These loops only take effect on the unmarking pass, where they clear the flags of
        // the collected objects.
        for (iterator = affectedNodeList().iterator(); iterator.hasNext();) {
            node = (TSDNode) iterator.next();

            if (node.isVisited() != isBeingCut) {
                node.setVisited(isBeingCut);
            }
        }

        for (iterator = affectedEdgeList().iterator(); iterator.hasNext();) {
            edge = (TSDEdge) iterator.next();

            if (edge.isTraversed() != isBeingCut) {
                edge.setTraversed(isBeingCut);
            }

        }
        for (iterator = affectedNodeLabelList().iterator(); iterator.hasNext();) {
            TSNodeLabel nl = (TSNodeLabel) iterator.next();

            if (nl.isMarked() != isBeingCut) {
                nl.setMarked(isBeingCut);
            }
        }
        for (iterator = affectedConnectorLabelList().iterator(); iterator.hasNext();) {
            TSConnectorLabel cl = (TSConnectorLabel) iterator.next();

            if (cl.isMarked() != isBeingCut) {
                cl.setMarked(isBeingCut);
            }
        }

        for (iterator = affectedEdgeLabelList().iterator(); iterator.hasNext();) {
            TSEdgeLabel el = (TSEdgeLabel) iterator.next();

            if (el.isMarked() != isBeingCut) {
                el.setMarked(isBeingCut);
            }
        }
    }

    /**
     * Gets the list of graphs affected by the cut and copy operations.
     *
     * @return list of affected graphs.
     */
    public List affectedGraphList() {
        return affectedGraphs;
    }

    /**
     * Given a graph, adds all of it's affected objects to their respective lists of affected objects.
     * @param graph The graph, whose objects are collected.
     */
    void collectAffectedObjects(TSDGraph graph) {
        Iterator childOfGraphObjects;

        //Add the visited nodes of the graph to the list of visited nodes.
        for (childOfGraphObjects = graph.nodes().iterator(); childOfGraphObjects.hasNext();) {
            TSDNode node = (TSDNode) childOfGraphObjects.next();

            // Only members marked by markGraphObjectsOfLists are taken, so the other members of
            // the graph stay out.
            if (node.isVisited()) {
                affectedNodes.add(node);
            }
        }

        //Add the traversed edges of the graph to the list of traversed edges.
        for (childOfGraphObjects = graph.edges().iterator(); childOfGraphObjects.hasNext();) {
            TSDEdge edge = (TSDEdge) childOfGraphObjects.next();

            if (edge.isTraversed()) {
                affectedEdges.add(edge);
            }
        }

        //Unmark all the edge labels.
        for (Object aList : inputEdgeLabelList()) {
            // The marks are cleared first because the mark is the duplicate guard below. They can
            // be left over from an earlier pass.
            TSEdgeLabel el = (TSEdgeLabel) aList;
            el.setMarked(false);
        }

        // Labels are marked as they are added, so that they are skipped when encountered again.
        for (Object aList : inputEdgeLabelList()) {
            TSEdgeLabel el = (TSEdgeLabel) aList;
            if (el.getOwnerGraph() == graph && !el.isMarked()) {
                el.setMarked(true);
                affectedEdgeLabels.add(el);
            }
        }

        for (Object aList : inputNodeLabelList()) {
            TSNodeLabel nl = (TSNodeLabel) aList;
            if (nl.getOwnerGraph() == graph && !nl.isMarked()) {
                nl.setMarked(true);
                affectedNodeLabels.add(nl);
            }
        }
        for (Object aList : inputConnectorLabelList()) {
            TSConnectorLabel cl = (TSConnectorLabel) aList;
            // Connector labels whose connector is itself marked are skipped.
            if (cl.getOwnerGraph() == graph && !cl.isMarked() && !cl.getOwner().isMarked()) {
                cl.setMarked(true);
                affectedConnectorLabels.add(cl);
            }
        }
    }

    /**
     * Explicitly look for intergraph objects, this is because the childGraphForest of the graph
     * does not create a parent-child hierarchy for intergraphs.
     */
    public void addIntergraphAffectedObjectsToLists() {
        TSDGraphManager graphManager = getSourceGraphManager();
        TSDGraph interGraph = null;

        if (graphManager != null) {

            interGraph = (TSDGraph) graphManager.queryIntergraph();
        }

        //If there is an interGraph, then find the traversed edges and found edge labels.
        if (interGraph != null) {
            // Intergraph edges are not part of the nested graph tree, so they are taken from the
            // manager's intergraph edge list by their traversed mark.
            for (Object object : graphManager.intergraphEdges()) {
                TSDEdge edge1 = (TSDEdge) object;
                if (edge1.isTraversed()) {
                    affectedEdges.add(edge1);
                }
            }

            for (Object o : inputEdgeLabelList()) {
                TSEdgeLabel el = (TSEdgeLabel) o;
                if (el.getOwnerGraph() == interGraph) {
                    affectedEdgeLabels.add(el);
                    el.setMarked(true);
                }
            }

            // The intergraph is added at most once.
            if (!affectedGraphList().contains(interGraph)) {
                affectedGraphList().add(interGraph);
            }

        }
    }

    /**
     * Gets the list of nodeLabels affected by the cut and paste operations.
     *
     * @return The list of affected nodeLabels.
     */
    public List affectedNodeLabelList() {
        return affectedNodeLabels;
    }

    /**
     * Gets the list of edgeLabels affected by the cut and paste operations.
     *
     * @return The list of affected edgeLabels.
     */
    public List affectedEdgeLabelList() {
        return affectedEdgeLabels;
    }

    /**
    * Returns the list of connector labels affected by the cut/copy/paste operations
    *
    * @return The list of affected connector labels.
    */
    public List affectedConnectorLabelList() {
        return affectedConnectorLabels;
    }

    /**
     * Gets the graph currently being utilized by this cut/copy paste operation.
     *
     * @return The clipboard graph.
     */
    public TSDGraph getClipboardGraph() {
        TSDGraphManager clipboardGraphManager = queryClipboardGraphManager();
        TSDGraph graph = null;

        if (clipboardGraphManager != null) {
            graph = clipboardGraphManager.getMainDisplayGraph();
        }

        return graph;
    }

    /**
     * Copies the clipboard graph manager to the clipboard.
     */
    private void writeClipboard() {
        try {
            Transferable clipboardContent;
            if (isUsingSystemClipboard() && isUsingXML()) {
                StringWriter xmlWriter = new StringWriter();
                // Clipboard text layout, one item per line: the marker followed directly by the
                // time stamp, then the graph manager class name, then the option data class name
                // or the word "null", then the XML. readClipboard reads the lines in exactly this
                // order, so the two methods must change together.
                xmlWriter.write(clipboardHeaderMarker);
                xmlWriter.write(Long.toString(clipboardTimeStamp));
                xmlWriter.write('\n');

                xmlWriter.write(clipboardGraphManager.getClass().getName());
                xmlWriter.write('\n');

                if (clipboardOptionData != null) {
                    xmlWriter.write(clipboardOptionData.getClass().getName());
                    xmlWriter.write('\n');
                } else {
                    xmlWriter.write("null");
                    xmlWriter.write('\n');
                }
                xmlWrite(xmlWriter, clipboardGraphManager, clipboardOptionData);
                xmlWriter.close();

                String xmlGraph = xmlWriter.toString();

                clipboardContent = new StringSelection(xmlGraph);
            } else {
                // Without XML, or on a clipboard other than the system one, the manager object
                // itself is placed on the clipboard.
                clipboardContent = new GraphTransferable(clipboardGraphManager);

            }

            // This object becomes the clipboard owner. lostOwnership does nothing, so losing
            // ownership leaves the in-memory clipboard manager as it is.
            getClipboard().setContents(clipboardContent, this);
        } catch (Exception ex1) {

            // Failures are printed at level 2 and not thrown. The in-memory clipboard manager is
            // kept even when the clipboard itself was not updated.
            TSSystem.printException(ex1, 2);
        }
    }

    /**
     * Gets the list of nodes affected by the cut and paste operations.
     *
     * @return list of affected nodes.
     */
    public List affectedNodeList() {
        return affectedNodes;
    }

    /**
     * Gets the list of edges affected by the cut and paste operations.
     *
     * @return list of affected edges.
     */
    public List affectedEdgeList() {
        return affectedEdges;
    }

    /**
     * Gets the list of partially affected or dangling edges for cut and paste operations.
     * @return list of partially affected or dangling edges
     */
    public List partiallyAffectedEdgeList() {
        return partiallyAffectedEdges;
    }

    /**
     * Gets the demo edge.
     * @return the demo edge
     */
    public TSDEdge getDemoEdge() {
        TSDEdge clipboardEdge = null;

        if (getClipboardGraphManager() != null) {
            TSDGraph clipboardGraph = getClipboardGraphManager().getMainDisplayGraph();
            if (clipboardGraph != null) {
                // The demo edge is the first edge because createClipboardGraph adds it right after
                // emptying the topology. An empty edge list makes get(0) throw.
                clipboardEdge = (TSDEdge) clipboardGraph.edges().get(0);
            }
        }

        return clipboardEdge;
    }

    /**
     * Gets the demo node.
     * @return the demo node.
     */
    public TSDNode getDemoNode() {
        TSDNode clipboardNode = null;

        if (getClipboardGraphManager() != null) {
            TSDGraph clipboardGraph = getClipboardGraphManager().getMainDisplayGraph();

            if (clipboardGraph != null) {
                // Index 0 is the demo node added by createClipboardGraph.
                clipboardNode = (TSDNode) clipboardGraph.nodes().get(0);
            }
        }

        return clipboardNode;
    }

    /**
     * Gets the demo connector.
     * @return the demo connector.
     */
    public TSConnector getDemoConnector() {
        TSConnector clipboardConnector = null;
        TSDNode demoNode = getDemoNode();

        if (demoNode != null) {
            clipboardConnector = (TSConnector) demoNode.connectors().get(0);
        }

        return clipboardConnector;
    }

    /**
     * Gets the center of the clipboard graph based on specified inclusions.
     *
     * @param E A flag for including clipboard graph nodes and edges in the calculation.
     * @param EL A flag for including clipboard graph edge labels in the calculation.
     * @param NL A flag for including clipboard graph node labels in the calculation.
     * @param CL A flag for including clipboard graph connector labels in the calculation.
     * @return The final computed center of the clipboard graph.
     */
    public TSPoint getCenterOfClipboardGraph(boolean E, boolean EL, boolean NL, boolean CL) {
        TSGraph graph = getClipboardGraph();

        boolean firstObject = true;
        TSRect clipboardBounds = new TSRect();
        TSRect graphBounds;

        if (E) {
            // Calculate the center based on graph edges.
            for (Object o : graph.edges()) {
                TSDEdge edge = (TSDEdge) o;
                if (edge != getDemoEdge()) {
                    graphBounds = new TSRect(edge.getLocalBounds());

                    if (firstObject) {
                        clipboardBounds = new TSRect(graphBounds);
                        firstObject = false;
                    } else {
                        clipboardBounds.merge(graphBounds);
                    }
                }
            }

            // Calculate the node center based on node positions.
            for (Object value : graph.nodes()) {
                TSDNode node = (TSDNode) value;
                if (node != getDemoNode()) {
                    graphBounds = new TSRect(node.getLocalBounds());
                    if (firstObject) {
                        clipboardBounds = new TSRect(graphBounds);
                        firstObject = false;
                    } else {
                        clipboardBounds.merge(graphBounds);
                    }
                }
            }
        }

        // Calculate the edge label center based on positions.
        if (EL) {

            // The demo edge's labels are the loose edge labels copied without their owner.
            for (Object o : getDemoEdge().labels()) {
                TSEdgeLabel el = (TSEdgeLabel) o;
                graphBounds = new TSRect(el.getLocalBounds());

                if (firstObject) {
                    clipboardBounds = new TSRect(graphBounds);
                    firstObject = false;
                } else {
                    clipboardBounds.merge(graphBounds);
                }
            }
        }

        // Calculate the node label center based on positions.
        if (NL) {

            for (Object o : getDemoNode().labels()) {
                TSNodeLabel nl = (TSNodeLabel) o;
                graphBounds = new TSRect(nl.getLocalBounds());

                if (firstObject) {
                    clipboardBounds = new TSRect(graphBounds);
                    firstObject = false;
                } else {
                    clipboardBounds.merge(graphBounds);
                }
            }
        }
        // Calculate the connector label center based on positions.
        if (CL) {

            for (Object o : getDemoConnector().labels()) {
                TSConnectorLabel cl = (TSConnectorLabel) o;
                graphBounds = new TSRect(cl.getLocalBounds());

                if (firstObject) {
                    clipboardBounds = new TSRect(graphBounds);
                    firstObject = false;
                } else {
                    clipboardBounds.merge(graphBounds);
                }
            }
        }

        // When no object is included, the center of the empty default TSRect is returned.
        return new TSPoint(clipboardBounds.getCenter());
    }

    /**
     * Gets the clipboard graph manager.
     *
     * @return The clipboard graph manager.
     */
    public TSDGraphManager queryClipboardGraphManager() {
        return clipboardGraphManager;
    }

    /**
     * Gets the list of input nodes affected by the cut and paste operations.
     *
     * @return list of input nodes affected cut and paste operations.
     */
    public List inputNodeList() {
        return inputNodes;
    }

    /**
     * Gets the list of input edges affected by the cut and paste operations.
     *
     * @return list of input edges affected cut and paste operations.
     */
    public List inputEdgeList() {
        return inputEdges;
    }

    /**
     * Gets the list of input node labels affected by the cut and paste operations.
     *
     * @return list of input node labels affected cut and paste operations.
     */
    public List inputNodeLabelList() {
        return inputNodeLabels;
    }

    /**
     * Gets the list of input edge labels affected by the cut and paste operations.
     *
     * @return list of input edge labels affected cut and paste operations.
     */
    public List inputEdgeLabelList() {
        return inputEdgeLabels;
    }

    /**
     * Gets the list of input connector labels affected by the cut and paste operations.
     *
     * @return list of input connector labels affected cut and paste operations.
     */
    public List inputConnectorLabelList() {
        return inputConnectorLabels;
    }

    /**
     * Given a graph, sets a custom graph flag for a graph and all of it's nested graphs.
     *
     * @param gr        The graph, whose nested graphs are marked.
     * @param graphFlag The graph flag, used to mark the objects on which an operation will be executed.
     */
    void markNestedGraphs(TSDGraph gr, String graphFlag) {
        if (gr != null) {
            Object gf = gr.getUtilityObject();

            if (gf == null && graphFlag != "0L" || gf != null && !gf.equals(graphFlag)) {
                gr.setUtilityObject(graphFlag);

                java.util.List list = new Vector();
                TSNestingManager.buildNestedGraphList(gr, list, false);

                if (gr.hideGraph() != null) {
                    if ((gr.hideGraph().numberOfNodes() != 0 || gr.hideGraph().numberOfEdges() != 0
                            || gr.hideGraph().numberOfDisconnectedEdges() != 0)) {
                        list.add(gr.hideGraph());
                    }
                }

                for (Object o : list) {
                    TSDGraph nestedGraph = (TSDGraph) o;
                    markNestedGraphs(nestedGraph, graphFlag);
                }
            }

        }

    }

    /**
     * Regenerates the system clipboard and clipboard graph manager.
     *
     */
    void rebuildClipboard() {
        getClipboardGraphManager().emptyTopology();
        // Resetting the stamp makes the getClipboardGraphManager call inside createClipboardGraph
        // take a fresh time. writeClipboard then puts that time in the header, so every copy
        // carries a stamp of its own rather than -1.
        clipboardTimeStamp = -1;

        createClipboardGraph();
        populateClipboardGraph();
        writeClipboard();
    }

    /**
     * Fills the ClipboardGraphManager with the graph elements to be transferred to
     * the system Clipboard.
     */
    void populateClipboardGraph() {
        TSSize offset = new TSSize(0, 0);

        // For a deep manager, the clipboard's child graph forest is emptied before cloning, and
        // expansions are replicated after it.
        if (!getSourceGraphManager().deep()) {
            cloneClipboardContents(getClipboardGraph(), offset);
        } else {

            getClipboardGraphManager().getChildGraphForest().emptyTopology();
            cloneClipboardContents(getClipboardGraph(), offset);
            updateCopiedExpansions();
        }
        // Nullify the utility objects for the selected nodes and edges.
        getSourceGraphManager().nullifyUtilityObject();
    }

    /**
     * Clones the addressed graph elements onto the addressed target graph.
     *
     * @param graph  The graph to which the element objects are cloned.
     * @param offset The preferred offset that is applied to the cloned objects.
     */
    @SuppressWarnings("unchecked")
    private void cloneClipboardContents(TSDGraph graph, TSSize offset) {
        TSDNode clone;
        if (optionData != null && clipboardGraphManager != null) {
            try {
                // The option data copy is built through a constructor that takes a TSDGraphManager
                // and is bound to the clipboard manager. Any failure leaves clipboardOptionData
                // null, and cloning goes on without option values.
                clipboardOptionData = (TSOptionData) optionData.getClass().getConstructor(TSDGraphManager.class).newInstance(clipboardGraphManager);

                if (clipboardOptionData instanceof TSServiceInputData && optionData instanceof TSServiceInputData) {
                    ((TSServiceInputData) clipboardOptionData).setInternalServiceName(((TSServiceInputData) optionData)
                                                                                      .getInternalServiceName());
                }
            } catch (Exception e) {
                clipboardOptionData = null;
            }
        } else {
            clipboardOptionData = null;
        }
        // While this flag is set, each clone() leaves the clone in the original's utility object.
        // The edge, connector, child graph and option steps below find clones through it. The
        // helpers called below set the flag themselves and clear it when they return.
        TSGraphObject.setStoreCloneInUtilityObject(true);

        for (Object o : affectedNodeList()) {
            TSDNode node = (TSDNode) o;
            TSDGraph ownerGraph;

            if (graph != null) {
                ownerGraph = graph;
            } else {
                ownerGraph = (TSDGraph) node.getOwnerGraph();
            }

            clone = (TSDNode) node.clone();
            ownerGraph.insert(clone);

            TSDGraph childGraph = (TSDGraph) node.getChildGraph();

            if (childGraph != null) {
                copyChildGraphs(node, ownerGraph.getOwnerGraphManager());
            }

            copyNodeOptions(node, clone, optionData, clipboardOptionData);
            if (clone != null) {
                // Non-local bounds are used because every node lands in the one flat clipboard
                // graph, whatever its nesting in the source.
                clone.setLocalBoundsInternal(node.getBounds());
            }
        }

        for (Object o : getSourceGraphManager().intergraphEdges()) {
            TSDEdge e = (TSDEdge) o;
            TSDNode sn = (TSDNode) e.getSourceNode();
            TSDNode tn = (TSDNode) e.getTargetNode();
            TSDGraph og1 = (TSDGraph) sn.getOwner();
            TSDGraph og2 = (TSDGraph) tn.getOwner();

            TSDGraph commonGraph = (TSDGraph) og2.getOwnerGraphManager().getCommonOwnerGraph(og1, og2);
            boolean include = false;

            while (!include && commonGraph != null) {
                // An intergraph edge is included when some graph, from the common owner upward,
                // has been cloned (its utility object holds the graph clone) or is the child graph
                // of an affected edge. Intergraph edges inside copied child graphs therefore come
                // along.
                include = include | (commonGraph.getUtilityObject() instanceof TSDGraph) | (commonGraph.getParent() != null && affectedEdges.contains(commonGraph.getParent()));

                if (commonGraph.getParent() != null) {
                    // The walk climbs through the parent's transform graph. It stops at the first
                    // match or at a graph without a parent.
                    commonGraph = (TSDGraph) commonGraph.getParent().getTransformGraph();
                } else {
                    commonGraph = null;
                }

            }

            if (include && !affectedEdgeList().contains(e)) {
                affectedEdgeList().add(e);
            }
        }

        if (getSourceGraphManager().queryIntergraph() != null && TSHidingManager.hasHiddenEdges((TSDGraph) getSourceGraphManager().queryIntergraph())) {
            for (Object o : ((TSDGraph) getSourceGraphManager().queryIntergraph()).hideGraph().disconnectedEdges()) {
                TSDEdge e = (TSDEdge) o;
                TSDNode sn = (TSDNode) e.getSourceNode();
                TSDNode tn = (TSDNode) e.getTargetNode();
                TSDGraph og1 = (TSDGraph) sn.getOwner();
                TSDGraph og2 = (TSDGraph) tn.getOwner();

                // A hidden endpoint is owned by a hide graph. The graph it hides from is used
                // instead, so the common owner is found in the visible hierarchy.
                if (og1.isHideGraph()) {
                    og1 = og1.hideFromGraph();
                }

                if (og2.isHideGraph()) {
                    og2 = og2.hideFromGraph();
                }

                TSDGraph commonGraph = (TSDGraph) og2.getOwnerGraphManager().getCommonOwnerGraph(og1, og2);
                boolean include = false;

                while (!include && commonGraph != null) {
                    include = include | (commonGraph.getUtilityObject() instanceof TSDGraph) | (commonGraph.getParent() != null && affectedEdges.contains(commonGraph.getParent()));

                    if (commonGraph.getParent() != null) {
                        commonGraph = (TSDGraph) commonGraph.getParent().getTransformGraph();
                    } else {
                        commonGraph = null;
                    }

                }

                if (include && !affectedEdgeList().contains(e)) {
                    affectedEdgeList().add(e);
                }
            }
        }

        TSDEdge edge;
        TSDGraph ownerGraph;
        TSDNode sourceNode;
        TSDNode targetNode;

        for (Object o : affectedEdgeList()) {
            edge = (TSDEdge) o;
            sourceNode = (TSDNode) edge.getSourceNode();
            targetNode = (TSDNode) edge.getTargetNode();

            // An edge is cloned only when at least one endpoint was cloned. An edge in the
            // affected list whose two endpoints were both left out never reaches the clipboard.
            if (sourceNode.getUtilityObject() != null || targetNode.getUtilityObject() != null) {
                if (graph != null) {
                    ownerGraph = graph;
                } else {
                    ownerGraph = (TSDGraph) edge.getOwnerGraph();
                }

                cloneEdge(edge, sourceNode, targetNode, ownerGraph, offset);
            }
        }

        TSEdgeLabel edgeLabel;
        TSEdgeLabel clonedLabel;
        TSDEdge edgeToAttachTo = getDemoEdge();

        for (Object o : affectedEdgeLabelList()) {
            edgeLabel = (TSEdgeLabel) o;

            // With a target graph, every loose label goes to the demo edge. Only with a null
            // target does a label return to its own owner. The node and connector label loops
            // below follow the same rule.
            if (graph == null) {
                edgeToAttachTo = (TSDEdge) edgeLabel.getOwner();
            }

            clonedLabel = (TSEdgeLabel) edgeLabel.clone();
            edgeToAttachTo.insert(clonedLabel);

            copyOptionValues(edgeLabel, clonedLabel, optionData, clipboardOptionData);
            if (clonedLabel != null) {
                clonedLabel.setLocalBounds(edgeLabel.getBounds());
            }
        }

        TSNodeLabel nodeLabel;
        TSNodeLabel clonedNodeLabel;
        Iterator nodeLabelIterator = affectedNodeLabelList().iterator();
        TSDNode nodeToAttachTo = getDemoNode();

        while (nodeLabelIterator.hasNext()) {
            nodeLabel = (TSNodeLabel) nodeLabelIterator.next();

            if (graph == null) {
                nodeToAttachTo = (TSDNode) nodeLabel.getOwner();
            }

            clonedNodeLabel = (TSNodeLabel) nodeLabel.clone();
            nodeToAttachTo.insert(clonedNodeLabel);

            copyOptionValues(nodeLabel, clonedNodeLabel, optionData, clipboardOptionData);
            if (clonedNodeLabel != null) {
                clonedNodeLabel.setLocalBounds(nodeLabel.getBounds());
            }
        }

        TSConnectorLabel connectorLabel;
        TSConnectorLabel clonedConnectorLabel;
        Iterator connectorLabelIterator = affectedConnectorLabelList().iterator();
        TSConnector connectorToAttachTo = getDemoConnector();

        while (connectorLabelIterator.hasNext()) {
            connectorLabel = (TSConnectorLabel) connectorLabelIterator.next();

            if (graph == null) {
                connectorToAttachTo = (TSConnector) connectorLabel.getOwner();
            }

            clonedConnectorLabel = (TSConnectorLabel) connectorLabel.clone();
            connectorToAttachTo.insert(clonedConnectorLabel);

            copyOptionValues(connectorLabel, clonedConnectorLabel, optionData, clipboardOptionData);
            if (clonedConnectorLabel != null) {
                clonedConnectorLabel.setLocalBounds(connectorLabel.getBounds());
            }
        }

        TSGraphObject.setStoreCloneInUtilityObject(false);
    }

    /**
     * Traverses the children forest elements to find cut nodes or edges and updates their
     * expansions accordingly. The search for nodes or edges contained in inside children
     * graphs is  recursive.
     */
    private void updateCopiedExpansions() {
        if (getSourceGraphManager() != null) {
            // Nodes and edges are both walked because both can own child graphs. Only nodes get
            // their expansion state copied.
            Vector nodesToUpdate = new Vector(affectedNodeList());
            nodesToUpdate.addAll(affectedEdgeList());

            for (Object object : nodesToUpdate) {
                TSGraphMember member = (TSGraphMember) object;
                TSDGraph childGraph = (TSDGraph) member.getChildGraph();
                TSGraphMember pastedMember = (TSGraphMember) member.getUtilityObject();
                // The member's child graph is updated before the member itself is expanded.
                updateGraphExpansions(childGraph);

                if (member instanceof TSDNode) {
                    TSDNode node = (TSDNode) member;
                    TSDNode pastedNode = (TSDNode) pastedMember;

                    if (node.isExpanded() && pastedNode != null) {
                        ((TSDGraphManager) pastedNode.getOwnerGraphManager()).expandNodeOnCopy(pastedNode);
                        pastedNode.expandedNodeExtension().copy(node.expandedNodeExtension());
                    }
                }
            }

            // Bounds are refreshed for every clipboard graph once the expansions are in place.
            for (Object o : getClipboardGraphManager().graphs(false)) {
                TSDGraph tsdGraph = (TSDGraph) o;
                tsdGraph.updateBounds();
            }
        }
    }

    /**
     * Updates expansion formats of the nodes inside a graph.
     *
     * @param graph The graph whose constituents' expansions are updated.
     */
    private void updateGraphExpansions(TSDGraph graph) {
        if (graph != null) {
            Vector nodesToUpdate = new Vector(graph.nodes());
            nodesToUpdate.addAll(graph.edges());

            TSGraph hideGraph = graph.hideGraph();

            if (hideGraph != null) {
                nodesToUpdate.addAll(hideGraph.nodes());
                nodesToUpdate.addAll(hideGraph.edges());
                nodesToUpdate.addAll(hideGraph.disconnectedEdges());

            }

            // Hidden members, including disconnected edges, are walked as well, so expansions
            // inside hidden parts are replicated.
            for (Object object : nodesToUpdate) {
                TSGraphMember member = (TSGraphMember) object;
                TSGraphMember pastedMember = (TSGraphMember) member.getUtilityObject();
                TSDGraph childGraph = (TSDGraph) member.getChildGraph();

                if (childGraph != null) {
                    updateGraphExpansions(childGraph);
                }

                if (member instanceof TSDNode) {
                    TSDNode node = (TSDNode) member;
                    TSDNode pastedNode = (TSDNode) pastedMember;

                    if (node.isExpanded() && pastedNode != null) {
                        ((TSDGraphManager) pastedNode.getOwnerGraphManager()).expandNodeOnCopy(pastedNode);
                        pastedNode.expandedNodeExtension().copy(node.expandedNodeExtension());
                    }
                }
            }
        }
    }

    /**
     * Clones a single edge into a target graph.
     *
     * @param edge       The edge that is cloned.
     * @param sourceNode The source node of the cloned edge.
     * @param targetNode The target node of the cloned edge.
     * @param graph      The graph into which the cloned edge is inserted upon creation.
     * @param offset     The preferred offset that is applied to the cloned objects.
     */
    private void cloneEdge(TSDEdge edge, TSDNode sourceNode, TSDNode targetNode, TSDGraph graph, TSSize offset) {
        TSPNode sourcePoint;
        TSPoint sourcePathNodePoint;
        TSPNode targetPoint;
        TSGraphObject.setStoreCloneInUtilityObject(true);

        Iterator edgesIterator = null;
        Iterator clonedEdgesIterator = null;

        Iterator labelIterator;
        Iterator targetLabelIterator;
        TSEdgeLabel sourceLabel;
        TSEdgeLabel targetlabel;

        TSDGraph og1;
        TSDGraph og2;

        boolean partiallyAffectedEdge;
        TSDEdge clone = (TSDEdge) edge.clone();

        partiallyAffectedEdge = false;

        // An endpoint without a clone stays the source's own node, which makes this a partially
        // affected edge. Such a clone is inserted directly into the target graph and listed in
        // partiallyAffectedEdges, which pasteGraph pastes first.
        if (sourceNode.getUtilityObject() == null) {
            clone.setSourceNode(sourceNode);
            partiallyAffectedEdge = true;
        } else {
            clone.setSourceNode((TSDNode) sourceNode.getUtilityObject());
        }

        if (targetNode.getUtilityObject() == null) {
            clone.setTargetNode(targetNode);
            partiallyAffectedEdge = true;
        } else {
            clone.setTargetNode((TSDNode) targetNode.getUtilityObject());
        }

        if (clone != null) {
            TSDNode o2s = (TSDNode) edge.getSourceNode();
            TSDNode o2t = (TSDNode) edge.getTargetNode();
            og1 = (TSDGraph) o2s.getOwner();
            og2 = (TSDGraph) o2t.getOwner();

            TSDGraph og3c = (TSDGraph) og1.getOwnerGraphManager().getCommonOwnerGraph(og1, og2);

            if (og3c != null) {
                // Bends and labels are only moved if the common graph has not been cloned.
                if (!(og3c.getUtilityObject() instanceof TSDGraph)) {
                    edgesIterator = edge.pathNodes().iterator();
                    clonedEdgesIterator = clone.pathNodes().iterator();

                    while (edgesIterator.hasNext() && clonedEdgesIterator.hasNext()) {
                        sourcePoint = (TSPNode) edgesIterator.next();
                        sourcePathNodePoint = new TSPoint();
                        sourcePoint.getLocalCenter(sourcePathNodePoint);

                        // Each path node and label center is passed through the common graph's
                        // expanded transform before the offset is added.
                        og3c.expandedTransformPoint(sourcePathNodePoint);

                        sourcePathNodePoint.moveBy(offset);
                        targetPoint = (TSPNode) clonedEdgesIterator.next();

                        targetPoint.assignCenter(sourcePathNodePoint.getX(), sourcePathNodePoint.getY());
                    }

                    labelIterator = edge.labels().iterator();
                    targetLabelIterator = clone.labels().iterator();

                    while (labelIterator.hasNext() && targetLabelIterator.hasNext()) {
                        sourceLabel = (TSEdgeLabel) labelIterator.next();
                        sourcePathNodePoint = new TSPoint(sourceLabel.getLocalCenter());
                        og3c.expandedTransformPoint(sourcePathNodePoint);
                        sourcePathNodePoint.moveBy(offset);

                        targetlabel = (TSEdgeLabel) targetLabelIterator.next();
                        targetlabel.assignCenter(sourcePathNodePoint.getX(), sourcePathNodePoint.getY());

                    }
                }

            }

        }

        TSDGraphManager gom;

        if (partiallyAffectedEdge) {
            graph.insert(clone);
            partiallyAffectedEdges.add(clone);
        } else {
            // A hidden edge whose hide graph belongs to the intergraph goes into the target
            // manager's intergraph hide graph. Every other complete edge goes through the
            // manager's insert with its endpoints.
            if (edge.getOwnerGraph().isHideGraph()) {
                // A disconnected hidden edge, which may be an intergraph edge
                TSDGraph hg = (TSDGraph) edge.getOwnerGraph();
                if (hg.hideFromGraph().isIntergraph()) {
                    gom = (TSDGraphManager) graph.getOwnerGraphManager();
                    TSDGraph interGraph = (TSDGraph) gom.intergraph();
                    TSDGraph copyHG = interGraph.allocateHideGraph();
                    copyHG.insert(clone);
                } else {
                    gom = (TSDGraphManager) graph.getOwner();
                    gom.insert(clone, clone.getSourceNode(), clone.getTargetNode());
                }
            } else {
                gom = (TSDGraphManager) graph.getOwner();
                gom.insert(clone, clone.getSourceNode(), clone.getTargetNode());
            }
        }

        TSDGraph childGraph = (TSDGraph) edge.getChildGraph();
        if (childGraph != null) {
            copyChildGraphs(edge, clone.getOwnerGraphManager());
        }

        // Connectors follow the same rule as endpoints. The clone gets the connector's clone if
        // there is one, and otherwise the source connector itself.
        if (edge.getSourceConnector() != null) {
            if (edge.getSourceConnector().getUtilityObject() != null) {
                clone.setSourceConnector((TSConnector) edge.getSourceConnector().getUtilityObject());
            } else {
                clone.setSourceConnector(edge.getSourceConnector());
            }
        }

        if (edge.getTargetConnector() != null) {
            if (edge.getTargetConnector().getUtilityObject() != null) {
                clone.setTargetConnector((TSConnector) edge.getTargetConnector().getUtilityObject());
            } else {
                clone.setTargetConnector(edge.getTargetConnector());
            }
        }

        copyEdgeOptions(edge, clone, optionData, clipboardOptionData);
        TSGraphObject.setStoreCloneInUtilityObject(false);
    }
    /**
     * Clones a graph and inserts the result in the provided graph.
     *
     * @param hostGraph   The graph into which the source graph is cloned.
     * @param offset      The preferred offset that is applied to the cloned objects.
     * @param clonedNodes The list of nodes that is filled with clones of the clipboard graph nodes when this method completes.
     * @param clonedEdges The list of edges that is filled with clones of the clipboard graph edges when this method completes.
     * @throws IOException if an exception occurs while reading the clipboard graph manager from the system clipboard.
     */
    void pasteGraph(TSDGraph hostGraph, TSSize offset, List clonedNodes, List clonedEdges, TSOptionData optionData) throws IOException {
        TSGraphObject.setStoreCloneInUtilityObject(true);

        fetchClipboardGraphManager(optionData);
        TSDNode node;

        for (Object o : getClipboardGraph().nodes()) {
            node = (TSDNode) o;
            pasteNode(hostGraph, node, offset, clonedNodes, false, clipboardOptionData, optionData);
        }
        List children = getClipboardGraph().edges();
        List directEdges = new Vector();
        // Edges are pasted in this order: partially affected edges, intergraph edges, hidden
        // disconnected intergraph edges, then the main graph's edges. The nodes are pasted before
        // all of them, so endpoint clones already exist.
        directEdges.addAll(partiallyAffectedEdgeList());
        directEdges.addAll(getClipboardGraphManager().intergraphEdges());
        if (getClipboardGraphManager().queryIntergraph() != null && TSHidingManager.hasHiddenEdges((TSDGraph) getClipboardGraphManager().intergraph())) {
            directEdges.addAll(((TSDGraph) getClipboardGraphManager().intergraph()).hideGraph().disconnectedEdges());
        }
        for (Object child : children) {
            TSDEdge edge = (TSDEdge) child;
            directEdges.add(edge);
        }

        for (Object directEdge : directEdges) {
            TSDEdge edge = (TSDEdge) directEdge;
            TSDNode sourceNode = (TSDNode) edge.getSourceNode();
            TSDNode targetNode = (TSDNode) edge.getTargetNode();

            // An endpoint that has a pasted clone is replaced by it. Other endpoints stay as they
            // are, so a partial edge is pasted against the node it kept.
            if (sourceNode.getUtilityObject() != null) {
                sourceNode = (TSDNode) sourceNode.getUtilityObject();
            }

            if (targetNode.getUtilityObject() != null) {
                targetNode = (TSDNode) targetNode.getUtilityObject();
            }

            pasteEdge(hostGraph, edge, sourceNode, targetNode, offset, clonedEdges, false, clipboardOptionData, optionData);
        }

        // The host bounds are updated once, after all nodes and edges are in place.
        hostGraph.updateBounds();
        TSGraphObject.setStoreCloneInUtilityObject(false);
    }

    /**
     * Clones a node and inserts the result in the provided graph.
     *
     * @param graph             The graph into which the source node is cloned.
     * @param node              The node that is cloned.
     * @param offset            The preferred offset that is applied to the cloned objects.
     * @param nodes             The list of nodes that is filled with clones of the clipboard graph nodes when this method completes.
     * @param ignoreLocalBounds Skips the inverse transform of the pasted position and size.
     */
    private void pasteNode(TSDGraph graph, TSDNode node, TSSize offset, List nodes, boolean ignoreLocalBounds, TSOptionData clipboardOptionData, TSOptionData optionData) {

        TSGraphObject.setStoreCloneInUtilityObject(true);
        TSDNode duplicateNode;
        TSPoint location = new TSPoint();
        TSRect bounds;
        TSSize originalSize;

        // The demo node only carries loose labels and is never pasted as a node.
        if (getDemoNode() != node) {
            // Perform the copy-and-paste of the node.
            duplicateNode = (TSDNode) node.clone();

            nodes.add(duplicateNode);
            graph.insert(duplicateNode);

            bounds = new TSRect(node.getLocalBounds());
            originalSize = new TSSize(node.getLocalOriginalSize());

            // For an expanded node, the pre-expand original size is used. The clone is expanded
            // again below through expandNodeOnCopy and the copied extension.
            if (node.isExpanded()) {
                originalSize = node.expandedNodeExtension().getPreExpandOriginalSize();
            }

            // Adjust the position of the node according to the provided offset.
            location.setLocation(bounds.getCenter());
            // Worked example: a bounds center of (50, 20) with an offset of (150, 80) gives (200,
            // 100), before any inverse transform.
            location.moveBy(offset);

            // Pasting from the clipboard converts into the host graph's expanded transform.
            // duplicate passes true because the clone stays in the source's own graph and keeps
            // its coordinates.
            if (!ignoreLocalBounds) {
                // Adjust paste position according to the transform mode
                // the node is pasted upon.

                graph.inverseExpandedTransformPoint(location);
                graph.inverseExpandedTransformSize(originalSize);
                graph.inverseExpandedTransformRect(bounds);
            }

            duplicateNode.setLocalCenter(location.getX(), location.getY());

            // Set the positioned duplicateNode's original width and height according to the
            // source object's expanded transform.
            duplicateNode.setLocalOriginalWidth(originalSize.getWidth());
            duplicateNode.setLocalOriginalHeight(originalSize.getHeight());

            TSDGraph childGraph = (TSDGraph) node.getChildGraph();
            if (childGraph != null) {
                copyChildGraphs(node, duplicateNode.getOwnerGraphManager());
            }

            // Expansions inside the child graph are replicated before the node itself is expanded.
            updateGraphExpansions((TSDGraph) node.getChildGraph());
            if (node.isExpanded()) {
                ((TSDGraphManager) duplicateNode.getOwnerGraphManager()).expandNodeOnCopy(duplicateNode);
                duplicateNode.expandedNodeExtension().copy(node.expandedNodeExtension());
            }

            copyNodeOptions(node, duplicateNode, clipboardOptionData, optionData);
        }

        TSGraphObject.setStoreCloneInUtilityObject(false);
    }

    /**
     * Clones an edge and inserts the result in the provided graph.
     *
     * @param graph             The graph into which the source edge is cloned.
     * @param edge              The edge that is cloned.
     * @param sourceNode        The source node of the cloned edge.
     * @param targetNode        The target node of the cloned edge.
     * @param offset            The preferred offset that is applied to the cloned objects.
     * @param edges             The list of edges that is filled with clones of the clipboard graph edges when this method completes.
     * @param ignoreTransformMode     Skips the inverse transform of the pasted positions.
     */
    private void pasteEdge(TSDGraph graph, TSDEdge edge, TSDNode sourceNode, TSDNode targetNode, TSSize offset,
                            List edges, boolean ignoreTransformMode, TSOptionData clipboardOptionData, TSOptionData optionData) {
        TSGraphObject.setStoreCloneInUtilityObject(true);

        Iterator edgesIterator;
        Iterator copiedEdgesIterator;
        TSDEdge duplicateEdge;
        TSDGraphManager edgeGraphManager;
        Iterator labelsIterator;
        Iterator targetLabelsIterator;
        TSEdgeLabel clipboardLabel;
        TSDGraph og1;
        TSDGraph og2;
        TSDGraph oldCommonGraph;

        TSDGraph cG;
        TSDGraph tG;
        TSDGraph cG2;
        // The demo edge only carries loose labels and is never pasted as an edge.
        if (getDemoEdge() != edge) {
            edgeGraphManager = (TSDGraphManager) graph.getOwnerGraphManager();
            duplicateEdge = (TSDEdge) edge.clone();
            edges.add(duplicateEdge);

            duplicateEdge.setSourceNode(sourceNode);
            duplicateEdge.setTargetNode(targetNode);
            // this is the old source, target, common graph
            og1 = (TSDGraph) edge.getSourceNode().getOwner();
            og2 = (TSDGraph) edge.getTargetNode().getOwner();
            // The old common graph is taken from the clipboard edge's own endpoints. It decides
            // below whether bends and labels still need placing.
            oldCommonGraph = (TSDGraph) og2.getOwnerGraphManager().getCommonOwnerGraph(og1, og2);

            // this is the new common graph
            cG = (TSDGraph) sourceNode.getOwner();
            tG = (TSDGraph) targetNode.getOwner();
            cG2 = (TSDGraph) tG.getOwnerGraphManager().getCommonOwnerGraph(cG, tG);
            if (edge.getOwnerGraph().isHideGraph()) {

                // A disconnected hidden edge, which may be an intergraph edge
                TSDGraph hg = (TSDGraph) edge.getOwnerGraph();
                if (hg.hideFromGraph().isIntergraph()) {
                    TSDGraph interGraph = (TSDGraph) edgeGraphManager.intergraph();
                    TSDGraph copyHG = interGraph.allocateHideGraph();
                    copyHG.insert(duplicateEdge);
                } else {
                    edgeGraphManager.insert(duplicateEdge, duplicateEdge.getSourceNode(), duplicateEdge.getTargetNode());
                }
            } else {
                edgeGraphManager.insert(duplicateEdge, duplicateEdge.getSourceNode(), duplicateEdge.getTargetNode());
            }

            // When the old common graph was cloned as part of a child graph, the bends and labels
            // came with that clone. They are only placed here otherwise, and a null common graph
            // counts as not cloned.
            if (oldCommonGraph == null || !(oldCommonGraph.getUtilityObject() instanceof TSDGraph)) {
                edgesIterator = edge.pathNodes().iterator();
                copiedEdgesIterator = duplicateEdge.pathNodes().iterator();

                TSGNode node;
                TSPoint transformedPoint;
                TSPNode targetNode2;
                TSPoint pastePosition;

                while (edgesIterator.hasNext() && copiedEdgesIterator.hasNext()) {
                    node = (TSPNode) edgesIterator.next();
                    transformedPoint = new TSPoint();
                    node.getLocalCenter(transformedPoint);

                    // Position the cloned node according to the paste operation
                    // parameters.
                    transformedPoint.moveBy(offset);

                    // cG2 is the common owner of the new endpoints, so bends land in that graph's
                    // coordinates.
                    if (!ignoreTransformMode) {
                        // Adjust paste position according to the transform mode
                        // the edge is pasted upon.
                        cG2.inverseExpandedTransformPoint(transformedPoint);
                    }

                    targetNode2 = (TSPNode) copiedEdgesIterator.next();
                    pastePosition = new TSPoint(transformedPoint.getX(), transformedPoint.getY());
                    targetNode2.assignCenter(pastePosition.getX(), pastePosition.getY());
                }

                // Move copied labels according to the paste request.
                labelsIterator = edge.labels().iterator();
                targetLabelsIterator = duplicateEdge.labels().iterator();
                TSEdgeLabel targetLabel;

                while (labelsIterator.hasNext() && targetLabelsIterator.hasNext()) {
                    clipboardLabel = (TSEdgeLabel) labelsIterator.next();

                    pastePosition = new TSPoint(clipboardLabel.getLocalCenter());
                    pastePosition.moveBy(offset);

                    if (!ignoreTransformMode) {
                        cG2.inverseExpandedTransformPoint(pastePosition);
                    }

                    targetLabel = (TSEdgeLabel) targetLabelsIterator.next();
                    targetLabel.assignCenter(pastePosition.getX(), pastePosition.getY());
                }
            }

            // A connector that has a clone is replaced by it. Otherwise the source connector is
            // kept.
            if (edge.getSourceConnector() != null) {
                if (edge.getSourceConnector().getUtilityObject() != null) {
                    duplicateEdge.setSourceConnector((TSConnector) edge.getSourceConnector().getUtilityObject());
                } else {
                    duplicateEdge.setSourceConnector(edge.getSourceConnector());
                }
            }

            if (edge.getTargetConnector() != null) {
                if (edge.getTargetConnector().getUtilityObject() != null) {
                    duplicateEdge.setTargetConnector((TSConnector) edge.getTargetConnector().getUtilityObject());
                } else {
                    duplicateEdge.setTargetConnector(edge.getTargetConnector());
                }
            }

            TSDGraph childGraph = (TSDGraph) edge.getChildGraph();
            if (childGraph != null) {
                copyChildGraphs(edge, duplicateEdge.getOwnerGraphManager());
            }

            this.updateGraphExpansions((TSDGraph) edge.getChildGraph());
            copyEdgeOptions(edge, duplicateEdge, clipboardOptionData, optionData);
        }

        TSGraphObject.setStoreCloneInUtilityObject(false);
    }

    /**
     * Clones a nodeLabel and inserts the result in the provided host node.
     *
     * @param node           The host node into which the source node label is cloned.
     * @param nodeLabel      The nodeLabel that is cloned.
     * @param offset         The preferred offset that is applied to the cloned objects.
     * @param detachedLabels The list of nodeLabels that is filled with clones of the clipboard nodeLabels when this method completes.
     * @param ignoreTransformMode  Skips the inverse transform of the pasted position.
     */
    private void pasteNodeLabel(TSDNode node, TSNodeLabel nodeLabel, TSSize offset, List detachedLabels, boolean ignoreTransformMode, TSOptionData clipboardOptionData, TSOptionData optionData) {

        TSGraphObject.setStoreCloneInUtilityObject(true);
        TSPoint location = new TSPoint(nodeLabel.getLocalCenter());

        // The offset is applied in local coordinates before any inverse transform.
        location.moveBy(offset);

        TSNodeLabel clonedNodeLabel = (TSNodeLabel) nodeLabel.clone();

        detachedLabels.add(clonedNodeLabel);

        node.insert(clonedNodeLabel);

        // Move the copied label according to the paste request.
        if (clonedNodeLabel != null) {
            // The node's transform graph decides the coordinates of the pasted label.
            TSDGraph og = node.getTransformGraph();
            if (!ignoreTransformMode) {
                // Adjust paste position according to the transform mode
                // the label is pasted upon.
                og.inverseExpandedTransformPoint(location);
            }
            clonedNodeLabel.setLocalCenter(location);
        }

        copyOptionValues(nodeLabel, clonedNodeLabel, clipboardOptionData, optionData);
        TSGraphObject.setStoreCloneInUtilityObject(false);
    }

    /**
     * Clones an edgeLabel and inserts the result in the provided host edge.
     *
     * @param edge           The host edge into which the source edge label is cloned.
     * @param edgeLabel      The edgeLabel that is cloned.
     * @param offset         The preferred offset that is applied to the cloned objects.
     * @param detachedLabels The list of edgeLabels that is filled with clones of the clipboard edgeLabels when this method completes.
     * @param ignoreTransformMode  Skips the inverse transform of the pasted position.
     */
    private void pasteEdgeLabel(TSDEdge edge, TSEdgeLabel edgeLabel, TSSize offset, List detachedLabels, boolean ignoreTransformMode, TSOptionData clipboardOptionData, TSOptionData optionData) {

        TSGraphObject.setStoreCloneInUtilityObject(true);
        TSPoint location = new TSPoint(edgeLabel.getLocalCenter());

        location.moveBy(offset);

        TSEdgeLabel clonedEdgeLabel = (TSEdgeLabel) edgeLabel.clone();
        detachedLabels.add(clonedEdgeLabel);

        edge.insert(clonedEdgeLabel);

        // Move the copied label according to the paste request.
        if (clonedEdgeLabel != null) {
            // The edge's transform graph decides the coordinates of the pasted label.
            TSDGraph og = edge.getTransformGraph();
            if (!ignoreTransformMode) {
                // Adjust paste position according to the transform mode
                // the edge is pasted upon.
                og.inverseExpandedTransformPoint(location);
            }
            clonedEdgeLabel.setLocalCenter(location);
        }

        copyOptionValues(edgeLabel, clonedEdgeLabel, clipboardOptionData, optionData);
        TSGraphObject.setStoreCloneInUtilityObject(false);
    }

    /**
    * Clones a connectorLabel and inserts the result in the provided host connector.
    *
    * @param connector           The host connector into which the source connectorLabel is cloned.
    * @param connectorLabel      The connectorLabel that is cloned.
    * @param offset         The preferred offset that is applied to the cloned objects.
    * @param detachedLabels The list of connectorLabels that is filled with clones of the clipboard connectorLabels when this method completes.
    * @param ignoreTransformMode  Skips the inverse transform of the pasted position.
    */
    private void pasteConnectorLabel(TSConnector connector, TSConnectorLabel connectorLabel, TSSize offset, List detachedLabels, boolean ignoreTransformMode, TSOptionData clipboardOptionData, TSOptionData optionData) {

        TSGraphObject.setStoreCloneInUtilityObject(true);
        TSPoint location = new TSPoint(connectorLabel.getLocalCenter());
        location.moveBy(offset);
        TSConnectorLabel clonedConnectorLabel = (TSConnectorLabel) connectorLabel.clone();

        detachedLabels.add(clonedConnectorLabel);
        connector.insert(clonedConnectorLabel);

        // Move the copied label according to the paste request.
        if (clonedConnectorLabel != null) {
            // A connector label uses the transform graph of the connector's owner node.
            TSDGraph og = ((TSDNode) connector.getOwner()).getTransformGraph();
            if (!ignoreTransformMode) {
                // Adjust paste position according to the transform mode
                // the connector is pasted upon.
                og.inverseExpandedTransformPoint(location);
            }
            clonedConnectorLabel.setLocalCenter(location);
        }
        copyOptionValues(connectorLabel, clonedConnectorLabel, clipboardOptionData, optionData);
        TSGraphObject.setStoreCloneInUtilityObject(false);
    }

    /**
     * Given source node or edge and a target graph manager recursively clones the
     * node/edge's child graphs.
     *
     * @param duplicateParent            The node/edge thats child graph is to be cloned.
     * @param targetGraphManager The node/edge's graph manager.
     */
    private void copyChildGraphs(TSGraphMember duplicateParent, TSGraphManager targetGraphManager) {
        TSDGraph childGraph = (TSDGraph) duplicateParent.getChildGraph();

        if (childGraph != null) {
            // Nothing happens unless the parent's clone is in its utility object, that is, unless
            // the parent was cloned with the store-clone flag on.
            TSGraphMember duplicateParentClone = (TSGraphMember) duplicateParent.getUtilityObject();

            if (duplicateParentClone != null) {
                // The recursion below finds each nested parent's clone through its utility object,
                // which is set while the child graph is cloned here.
                TSGraph clonedChildGraph = (TSGraph) childGraph.clone(true);
                targetGraphManager.insert(clonedChildGraph);
                duplicateParentClone.setChildGraph(clonedChildGraph);

                // A disconnected edge clone is removed from the target child graph forest after
                // its child graph is attached.
                if (duplicateParentClone instanceof TSEdge && !((TSEdge) duplicateParentClone).isConnected()) {
                    targetGraphManager.getChildGraphForest().actOnRemoveGraphMember(duplicateParentClone);
                }

                java.util.List list = new Vector();
                childGraph.buildChildGraphList(list);

                // Add graphs that are inside the hide Graph
                TSGraph hideGraph = childGraph.hideGraph();
                if (hideGraph != null) {
                    Vector hideGraphChildren = new Vector();
                    hideGraph.buildChildGraphList(hideGraphChildren);
                    list.addAll(hideGraphChildren);
                }

                // Every nested graph, including those inside the hide graph, is handled through
                // the member that owns it.
                for (Object o : list) {
                    TSDGraph graph = (TSDGraph) o;
                    copyChildGraphs(graph.getParent(), targetGraphManager);
                }

            }
        }
    }

    /**
     * Inserts the clipboard nodeLabels in the provided node with the specified offset.
     *
     * @param host              The host node into which the nodeLabel is cloned.
     * @param offset            The preferred offset that is applied to the cloned objects.
     * @param clonedNodeLabels  The list of nodeLabels that is filled with clones of the clipboard nodeLabels when this method completes.
     * @throws IOException if an exception occurs while reading the clipboard graph manager from the system clipboard.
     */
    void pasteNodeLabels(TSDNode host, TSSize offset, List clonedNodeLabels, TSOptionData optionData) throws IOException {
        if (host != null) {
            fetchClipboardGraphManager(optionData);

            // The labels of the demo node are the loose node labels that were copied without their
            // owner.
            for (Object o : getDemoNode().labels()) {
                TSNodeLabel nl = (TSNodeLabel) o;
                pasteNodeLabel(host, nl, offset, clonedNodeLabels, false, clipboardOptionData, optionData);
            }
        }

    }

    /**
     * Inserts the clipboard connectorLabels in the provided connector with the specified offset.
     *
     * @param host              The host connector into which the connectorLabel is cloned.
     * @param offset            The preferred offset that is applied to the cloned objects.
     * @param clonedConnectorLabels  The list of connectorLabels that is filled with clones of the clipboard connectorLabels when this method completes.
     * @throws IOException if an exception occurs while reading the clipboard graph manager from the system clipboard.
     */
    void pasteConnectorLabels(TSConnector host, TSSize offset, List clonedConnectorLabels,TSOptionData optionData) throws IOException {

        if (host != null) {
            fetchClipboardGraphManager(optionData);

            for (Object o : getDemoConnector().labels()) {
                TSConnectorLabel cl = (TSConnectorLabel) o;
                pasteConnectorLabel(host, cl, offset, clonedConnectorLabels, false, clipboardOptionData, optionData);
            }
        }

    }

    /**
     * Inserts the clipboard edgeLabels in the provided edge with the specified offset.
     *
     * @param host              The host edge into which the edgeLabel is cloned.
     * @param offset            The preferred offset that is applied to the cloned objects.
     * @param clonedEdgeLabels  The list of edgeLabels that is filled with clones of the clipboard edgeLabels when this method completes.
     * @throws IOException if an exception occurs while reading the clipboard graph manager from the system clipboard.
     */
    void pasteEdgeLabels(TSDEdge host, TSSize offset, List clonedEdgeLabels,TSOptionData optionData) throws IOException {
        if (host != null) {
            fetchClipboardGraphManager(optionData);

            for (Object o : getDemoEdge().labels()) {
                TSEdgeLabel el = (TSEdgeLabel) o;
                pasteEdgeLabel(host, el, offset, clonedEdgeLabels, false, clipboardOptionData, optionData);
            }
        }
    }

    /**
     * Specifies the system clipboard to be used by the object.
     *
     * @param clipboard The new system clipboard used by the object.
     */
    public void setClipboard(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    /**
     * Gets the system clipboard used by the object.
     *
     * @return The system clipboard used by the object.
     */
    public Clipboard getClipboard() {
        return clipboard;
    }

    /**
     * Checks whether the default system clipboard or a custom clipboard is used.
     *
     * @return <code>true</code>  if the system clipboard is used.
     */
    public boolean isUsingSystemClipboard() {
        // Only a clipboard named exactly "System" counts as the system clipboard. A null clipboard
        // throws here.
        return getClipboard().getName().equals("System");
    }

    /**
     * Notification of the lost ownership of a Transferable object.
     *
     * @param clipboard      The clipboard owner of the lost ownership Transferable object.
     * @param transferable   The lost ownership Transferable object.
     */
    public void lostOwnership(Clipboard clipboard, Transferable transferable) {}

    /**
     * Reads a single stream line from the Reader.  A line feed or EOF (-1) denotes the
     * end of the stream line.
     *
     * @param reader           The reader from which the stream line is read.
     * @return                 A String object containing a single line of text entry.
     * @throws IOException     if an exception occurs during reading and an EOF is detected before a line feed.
     */
    String readLine(Reader reader) throws IOException {
        StringBuffer b = new StringBuffer(80);
        int c;

        // The '\n' is consumed and dropped. A '\r' before it stays in the returned text.
        while ((c = reader.read()) != -1 && c != '\n') {
            b.append((char) c);
        }

        // EOF only throws when nothing was read. Reading "abc" followed by EOF returns "abc", and
        // the next call throws EOFException. An empty line returns "" without throwing.
        if (c == -1 && b.length() <= 0) {
            throw new EOFException();
        }

        return b.toString();
    }

    /**
     * Reads the clipboard graph manager from the clipboard text. The text is only
     * deserialized if its time stamp is newer than the time stamp of the clipboard
     * graph manager held by this object.
     *
     * @param contents   The clipboard text, consisting of a header line with the time stamp,
     *                   the graph manager class name, the option data class name and the XML data.
     * @param optionData The option data whose internal service name is given to the read option data.
     * @throws IOException  if an exception of any type occurs during the reading of the clipboard stream.
     */
    private void readClipboard(String contents, TSOptionData optionData) throws IOException {
        try {

            StringReader graphReader = new StringReader(contents);
            String headerContents = readLine(graphReader);

            // Plain text on the system clipboard fails here. The IOException is caught below,
            // printed, and rethrown as "Graph Manager reading error".
            if (!headerContents.startsWith(clipboardHeaderMarker)) {
                throw new IOException("Not a graph Manager");
            }

            // get the time stamp string and convert to value of date and time.
            int timeStampPosition = headerContents.indexOf(clipboardHeaderMarker.charAt(clipboardHeaderMarker.length() - 1));
            // A stamp that does not parse as a long surfaces as the "Time stamp error"
            // IOException.
            long systemClipboardTimeStamp = Long.parseLong(headerContents.substring(timeStampPosition + 1));

            // Worked stamps: after this object copies at stamp 1000, the clipboard header also
            // holds 1000, so nothing is read and the in-memory clipboard manager is used. Content
            // written elsewhere with stamp 1500 is newer, so it is read. After reset the stamp
            // here is -1, so any stored stamp counts as newer. Reading does not update
            // clipboardTimeStamp, so content from elsewhere is read again on every paste.
            if (clipboardTimeStamp < systemClipboardTimeStamp) {
                String graphClassName = readLine(graphReader);
                String serviceInputDataClassName = readLine(graphReader);

                // Allow only the known classes to be instantiated by reflection.
                TSSystem.useReflection("com.ralrotro.drawing.TSDGraphManager");
                TSSystem.useReflection("com.ralrotro.graphicaldrawing.TSEGraphManager");
                TSSystem.checkReflection(graphClassName);
                // The named class is created through its no-argument constructor, so any graph
                // manager class that is written to the clipboard needs one.
                clipboardGraphManager = (TSDGraphManager) Class.forName(graphClassName).newInstance();

                if (clipboardGraphManager != null && !serviceInputDataClassName.equals("null")) {
                    TSSystem.useReflection("com.ralrotro.service.TSServiceInputData");
                    TSSystem.useReflection("com.ralrotro.interactive.service.TSEAllOptionsServiceInputData");
                    TSSystem.checkReflection(serviceInputDataClassName);
                    // The option data class must have a constructor that takes a TSDGraphManager.
                    // It receives the newly created clipboard manager, and its name passes the
                    // same reflection check as the graph manager class.
                    clipboardOptionData = (TSOptionData) Class.forName(serviceInputDataClassName).getConstructor(TSDGraphManager.class).newInstance(clipboardGraphManager);
                    if (clipboardOptionData instanceof TSServiceInputData && optionData instanceof TSServiceInputData) {
                        ((TSServiceInputData)clipboardOptionData).setInternalServiceName(((TSServiceInputData)optionData).getInternalServiceName());
                    }
                } else {
                     clipboardOptionData = null;
                }

                // The reader is already positioned just past the three header lines, so the XML
                // part starts here.
                xmlRead(graphReader, clipboardGraphManager, clipboardOptionData);

                // The clones held in partiallyAffectedEdges belong to the manager that was just
                // replaced, so pasteGraph must not combine them with the newly read one.
                partiallyAffectedEdgeList().clear();
            }

            graphReader.close();
        } catch (NumberFormatException ne) {
            throw new IOException("Time stamp error");
        } catch (IOException e) {

            TSSystem.printException(e, 2);
            throw new IOException("Graph Manager reading error");
        } catch (ClassNotFoundException cnfe) {
            throw new IOException("Class specification exception");
        } catch (ClassCastException ce) {
            throw new IOException("Class cast error");
        } catch (Exception ioe) {
            // Any other failure, including a refused reflection check, reaches the caller as an
            // IOException that carries only the exception class name.
            throw new IOException(ioe.getClass().getName());
        }
    }

    /**
     * Reconstructs the clipboard graph manager from the clipboard.
     *
     * @throws IOException  if there is an error reading the system clipboard.
     */
    public void fetchClipboardGraphManager(TSOptionData optionData) throws IOException {
        clearAffectedObjectLists();

        Clipboard systemClipboard;
        Transferable clipboardContent = null;
        systemClipboard = getClipboard();

        // A null clipboard or empty content leaves the affected lists empty and the clipboard
        // manager unchanged.
        if (systemClipboard != null)
            clipboardContent = systemClipboard.getContents(this);

        if (clipboardContent != null) {
            try {
                if (isUsingSystemClipboard() && isUsingXML()) {
                    // check to see that there is string data in the clipboard.
                    if (clipboardContent.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                        // let's get the translated graph manager and timestamp from the clipboard.
                        String graphManagerAndTimeStamp = (String) clipboardContent.getTransferData(DataFlavor.stringFlavor);
                        readClipboard(graphManagerAndTimeStamp, optionData);

                    }
                } else {
                    // Without XML, the manager object is taken straight from the Transferable.
                    if (clipboardContent.isDataFlavorSupported(graphFlavor)) {
                        // Access the clipboard.
                        clipboardGraphManager = (TSDGraphManager) clipboardContent.getTransferData(graphFlavor);
                    }
                }

                // The affected lists now refer to clipboard objects rather than source objects. If
                // the clipboard text fails to read, the IOException reaches the caller before
                // these lists are filled.
                affectedGraphs.addAll(clipboardGraphManager.graphs(true));
                affectedNodes.addAll(clipboardGraphManager.getMainDisplayGraph().nodes());
                affectedEdges.addAll(clipboardGraphManager.getMainDisplayGraph().edges());
                affectedEdges.addAll(clipboardGraphManager.intergraphEdges());

                if (clipboardGraphManager.queryIntergraph() != null && TSHidingManager.hasHiddenEdges((TSDGraph) clipboardGraphManager.intergraph())) {
                    affectedEdges.addAll(((TSDGraph) clipboardGraphManager.intergraph()).hideGraph().disconnectedEdges());
                }
                // The demo labels are the loose labels that were copied without their owners.
                affectedEdgeLabels.addAll(getDemoEdge().labels());
                affectedNodeLabels.addAll(getDemoNode().labels());
                affectedConnectorLabels.addAll(getDemoConnector().labels());
            } catch (UnsupportedFlavorException ex1) {

                // The flavor has been checked before the data is read.
                throw new InternalError();
            }
        }
    }

    /**
     * Handles all the required reset operations.
     *
     */
    public void reset() {
        if (clipboardGraphManager != null) {
            clipboardGraphManager = null;
        }

        // With the stamp at -1, any stamp on the clipboard is newer, so the next paste reads the
        // clipboard again.
        clipboardTimeStamp = -1;

        resetOriginalReferences();

    }


    /**
     * Resets the variables for further computations.
     */
    public void resetOriginalReferences() {

        // Drops every reference to source objects. The clipboard manager is kept.
        sourceGraphManager = null;
        optionData = null;
        inputNodes = new Vector();
        inputEdges = new Vector();
        inputEdgeLabels = new Vector();
        inputNodeLabels = new Vector();
        inputConnectorLabels = new Vector();

        clearAffectedObjectLists();

    }

    /**
     * Returns whether XML is used to persist the clipboard content. This is the case
     * only if the use of XML is enabled and the XML packages are available.
     *
     * @return The boolean value representing the desire to use XML format for our data flavor.
     */
    public boolean isUsingXML() {
        // XML needs both the flag and all four reflected reader and writer classes. Otherwise the
        // clipboard carries the graph manager object itself.
        return usingXml && isXMLPackagesAvailable();
    }

    /**
     * Sets the flag of whether to use XML.
     * @param aUsingXml The desire to use XML.
     */
    public void setUsingXML(boolean aUsingXml) {
        this.usingXml = aUsingXml;
    }

    /**
     * Gets the desired default flag for the use of XML.
     *
     * @return true if XML is to be the default.
     */
    public boolean isUsingXMLByDefault() {
        return true;
    }

    /**
     * Reflectively determines the availability of the XML packages.
     * @return <code>true</code> if the XML packages are available.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    protected boolean isXMLPackagesAvailable() {
        // The four class lookups run on every call until each one has succeeded once.
        return (getGraphManagerXMLReaderClass() != null && getGraphManagerXMLWriterClass() != null && getServiceInputDataXMLReaderClass() != null && getServiceInputDataXMLWriterClass() != null);
    }

    /**
    * Returns the reflected version if it can load.
    * @return graph manager reader class
    */
    protected Class getGraphManagerXMLReaderClass() {
        // The TSE reader is tried first, with the TSD reader as fallback. A failed lookup is not
        // cached, so it is retried on each call. The other three lookups follow the same caching
        // rule.
        if (graphManagerXmlReaderClass == null) {
            Class newReader = null;
            try {
                TSSystem.useReflection("com.ralrotro.graphicaldrawing.xml.TSEGraphManagerXMLReader");
                newReader = Class.forName("com.ralrotro.graphicaldrawing.xml.TSEGraphManagerXMLReader");
            }

            catch (ClassNotFoundException e) {
                try {
                    TSSystem.useReflection("com.ralrotro.drawing.xml.TSDGraphManagerXMLReader");
                    newReader = Class.forName("com.ralrotro.drawing.xml.TSDGraphManagerXMLReader");
                }

                catch (ClassNotFoundException e2) {
                    return null;
                }

            }

            graphManagerXmlReaderClass = newReader;
        }

        return graphManagerXmlReaderClass;
    }

    /**
    * Returns the reflected version if it can load.
    * @return graph manager writer class
    */
    protected Class getGraphManagerXMLWriterClass() {
        if (graphManagerXmlWriterClass == null) {
            Class newReader = null;

            try {
                TSSystem.useReflection("com.ralrotro.graphicaldrawing.xml.TSEGraphManagerXMLWriter");
                newReader = Class.forName("com.ralrotro.graphicaldrawing.xml.TSEGraphManagerXMLWriter");
            } catch (ClassNotFoundException e) {
                try {
                    TSSystem.useReflection("com.ralrotro.drawing.xml.TSDGraphManagerXMLWriter");
                    newReader = Class.forName("com.ralrotro.drawing.xml.TSDGraphManagerXMLWriter");
                } catch (ClassNotFoundException e2) {
                    return null;
                }
            }
            graphManagerXmlWriterClass = newReader;
        }

        return graphManagerXmlWriterClass;
    }

    /**
     * Returns the reflected version if it can load.
     * @return service input data reader class
     */
    protected Class getServiceInputDataXMLReaderClass() {
        if (serviceInputDataXmlReaderClass == null) {
            Class newReader = null;

            try {
                TSSystem.useReflection("com.ralrotro.service.xml.TSServiceInputDataXMLReader");
                newReader = Class.forName("com.ralrotro.service.xml.TSServiceInputDataXMLReader");
            } catch (ClassNotFoundException e) {
                return null;
            }
            serviceInputDataXmlReaderClass = newReader;
        }
        return serviceInputDataXmlReaderClass;
    }

    /**
    * Returns the reflected version if it can load.
    * @return service input data writer class
    */
    protected Class getServiceInputDataXMLWriterClass() {
        if (serviceInputDataXmlWriterClass == null) {
            Class newReader = null;

            try {
                TSSystem.useReflection("com.ralrotro.service.xml.TSServiceInputDataXMLWriter");
                newReader = Class.forName("com.ralrotro.service.xml.TSServiceInputDataXMLWriter");
            } catch (ClassNotFoundException e) {
                return null;
            }
            serviceInputDataXmlWriterClass = newReader;

        }
        return serviceInputDataXmlWriterClass;
    }

    /**
     * Uses the XML writer for a clipboard.  Subclasses may override to persist
     * granular objects instead or in addition to the graph manager.
     *
     * @param outStream the <code>Writer</code> to write to.
     * @param graphManager  The graphmanager to write.
     * @throws Exception if any errors occurs while writing xml.
     */
    protected void xmlWrite(Writer outStream, TSDGraphManager graphManager, TSOptionData optionData) throws Exception {
        TSCompositeXMLWriter xmlWriter = new TSCompositeXMLWriter(outStream);
        if (graphManager != null) {
            // The keys must match the ones used in xmlRead, or a section written here is not found
            // when it is read.
            xmlWriter.setObjectToWrite(graphManagerKey, graphManager);
            xmlWriter.setWriter(graphManagerKey, (TSTopLevelXMLWriter)getGraphManagerXMLWriterClass().getConstructor().newInstance());
        }

        if (optionData != null) {
            xmlWriter.setObjectToWrite(serviceInputDataKey, optionData);
            // The option data writer is created through a constructor that takes a String and
            // receives its key.
            xmlWriter.setWriter(serviceInputDataKey, (TSTopLevelXMLWriter)getServiceInputDataXMLWriterClass().getConstructor(String.class).newInstance(serviceInputDataKey));
        }

        xmlWriter.write();
    }

    /**
     * Uses the XML reader for a clipboard.  Subclasses may override to read
     * granular objects instead or in addition to the graph manager.
     *
     * @param inStream the <code>Reader</code> to read from.
     * @param graphManager  The graphmanager to read into.
     * @throws Exception if any errors occurs while reading xml.
     */
    protected void xmlRead(Reader inStream, TSDGraphManager graphManager, TSOptionData optionData) throws Exception {
        TSCompositeXMLReader xmlReader = new TSCompositeXMLReader(inStream);
        if (graphManager != null) {
            xmlReader.setObjectToRead(graphManagerKey, graphManager);
            xmlReader.setReader(graphManagerKey, (TSTopLevelXMLReader)getGraphManagerXMLReaderClass().getConstructor().newInstance());
        }
        if (optionData != null) {
            xmlReader.setObjectToRead(serviceInputDataKey, optionData);
            // The option data reader is created through a String constructor with its key,
            // mirroring xmlWrite.
            xmlReader.setReader(serviceInputDataKey, (TSTopLevelXMLReader)getServiceInputDataXMLReaderClass().getConstructor(String.class).newInstance(serviceInputDataKey));

        }
        xmlReader.read();
    }

    /**
     * Performs a deep clone of option information from the graph to the clone
     * using the provided option data.
     */
    private void copyGraphOptions(TSDGraph graph, TSDGraph clone, TSOptionData optionDataToGet, TSOptionData optionDataToSet) {
        if (graph != null && clone != null && optionDataToGet != null && optionDataToSet != null) {
            copyOptionValues(graph, clone, optionDataToGet, optionDataToSet);

            TSDNode node;
            TSDNode nodeClone;
            TSDEdge edge;
            TSDEdge edgeClone;

            for (Object object : graph.nodes()) {
                node = (TSDNode) object;
                nodeClone = null;

                if (node.getUtilityObject() instanceof TSDNode) {
                    nodeClone = (TSDNode) node.getUtilityObject();
                }

                copyNodeOptions(node, nodeClone, optionDataToGet, optionDataToSet);
            }

            for (Object object : graph.edges()) {
                edge = (TSDEdge) object;
                edgeClone = null;

                if (edge.getUtilityObject() instanceof TSDEdge) {
                    edgeClone = (TSDEdge) edge.getUtilityObject();
                }

                copyEdgeOptions(edge, edgeClone, optionDataToGet, optionDataToSet);
            }

            for (Object object : graph.disconnectedEdges()) {
                edge = (TSDEdge) object;
                edgeClone = null;

                if (edge.getUtilityObject() instanceof TSDEdge) {
                    edgeClone = (TSDEdge) edge.getUtilityObject();
                }

                copyEdgeOptions(edge, edgeClone, optionDataToGet, optionDataToSet);
            }

            // The recursion into hide graphs ends at the null check above, once a graph has no
            // hide graph.
            copyGraphOptions(graph.hideGraph(), clone.hideGraph(), optionDataToGet, optionDataToSet);
        }
    }

    /**
     * Performs a deep clone of option information from the edge to the clone
     * using the provided option data.
     */
    private void copyEdgeOptions(TSDEdge edge, TSDEdge clone, TSOptionData optionDataToGet, TSOptionData optionDataToSet) {
        if (edge != null && clone != null && optionDataToGet != null && optionDataToSet != null) {
            copyOptionValues(edge, clone, optionDataToGet, optionDataToSet);

            TSEdgeLabel label;
            TSEdgeLabel labelClone;

            for (Object o : edge.labels()) {
                label = (TSEdgeLabel) o;
                labelClone = null;

                if (label.getUtilityObject() instanceof TSEdgeLabel) {
                    labelClone = (TSEdgeLabel) label.getUtilityObject();
                }

                copyOptionValues(label, labelClone, optionDataToGet, optionDataToSet);
            }
        }

        // Clone child graphs
        TSDGraph childGraph = (TSDGraph) edge.getChildGraph();
        if (childGraph != null) {
            TSDGraph childGraphClone = null;

            if (childGraph.getUtilityObject() instanceof TSDGraph) {
                childGraphClone = (TSDGraph) childGraph.getUtilityObject();
            }
            // Child graph options follow the edge, and they reach the clone's child graph through
            // the utility object.
            copyGraphOptions(childGraph, childGraphClone, optionDataToGet, optionDataToSet);
        }
    }

    /**
     * Performs a deep clone of option information from the node to the clone
     * using the provided option data.
     */
    private void copyNodeOptions(TSDNode node, TSDNode clone, TSOptionData optionDataToGet, TSOptionData optionDataToSet) {
        if (node != null && clone != null && optionDataToGet != null && optionDataToSet != null) {
            copyOptionValues(node, clone, optionDataToGet, optionDataToSet);

            TSNodeLabel label;
            TSNodeLabel labelClone;

            for (Object o : node.labels()) {
                label = (TSNodeLabel) o;
                labelClone = null;

                if (label.getUtilityObject() instanceof TSNodeLabel) {
                    labelClone = (TSNodeLabel) label.getUtilityObject();
                }

                copyOptionValues(label, labelClone, optionDataToGet, optionDataToSet);
            }

            TSConnector connectorClone;

            for (Object object : node.connectors()) {
                TSConnector connector = (TSConnector) object;
                connectorClone = null;

                if (connector.getUtilityObject() instanceof TSConnector) {
                    connectorClone = (TSConnector) connector.getUtilityObject();
                }

                // Connector options and connector label options are copied only when the connector
                // has a clone.
                if (connectorClone != null) {
                    copyOptionValues(connector, connectorClone, optionDataToGet, optionDataToSet);

                    Iterator labels = connector.labels().iterator();
                    TSConnectorLabel label2Clone;

                    while (labels.hasNext()) {
                        TSConnectorLabel label2 = (TSConnectorLabel) labels.next();
                        label2Clone = null;

                        if (label2.getUtilityObject() instanceof TSConnectorLabel) {
                            label2Clone = (TSConnectorLabel) label2.getUtilityObject();

                        }

                        copyOptionValues(label2, label2Clone, optionDataToGet, optionDataToSet);
                    }
                }
            }

            if (node.getChildGraph() != null) {
                TSDGraph childGraph = (TSDGraph) node.getChildGraph();
                TSDGraph cloneChildGraph = null;

                if (childGraph.getUtilityObject() instanceof TSDGraph) {
                    cloneChildGraph = (TSDGraph) childGraph.getUtilityObject();
                }

                copyGraphOptions(childGraph, cloneChildGraph, optionDataToGet, optionDataToSet);
            }
        }
    }

    /**
     * Copies the option values from one object to the clone using the provided option data.
     */
    private void copyOptionValues(Object obj, Object clone, TSOptionData optionDataToGet, TSOptionData optionDataToSet) {
        if (optionDataToGet != null && optionDataToSet != null && obj != null && clone != null) {
            Map values = optionDataToGet.getValues(obj);

            // Skip objects that have no option values.
            if (values != null) {
                // A new map is handed over, so the two option data never share one map instance.
                optionDataToSet.setOption(clone, new HashMap(values));
            }
        }
    }
}
