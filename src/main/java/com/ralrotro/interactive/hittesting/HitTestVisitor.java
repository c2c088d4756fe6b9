package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;

/**
 * A HitTestVisitor gets called back by a HitTestTraverser when
 * visiting an object in the TSEGraph being traversed by the traverser.
 * 
 * <p>A HitTestVisitor may return false from any of its visitation methods
 * to halt the traversal. If a visitation method returns true, the traversal
 * continues until the next matching object is encountered.
 */
public interface HitTestVisitor {
    /**
     * Each method returns true to continue the traversal and false to stop it. The traverser calls
     * these only after a non-null HitResult from its HitTester.
     */
    boolean visitNode(TSDNode node, HitResult hitResult);
    boolean visitEdge(TSDEdge edge, HitResult hitResult);
    boolean visitConnector(TSConnector connector, HitResult hitResult);
    boolean visitNodeLabel(TSNodeLabel nodeLabel, HitResult hitResult);
    boolean visitEdgeLabel(TSEdgeLabel edgeLabel, HitResult hitResult);
    boolean visitConnectorLabel(TSConnectorLabel connectorLabel, HitResult hitResult);
    boolean visitPathNode(TSPNode pathNode, HitResult hitResult);
    boolean visitPathEdge(TSPEdge pathEdge, HitResult hitResult);
}
