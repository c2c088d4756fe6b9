/*
 * Checks that the Swing canvas and each editing and viewing tool stop at a licence check naming
 * their own feature when built. assertRefuses runs the constructor and requires it to throw
 * TSLicenseRuntimeException with the feature in its message; the command manager tests also use it
 * for editing commands.
 */
package com.ralrotro.interactive.swing;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.swing.editing.tool.TSECreateEdgeTool;
import com.ralrotro.interactive.swing.editing.tool.TSECreateNodeTool;
import com.ralrotro.interactive.swing.editing.tool.TSEEditTextTool;
import com.ralrotro.interactive.swing.editing.tool.TSEMoveSelectedTool;
import com.ralrotro.interactive.swing.editing.tool.TSEPasteTool;
import com.ralrotro.interactive.swing.editing.tool.TSEReconnectEdgeTool;
import com.ralrotro.interactive.swing.editing.tool.TSEResizeGraphObjectTool;
import com.ralrotro.interactive.swing.viewing.tool.TSEInteractiveZoomTool;
import com.ralrotro.interactive.swing.viewing.tool.TSELinkNavigationTool;
import com.ralrotro.interactive.swing.viewing.tool.TSEPanTool;
import com.ralrotro.interactive.swing.viewing.tool.TSESelectRegionTool;
import com.ralrotro.interactive.swing.viewing.tool.TSESelectTool;
import com.ralrotro.interactive.swing.viewing.tool.TSEZoomTool;
import com.ralrotro.licensing.TSLicenseRuntimeException;

import org.junit.Test;

/**
 * The Swing canvas, and with it its tools, animation and the commands that need it, stands
 * behind its licence check; each tool has its own.
 */
public class TSSwingCanvasTest {

    @Test
    public void canvasRefusesNamingItsFeature() {
        // Building the canvas is enough to reach its check.
        assertRefuses("SWING_CANVAS", () -> new TSSwingCanvas(new TSEGraphManager()));
    }

    @Test
    public void toolsRefuseNamingTheirFeature() {
        // Each tool is checked on its own with its own feature name, and a plain constructor is
        // enough to reach the check.
        assertRefuses("SELECT_TOOL", () -> new TSESelectTool());
        assertRefuses("SELECT_REGION", () -> new TSESelectRegionTool());
        assertRefuses("MOVE_SELECTED_TOOL", () -> new TSEMoveSelectedTool());
        assertRefuses("RESIZE_GRAPH_OBJECT_TOOL", () -> new TSEResizeGraphObjectTool());
        assertRefuses("EDITING_TOOLS", () -> new TSECreateNodeTool());
        assertRefuses("CREATE_EDGE_TOOL", () -> new TSECreateEdgeTool());
        assertRefuses("RECONNECT_EDGE_TOOL", () -> new TSEReconnectEdgeTool());
        assertRefuses("EDIT_TEXT_TOOL", () -> new TSEEditTextTool());
        assertRefuses("PASTE_TOOL", () -> new TSEPasteTool());
        assertRefuses("PAN", () -> new TSEPanTool());
        assertRefuses("ZOOM", () -> new TSEZoomTool());
        assertRefuses("INTERACTIVE_ZOOM", () -> new TSEInteractiveZoomTool());
        assertRefuses("LINK_NAVIGATION", () -> new TSELinkNavigationTool());
    }

    /**
     * Runs the job and asserts that it stops at a licence check naming the feature.
     */
    public static void assertRefuses(String feature, Runnable job) {
        try {
            // If the job finishes, the check was never reached and fail reports which feature went
            // unchecked.
            job.run();
            fail(feature + " was not checked");
        } catch (TSLicenseRuntimeException e) {
            // fail's AssertionError is not a licence exception, so it is not caught here; a
            // licence exception passes only if its message names the feature, and the message is
            // shown when it does not.
            assertTrue(e.getMessage(), e.getMessage().contains(feature));
        }
    }
}
