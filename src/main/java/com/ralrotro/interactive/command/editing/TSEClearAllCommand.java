package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.event.TSBaseEventManager;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Command for clearing all members of the main display graph, including all nodes, edges and subgraphs.
 */
public class TSEClearAllCommand extends TSCommand {

    /**
     * The associated canvas.
     */
    TSViewportCanvas canvas;

    /**
     * The associated graph manager.
     */
    TSEGraphManager graphManager;

    /**
     * The display graph.
     */
    TSEGraph displayGraph;

    /**
     * Set of unhide commands.
     */
    TSGroupCommand unhideCommands = null;

    /**
     * Collapse command, not used by this command.
     */
    TSECollapseCommand collapseCommand = null;

    /**
     * The child graph unset commands.
     */
    TSGroupCommand childGraphCommands = null;

    /**
     * The sub commands that perform edge deletions.
     */
    TSGroupCommand edgeDeleteCommands = null;

    /**
     * The sub commands that perform node deletions.
     */
    TSGroupCommand nodeDeleteCommands = null;

    /**
     * The list of graphs other than the main display graph.
     */
    List nonMainGraphs = null;

    /**
     * Constructs a clear command.
     *
     * @param canvas the associated canvas.
     */
    public TSEClearAllCommand(TSViewportCanvas canvas) {
        // The feature check runs before any field is set.
        LicenseGate.checkFeature(ToolFeatureKeys.GRAPH_EDITING);
        this.canvas = canvas;
        graphManager = canvas.getGraphManager();
        // The coalesced flag set here is pushed onto the event manager at the start of doAction,
        // undoAction and redoAction.
        setCoalesced(true);
    }

    /**
     * Overrides <code>doAction</code> to perform the command.
     */
    protected void doAction() throws Throwable {
        // The display graph is looked up when the command first runs, not at construction; undo
        // and redo reuse this same reference.
        displayGraph = (TSEGraph) graphManager.getMainDisplayGraph();
        TSBaseEventManager eventManager = (TSEEventManager) graphManager.getEventManager();
        // The caller's coalesce setting is saved here and put back as the last step, so the
        // command leaves the event manager as it found it.
        boolean fireCoalesce = eventManager.isCoalesce();
        eventManager.setCoalesce(isCoalesced());
        // create a group of unhide commands
        unhideCommands = new TSGroupCommand();
        childGraphCommands = new TSGroupCommand();
        nonMainGraphs = new Vector();
        // first unhide all graphs
        Iterator iter = graphManager.graphs().iterator();
        while (iter.hasNext()) {
            TSEGraph graph = (TSEGraph) iter.next();
            // create the unhide command
            TSEUnhideCommand com = new TSEUnhideCommand(canvas, graph, false);
            // Meta-edge updates are turned off on every sub command, so none of them recomputes
            // meta-edges.
            com.setUpdateMetaEdges(false);
            unhideCommands.add(com);
            // For each child graph, a command is built on its parent member to disconnect it. The
            // parent may be a node or another member.
            if (graph.isChildGraph()) {
                ChildGraphCommand com2 = new ChildGraphCommand(graph.getParent());
                childGraphCommands.add(com2);
            }
            // Only the main display graph stays in the manager. The others are removed after
            // deletion but discarded only in doCleanup, so undo can still insert them again.
            if (graph != displayGraph) {
                // save off the graphs to discard later
                nonMainGraphs.add(graph);
            }
        }
        // Events are suppressed only around unhiding; the deletions that follow fire events as
        // usual.
        boolean fireEvents = eventManager.isFiringEvents();
        eventManager.setFireEvents(false);
        unhideCommands.execute();
        eventManager.setFireEvents(fireEvents);
        // create delete edge commands
        edgeDeleteCommands = new TSGroupCommand();
        // All delete commands are built before anything is deleted. They then run in a fixed
        // order: child graphs are disconnected first, then edges, then nodes. undoAction reverses
        // this order exactly.
        for (Iterator iterator = displayGraph.edges().iterator(); iterator.hasNext(); ) {
            // get the edge
            TSEEdge edge = (TSEEdge) iterator.next();
            // create the delete command
            TSEDeleteEdgeCommand com = new TSEDeleteEdgeCommand(edge);
            com.setUpdateMetaEdges(false);
            edgeDeleteCommands.add(com);
        }
        // create delete node commands
        nodeDeleteCommands = new TSGroupCommand();
        for (Iterator iterator = displayGraph.nodes().iterator(); iterator.hasNext(); ) {
            // get the node
            TSENode node = (TSENode) iterator.next();
            // create the delete command
            TSEDeleteNodeCommand com = new TSEDeleteNodeCommand(node);
            com.setUpdateMetaEdges(false);
            nodeDeleteCommands.add(com);
        }
        // set the child graphs to null
        childGraphCommands.execute();
        // now execute the edge delete commands
        edgeDeleteCommands.execute();
        // execute the node delete commands
        nodeDeleteCommands.execute();
        // remove all graphs other than the main display graph
        for (Iterator iterator = nonMainGraphs.iterator(); iterator.hasNext(); ) {
            // remove all orphaned graphs so that we can discard them later
            graphManager.remove((TSEGraph) iterator.next());
        }
        // finally if the display graph is not visible, show it
        displayGraph.setViewability(true);
        // The emptied display graph is left visible and selected.
        displayGraph.setSelected(true);
        eventManager.setCoalesce(fireCoalesce);
    }

    /**
     * Overrides <code>undoAction</code> to undo the command.
     */
    protected void undoAction() throws Throwable {
        TSBaseEventManager eventManager = (TSEEventManager) graphManager.getEventManager();
        boolean fireCoalesce = eventManager.isCoalesce();
        eventManager.setCoalesce(isCoalesced());
        // put all of the non-main graphs back into the graph manager
        for (Iterator iterator = nonMainGraphs.iterator(); iterator.hasNext(); ) {
            // Undo is the exact reverse of doAction. The removed graphs go back first, then nodes,
            // then edges, then child graph links, and finally the earlier visibility.
            graphManager.insert((TSEGraph) iterator.next());
        }
        nodeDeleteCommands.undo();
        edgeDeleteCommands.undo();
        childGraphCommands.undo();
        boolean fireEvents = eventManager.isFiringEvents();
        // As in doAction, events are suppressed only while visibility is restored.
        eventManager.setFireEvents(false);
        // return all nodes to their previous visibility
        unhideCommands.undo();
        eventManager.setFireEvents(fireEvents);
        eventManager.setCoalesce(fireCoalesce);
    }

    /**
     * Overrides <code>redoAction</code> to redo the command.
     */
    protected void redoAction() throws Throwable {
        TSBaseEventManager eventManager = (TSEEventManager) graphManager.getEventManager();
        boolean fireCoalesce = eventManager.isCoalesce();
        eventManager.setCoalesce(isCoalesced());
        boolean fireEvents = eventManager.isFiringEvents();
        eventManager.setFireEvents(false);
        // Redo replays the sub commands in the same order as doAction.
        unhideCommands.redo();
        eventManager.setFireEvents(fireEvents);
        childGraphCommands.redo();
        edgeDeleteCommands.redo();
        nodeDeleteCommands.redo();
        for (Iterator iterator = nonMainGraphs.iterator(); iterator.hasNext(); ) {
            // remove all orphaned graphs so that we can discard them later
            graphManager.remove((TSEGraph) iterator.next());
        }
        // finally show the display graph
        displayGraph.setViewability(true);
        eventManager.setCoalesce(fireCoalesce);
    }

    /**
     * Override of <code>doCleanup</code> to cleanup the command.
     */
    protected void doCleanup() {
        // Permanently discards the graphs this command removed; after this, undo cannot insert
        // them again.
        for (Iterator iterator = nonMainGraphs.iterator(); iterator.hasNext(); ) {
            // discard all graphs orphaned as a result of this clear operation
            TSEGraph graph = (TSEGraph) iterator.next();
            graphManager.discard(graph);
        }
        // The sub command groups stay null until doAction has run.
        if (unhideCommands != null) {
            unhideCommands.doCleanup();
        }
        if (childGraphCommands != null) {
            childGraphCommands.doCleanup();
        }
        if (nodeDeleteCommands != null) {
            nodeDeleteCommands.doCleanup();
        }
        if (edgeDeleteCommands != null) {
            edgeDeleteCommands.doCleanup();
        }
    }

    /**
     * This class stores the information for a member and its child graph
     * together so we can perform an undo/redo.
     */
    class ChildGraphCommand extends TSCommand {

        /**
         * The member to manage.
         */
        TSGraphMember member;

        /**
         * The child graph that needs to be disconnected.
         */
        TSEGraph childGraph;

        /**
         * Collapse command that may be used if member is a node.
         */
        TSECollapseCommand collapseCommand;

        /**
         * Constructor.
         *
         * @param member the graph member that possibly owns the child graph.
         */
        ChildGraphCommand(TSGraphMember member) {
            // The collapse command is created in init and only for an expanded node.
            this.member = member;
            collapseCommand = null;
        }

        /**
         * Override of <code>init</code> to initialize the information.
         */
        protected void init() {
            // A null member turns every action of this command into a no-op.
            if (member == null) {
                return;
            }
            // The child graph is captured before doAction clears it; undo puts this same reference
            // back.
            childGraph = (TSEGraph) member.getChildGraph();
            // An expanded node is collapsed before its child graph link is cleared.
            if ((member instanceof TSENode) &&
                    member.isExpanded()) {
                // need collapse command
                collapseCommand = new TSECollapseCommand(canvas, (TSENode) member);
                collapseCommand.setUpdateMetaEdges(false);
            }
        }

        /**
         * Override of <code>doAction</code> to perform the command.
         */
        protected void doAction() throws Throwable {
            if (member == null) {
                return;
            }
            if (collapseCommand != null) {
                TSBaseEventManager eventManager = (TSEEventManager) member.getOwnerGraphManager().getEventManager();
                boolean fireEvents = eventManager.isFiringEvents();
                eventManager.setFireEvents(false);
                collapseCommand.execute();
                eventManager.setFireEvents(fireEvents);
            }
            // This disconnects the child graph from its member only. The graph itself stays in the
            // manager until the outer command removes it.
            member.setChildGraph(null);
        }

        /**
         * Override of <code>undoAction</code> to undo the command.
         */
        protected void undoAction() throws Throwable {
            if (member == null) {
                return;
            }
            // The child graph is linked again before the collapse is undone, so the node has a
            // child graph to expand into.
            member.setChildGraph(childGraph);
            if (collapseCommand != null) {
                TSBaseEventManager eventManager = (TSEEventManager) member.getOwnerGraphManager().getEventManager();
                boolean fireEvents = eventManager.isFiringEvents();
                eventManager.setFireEvents(false);
                collapseCommand.undo();
                eventManager.setFireEvents(fireEvents);
            }
        }

        /**
         * Override of <code>redoAction</code> to redo the command.
         */
        protected void redoAction() throws Throwable {
            if (member == null) {
                return;
            }
            if (collapseCommand != null) {
                TSBaseEventManager eventManager = (TSEEventManager) member.getOwnerGraphManager().getEventManager();
                boolean fireEvents = eventManager.isFiringEvents();
                eventManager.setFireEvents(false);
                collapseCommand.redo();
                eventManager.setFireEvents(fireEvents);
            }
            member.setChildGraph(null);
        }
    }

}
