package com.ralrotro.application.swing.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.GraphicsEnvironment;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * The preference dialog, opened on an empty canvas pool, shows dialogDefinition.xml as a tree of
 * labelled items and loads a canvas's values into them. It needs a display.
 */
public class TSEPreferenceDialogTest {

    static TSPreferenceNodeItem item(DefaultMutableTreeNode root, int section, int index) {
        return (TSPreferenceNodeItem) ((DefaultMutableTreeNode) root.getChildAt(section).getChildAt(index))
            .getUserObject();
    }

    @Test
    public void definitionIsShownAsATreeOfLabelledItemsWithTheCanvasValues() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        TSEPreferenceDialog dialog = new TSEPreferenceDialog(null, "Preferences", new TSSwingCanvasPool());
        try {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) dialog.tree.getModel().getRoot();
            assertEquals(2, root.getChildCount());
            assertEquals("Maximum Zoom Level", item(root, 0, 2).getDisplayName());
            assertFalse(dialog.applyButton.isEnabled());

            // the values of a fresh canvas, and one it sets
            TSPreferenceData data = new TSPreferenceData();
            data.setOption(null, "interactive:undoLimit", 7);
            dialog.setValues(data);
            assertTrue(((TSBooleanPreferenceNodeItem) item(root, 0, 0)).isPreferenceSelected());
            assertEquals(50, ((TSDoublePreferenceNodeItem) item(root, 0, 2)).getValue(), 0);
            assertEquals(6, ((TSIntegerPreferenceNodeItem) item(root, 1, 0)).getValue());
            assertEquals(7, ((TSIntegerPreferenceNodeItem) item(root, 1, 1)).getValue());
            assertEquals("None", ((TSMultipleValuePreferenceNodeItem) item(root, 1, 2)).getSelectedValueName());
        } finally {
            dialog.dispose();
        }
    }
}
