/*
 * Replaces all four margins of a graph's tailor as one undoable command. doAction first saves the
 * tailor's current left, top, right and bottom margins in the original fields, then writes the
 * four new ones. undoAction writes the saved values back. Both end with graph.updateBounds(), so
 * the graph's bounds follow the margins just set.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;

/**
 * This command changes the top, left, right and bottom margins
 * of the tailor.
 *
 *
 */
public class TSESetMarginsCommand extends TSCommand {
    TSEGraph graph;
    double newLeftMargin;
    double newTopMargin;
    double newRightMargin;
    double newBottomMargin;
    /**
     * These stay zero until doAction copies the tailor's margins into them; undoAction writes them
     * back unchanged.
     */
    double originalLeftMargin;
    double originalTopMargin;
    double originalRightMargin;
    double originalBottomMargin;

    public TSESetMarginsCommand(TSEGraph graph, double newLeft,
            double newTop, double newRight, double newBottom) {
        this.graph = graph;
        this.newLeftMargin = newLeft;
        this.newTopMargin = newTop;
        this.newRightMargin = newRight;
        this.newBottomMargin = newBottom;
        this.originalLeftMargin = 0;
        this.originalTopMargin = 0;
        this.originalRightMargin = 0;
        this.originalBottomMargin = 0;
    }

    protected void doAction() throws Throwable {
        TSGraphTailor tailor = graph.getTailor();
        // The margins are copied here rather than in the constructor, so the saved values are the
        // ones in effect when the action runs, not when the command was built.
        originalLeftMargin = tailor.getLeftMargin();
        originalTopMargin = tailor.getTopMargin();
        originalRightMargin = tailor.getRightMargin();
        originalBottomMargin = tailor.getBottomMargin();
        tailor.setLeftMargin(newLeftMargin);
        tailor.setTopMargin(newTopMargin);
        tailor.setRightMargin(newRightMargin);
        tailor.setBottomMargin(newBottomMargin);
        // The bounds are recomputed only after all four setters have run, so they reflect the
        // complete new margin set rather than a partial one.
        graph.updateBounds();
    }

    protected void undoAction() throws Throwable {
        TSGraphTailor tailor = graph.getTailor();
        tailor.setLeftMargin(originalLeftMargin);
        tailor.setTopMargin(originalTopMargin);
        tailor.setRightMargin(originalRightMargin);
        tailor.setBottomMargin(originalBottomMargin);
        graph.updateBounds();
    }

    public TSEGraph getGraph() {
        return graph;
    }

    public boolean isCoalesced() {
        return true;
    }
}
