/*
 * Restores the drawing state of a graph manager once the base reader has built its graphs, nodes
 * and edges from the same element. The superclass read must run first, because every later step
 * finds objects by ID through getObject. For a TSDGraphManager it then walks the "nesting" element
 * to set how each node shows its child graph, and reads the main display and anchor graphs from
 * "display". Last, it hides the nodes and edges that the writers marked with a "hidden" child,
 * first in each graph and then in the intergraph.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.xml.GraphObjectXMLHelper;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSGraphManagerXMLReader;
import com.ralrotro.graph.xml.TSGraphXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Reads the graph manager of a drawing written by {@link TSDGraphManagerXMLWriter}: once the
 * graphs and their parents are read, it brings back how nodes show their child graphs, which
 * graphs are displayed, and hides what was hidden.
 */
public class TSDGraphManagerXMLReader extends TSGraphManagerXMLReader {

    /**
     * Child names of the "nestedViewSpacing" element. They are in the same order the manager
     * writer uses, so spacing[i] in processNestingMargins lines up with the value written under
     * the i-th name.
     */
    private static final String[] SPACING =
        {"spacing", "bottom", "left", "right", "top", "currentBottom"};

    public TSDGraphManagerXMLReader() {
    }

    public TSDGraphManagerXMLReader(Reader reader) {
        super(reader);
    }

    public TSDGraphManagerXMLReader(File file) {
        super(file);
    }

    public TSDGraphManagerXMLReader(String location) {
        super(location);
    }

    public TSDGraphManagerXMLReader(URL url) {
        super(url);
    }

    /**
     * Makes the reader of the graphs of a drawing.
     */
    protected TSGraphXMLReader newGraphXMLReader() {
        return new TSDGraphXMLReader();
    }

    /**
     * Makes the reader of the edges between the graphs of a drawing.
     */
    protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSDEdgeXMLReader();
    }

    /**
     * Reads what the graph manager reader reads, then how nodes show their child graphs, which
     * graphs are displayed, and hides what was hidden.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        // The base read makes every graph, node and edge, and that includes hidden ones. The graph
        // writer writes hidden objects as ordinary "node" and "edge" elements, so at this point
        // they exist as visible objects.
        super.processDOMElement(element);
        // A manager that is not a drawing manager gets only the base read, and none of the
        // nesting, display or hiding steps run.
        if (!(getGraphManager() instanceof TSDGraphManager)) {
            return;
        }
        TSDGraphManager manager = (TSDGraphManager) getGraphManager();
        // A missing "nesting" element restores no nesting relation, and every node keeps what the
        // base and node readers set.
        Element nesting = findElement(element, "nesting");
        if (nesting != null) {
            for (Element relation : TSXMLUtilities.getChildrenByName("nestingRelation", nesting)) {
                readNestingRelation(relation);
            }
        }
        Element display = findElement(element, "display");
        if (display != null) {
            // object() returns null when the attribute is absent. The instanceof checks also leave
            // the current main display and anchor graphs alone when the ID names something that is
            // not a TSDGraph.
            Object main = object("mainDisplayGraph", display);
            if (main instanceof TSDGraph) {
                manager.setMainDisplayGraph((TSDGraph) main);
            }
            Object anchor = object("anchorGraph", display);
            if (anchor instanceof TSDGraph) {
                manager.setAnchorGraph((TSDGraph) anchor);
            }
        }
        // Each "graph" child is matched to the graph the base read made under the same ID, and its
        // marked nodes and edges are hidden. This runs after the nesting step, so nodes are
        // already expanded or folded by the time they are hidden.
        for (Element graphElement : TSXMLUtilities.getChildrenByName("graph", element)) {
            TSDGraph graph = (TSDGraph) getObject(GraphObjectXMLHelper.readID(graphElement));
            hideMarked(graph, graphElement);
        }
        // The manager writer puts hidden edges between graphs under "intergraph". They are hidden
        // only when the element exists and the manager has an intergraph.
        Element intergraph = findElement(element, "intergraph");
        if (intergraph != null && manager.queryIntergraph() != null) {
            hideMarked((TSDGraph) manager.queryIntergraph(), intergraph);
        }
    }

    /**
     * Resolves an ID attribute to the object read under that ID. A missing attribute yields null
     * without calling getObject.
     */
    private Object object(String attribute, Element element) {
        String id = TSXMLUtilities.parseStringAttribute(attribute, element);
        return id == null ? null : getObject(id);
    }

    /**
     * Restores one node's nested view. The relation must name a TSDNode whose child graph is a
     * TSDGraph; otherwise reading stops with TSObjectNotFoundException, and for a node attribute
     * "n7" the message is "node n7".
     */
    private void readNestingRelation(Element relation) throws TSObjectNotFoundException {
        Object object = object("node", relation);
        if (!(object instanceof TSDNode) || !(((TSDNode) object).getChildGraph() instanceof TSDGraph)) {
            throw new TSObjectNotFoundException("node " + relation.getAttribute("node"));
        }
        TSDNode node = (TSDNode) object;
        TSDGraph child = (TSDGraph) node.getChildGraph();
        // Boolean.parseBoolean returns false for a missing attribute, so a relation without
        // "folder" makes the forest edge a non-folder.
        node.getChildGraphForestEdge().setFolder(Boolean.parseBoolean(
            TSXMLUtilities.parseStringAttribute("folder", relation)));
        // The four values are read in the order the TSExpTransform constructor in restoreTransform
        // takes them. The transform is read here but applied only after the branch below has
        // expanded the node or set its margins.
        double[] transform = ShapeXMLHelper.readValues("transform", relation,
            new String[] {"scaleX", "scaleY", "offsetX", "offsetY"});
        // An expanded node first gets back its size, original size and shape from before
        // expansion. processNestingRelation then expands it, and the saved transform and spacing
        // are set after that, so they are the last values on the child graph when fitToNestedGraph
        // sizes the node around it.
        if (Boolean.parseBoolean(TSXMLUtilities.parseStringAttribute("expanded", relation))) {
            Element preExpand = findElement(relation, "preExpand");
            if (preExpand != null) {
                double[] size = ShapeXMLHelper.readValues("size", preExpand, ShapeXMLHelper.SIZE);
                double[] originalSize = ShapeXMLHelper.readValues("originalSize", preExpand,
                    ShapeXMLHelper.SIZE);
                TSShape shape = ShapeXMLHelper.parseShape(preExpand, this);
                node.setLocalSizeInternal(size[0], size[1]);
                node.setLocalOriginalSize(originalSize[0], originalSize[1]);
                node.setShape(shape);
            }
            processNestingRelation(relation, node);
            restoreTransform(child, transform);
            processNestingMargins(relation, node);
            TSNestingManager.fitToNestedGraph(node);
        } else {
            processCalculatedMargins(node, relation);
            restoreTransform(child, transform);
            processNestingMargins(relation, node);
        }
    }

    /**
     * A null array, which means no "transform" element was read, leaves the graph's current
     * transform unchanged.
     */
    private static void restoreTransform(TSDGraph graph, double[] values) {
        if (values != null) {
            graph.updateTransform(new TSExpTransform(values[0], values[1], values[2], values[3]));
        }
    }

    /**
     * Shows the nested graph of the node in it, and gives the nested graph the margins it had.
     */
    protected void processNestingRelation(Element element, TSDNode node) {
        // The expansion comes before the margins, so the saved calculated margins are set on the
        // child graph's tailor after expand() runs. Subclasses that override this method must keep
        // the node expanded when they return, because readNestingRelation goes on to fit the node
        // to its nested graph.
        TSNestingManager.expand(node);
        processCalculatedMargins(node, element);
    }

    /**
     * Gives the nested graph of the node the margins it had, which may exceed those it was
     * given.
     */
    protected void processCalculatedMargins(TSDNode node, Element element) {
        // The values come in the SIDES order the manager writer uses: left, right, top, bottom.
        // They are set through the internal setters, which differs from the original margins that
        // the graph writer stores under "margins".
        double[] margins = ShapeXMLHelper.readValues("calculatedMargins", element,
            ShapeXMLHelper.SIDES);
        if (margins != null && node.getChildGraph() instanceof TSDGraph) {
            TSGraphTailor tailor = ((TSDGraph) node.getChildGraph()).getTailor();
            tailor.setLeftMarginInternal(margins[0]);
            tailor.setRightMarginInternal(margins[1]);
            tailor.setTopMarginInternal(margins[2]);
            tailor.setBottomMarginInternal(margins[3]);
        }
    }

    /**
     * Gives the nested graph of the node the spacing it had around it in the node.
     */
    protected void processNestingMargins(Element element, TSDNode node) {
        // Index 0 and 1 hold the original spacing and bottom spacing, and indexes 2 to 5 hold the
        // current left, right, top and bottom spacing. The mapping matches the order of the values
        // in createNestingRelation of the manager writer.
        double[] spacing = ShapeXMLHelper.readValues("nestedViewSpacing", element, SPACING);
        if (spacing != null && node.getChildGraph() instanceof TSDGraph) {
            TSGraphTailor tailor = ((TSDGraph) node.getChildGraph()).getTailor();
            tailor.setNestedViewSpacing(spacing[0]);
            tailor.setBottomNestedViewSpacing(spacing[1]);
            tailor.setLeftNestedViewSpacingInternal(spacing[2]);
            tailor.setRightNestedViewSpacingInternal(spacing[3]);
            tailor.setTopNestedViewSpacingInternal(spacing[4]);
            tailor.setBottomNestedViewSpacingInternal(spacing[5]);
        }
    }

    /**
     * Collects the objects whose "node" or "edge" element has a "hidden" child. The child only
     * needs to be present; its content is not read.
     */
    private void hideMarked(TSDGraph graph, Element element) {
        List nodes = new ArrayList();
        List edges = new ArrayList();
        for (Element node : TSXMLUtilities.getChildrenByName("node", element)) {
            if (findElement(node, "hidden") != null) {
                nodes.add(getObject(GraphObjectXMLHelper.readID(node)));
            }
        }
        for (Element edge : TSXMLUtilities.getChildrenByName("edge", element)) {
            if (findElement(edge, "hidden") != null) {
                edges.add(getObject(GraphObjectXMLHelper.readID(edge)));
            }
        }
        // hide() is called only when at least one node or edge is marked, so a graph with nothing
        // hidden makes no call to the hiding manager.
        if (!nodes.isEmpty() || !edges.isEmpty()) {
            hide(graph, nodes, edges);
        }
    }

    /**
     * Hides the nodes and edges of the graph that were hidden.
     */
    protected void hide(TSDGraph graph, List hiddenNodes, List hiddenEdges) {
        // The hiding manager belongs to the whole graph manager and hides the listed nodes and
        // edges in one call. Overriders get the graph the lists came from.
        TSHidingManager.getManager((TSDGraphManager) getGraphManager()).hide(hiddenNodes,
            hiddenEdges);
    }
}
