/*
 * Writes a drawing's graph manager. The superclass writes the graphs and edges through the drawing
 * writers made by the factory methods. For a TSDGraphManager this class then appends the hidden
 * intergraph edges, one "nesting" element holding a "nestingRelation" for every node with a
 * drawing child graph, and a "display" element naming the main display and anchor graphs.
 * TSDGraphManagerXMLReader reads these parts back after its own base read, so the element names
 * and the order of values inside each element must stay in step with it.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSExpandedNodeExtension;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graph.xml.TSEdgeXMLWriter;
import com.ralrotro.graph.xml.TSGraphManagerXMLWriter;
import com.ralrotro.graph.xml.TSGraphXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes the graph manager of a drawing: what the graph manager writes, with drawing graphs and
 * edges, then the hidden intergraph edges, a nesting relation for each node with a child graph,
 * and which graphs are displayed.
 */
public class TSDGraphManagerXMLWriter extends TSGraphManagerXMLWriter {

    /**
     * Made on first use and then reused for every later populateDOMElement call. Its parent is
     * this writer, like the other edge writers.
     */
    private TSEdgeXMLWriter hiddenEdgeWriter;

    public TSDGraphManagerXMLWriter() {
    }

    public TSDGraphManagerXMLWriter(Writer writer) {
        super(writer);
    }

    public TSDGraphManagerXMLWriter(File file, boolean append, boolean buffered)
        throws FileNotFoundException {
        super(file, append, buffered);
    }

    public TSDGraphManagerXMLWriter(File file) throws FileNotFoundException {
        super(file);
    }

    public TSDGraphManagerXMLWriter(String fileName, boolean append, boolean buffered)
        throws FileNotFoundException {
        super(fileName, append, buffered);
    }

    public TSDGraphManagerXMLWriter(String fileName) throws FileNotFoundException {
        super(fileName);
    }

    /**
     * Makes the writer of the graphs of a drawing.
     */
    protected TSGraphXMLWriter newGraphXMLWriter() {
        return new TSDGraphXMLWriter();
    }

    /**
     * Makes the writer of the edges between the graphs of a drawing.
     */
    protected TSEdgeXMLWriter newEdgeXMLWriter() {
        return new TSDEdgeXMLWriter();
    }

    /**
     * Writes what the graph manager writer writes, then the hidden edges between graphs, a nesting
     * relation for each node with a child graph, and which graphs are displayed.
     */
    public void populateDOMElement(Element element) {
        // The superclass writes the graphs first. The "intergraph" element it creates is where the
        // hidden intergraph edges are added below.
        super.populateDOMElement(element);
        if (!(getGraphManager() instanceof TSDGraphManager)) {
            return;
        }
        TSDGraphManager manager = (TSDGraphManager) getGraphManager();
        // An intergraph with no hide graph has no hidden edges, so nothing is written for it.
        TSDGraph intergraph = (TSDGraph) manager.queryIntergraph();
        if (intergraph != null && intergraph.hideGraph() != null) {
            if (hiddenEdgeWriter == null) {
                hiddenEdgeWriter = newEdgeXMLWriter();
                hiddenEdgeWriter.setParent(this);
            }
            // Edges that are hidden but still connected and those that are disconnected are both
            // written as hidden "edge" elements. The reader hides both kinds again through the
            // hiding manager.
            List edges = new ArrayList(intergraph.hideGraph().edges());
            edges.addAll(intergraph.hideGraph().disconnectedEdges());
            TSDGraphXMLWriter.writeHiddenEdges(edges, hiddenEdgeWriter,
                TSXMLUtilities.findElement(element, "intergraph"));
        }
        // The "nesting" element is always created, even when no node has a child graph, so the
        // reader then finds an empty list.
        Element nesting = TSXMLUtilities.createElement("nesting", element);
        for (Iterator it = manager.graphs().iterator(); it.hasNext();) {
            TSDGraph graph = (TSDGraph) it.next();
            // Hidden nodes are included, so a node with a child graph keeps its nesting relation
            // while hidden. Both lists hold nodes the base read makes, so the reader finds all of
            // them by ID.
            List nodes = new ArrayList(graph.nodes());
            if (graph.hideGraph() != null) {
                nodes.addAll(graph.hideGraph().nodes());
            }
            for (Iterator n = nodes.iterator(); n.hasNext();) {
                TSDNode node = (TSDNode) n.next();
                if (node.getChildGraph() instanceof TSDGraph) {
                    createNestingRelation(TSXMLUtilities.createElement("nestingRelation", nesting),
                        node);
                }
            }
        }
        // Both graphs are written by ID. The reader sets only the attributes that resolve to a
        // TSDGraph.
        Element display = TSXMLUtilities.createElement("display", element);
        TSXMLUtilities.writeStringAttribute("mainDisplayGraph",
            getID(manager.getMainDisplayGraph()), display);
        TSXMLUtilities.writeStringAttribute("anchorGraph", getID(manager.getAnchorGraph()),
            display);
    }

    /**
     * Writes how the node shows its child graph: whether it is expanded or a folder node, the
     * spacing around the nested graph, the margins it was given and its transform, and for an
     * expanded node its look from before it was expanded.
     */
    protected void createNestingRelation(Element element, TSDNode node) {
        // Callers pass only nodes whose child graph is a TSDGraph, as the check in
        // populateDOMElement shows, so this cast holds for them.
        TSDGraph child = (TSDGraph) node.getChildGraph();
        TSXMLUtilities.writeStringAttribute("node", getID(node), element);
        TSXMLUtilities.writeBooleanAttribute("expanded", node.isExpanded(), element);
        TSXMLUtilities.writeBooleanAttribute("folder", node.isFolderNode(), element);
        TSGraphTailor tailor = child.getTailor();
        // The first two values are the original spacings and the last four are the current ones.
        // The names and their order must match SPACING in the reader, which maps index i back to
        // its setter.
        ShapeXMLHelper.writeValues("nestedViewSpacing", element,
            new String[] {"spacing", "bottom", "left", "right", "top", "currentBottom"},
            new double[] {tailor.getOriginalLeftNestedViewSpacing(),
                tailor.getOriginalBottomNestedViewSpacing(), tailor.getLeftNestedViewSpacing(),
                tailor.getRightNestedViewSpacing(), tailor.getTopNestedViewSpacing(),
                tailor.getBottomNestedViewSpacing()});
        // The current margins are written here in left, right, top, bottom order, while the graph
        // writer stores the original margins under "margins".
        ShapeXMLHelper.writeValues("calculatedMargins", element, ShapeXMLHelper.SIDES,
            new double[] {tailor.getLeftMargin(), tailor.getRightMargin(),
                tailor.getTopMargin(), tailor.getBottomMargin()});
        // The child graph's transform is always written. The reader applies it after it has
        // expanded the node or set its margins.
        TSExpTransform transform = child.getTransform();
        ShapeXMLHelper.writeValues("transform", element,
            new String[] {"scaleX", "scaleY", "offsetX", "offsetY"},
            new double[] {transform.getScaleX(), transform.getScaleY(), transform.getOffsetX(),
                transform.getOffsetY()});
        // Only an expanded node keeps its look from before expansion. The reader reads "preExpand"
        // only when "expanded" is true, and restores this size, original size and shape before
        // expanding again.
        if (node.isExpanded()) {
            TSExpandedNodeExtension extension = node.expandedNodeExtension();
            Element preExpand = TSXMLUtilities.createElement("preExpand", element);
            ShapeXMLHelper.writeValues("size", preExpand, ShapeXMLHelper.SIZE,
                new double[] {extension.getPreExpandSize().getWidth(),
                    extension.getPreExpandSize().getHeight()});
            ShapeXMLHelper.writeValues("originalSize", preExpand, ShapeXMLHelper.SIZE,
                new double[] {extension.getPreExpandOriginalSize().getWidth(),
                    extension.getPreExpandOriginalSize().getHeight()});
            ShapeXMLHelper.writeShape(extension.getPreExpandShape(), this, preExpand);
        }
    }
}
