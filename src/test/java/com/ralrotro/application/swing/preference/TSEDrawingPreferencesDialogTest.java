/*
 * Tests the drawing preferences dialog; a new dialog is opened before each test and disposed after
 * it. setValues fills the controls from preference data, and process writes a field back under its
 * key. The zoom field shows a percent while the stored level is a factor, so 5000 percent is
 * stored as 50, and an emptied field is refilled from the stored level.
 */
package com.ralrotro.application.swing.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.ralrotro.canvas.swing.CanvasPreferenceKeys;
import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceTailor;
import com.ralrotro.graphicaldrawing.util.TSELocalization;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.GraphicsEnvironment;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The drawing preferences dialog, opened on an empty canvas pool, on the values of a fresh
 * canvas: before any tailor but the canvas's own has loaded its description. It needs a display.
 */
public class TSEDrawingPreferencesDialogTest {

    TSEDrawingPreferencesDialog dialog;

    @Before
    public void open() {
        // Without a display the assumption skips the test before a dialog is made, which leaves
        // dialog null for close.
        assumeFalse(GraphicsEnvironment.isHeadless());
        dialog = new TSEDrawingPreferencesDialog(null, "Preferences", new TSSwingCanvasPool());
    }

    @After
    public void close() {
        // Null when the assumption skipped the test.
        if (dialog != null) {
            dialog.dispose();
        }
    }

    @Test
    public void theDefaultsAreShownAndApplyStoresTheMaximumZoomAsShown() {
        // Empty preference data, so every control shows its default.
        dialog.preferenceData = new TSPreferenceData();
        dialog.setValues(dialog.preferenceData);
        // the default of editingCommand:applyGeometricAdjustment, whose description no tailor has loaded
        assertTrue(dialog.geometricAdjustmentBox.isSelected());
        // shown grouped, as "5,000.0"
        assertEquals(5000, dialog.maxZoomPercentField.getTextAsDouble(), 0);

        dialog.process(dialog.maxZoomPercentField, CanvasPreferenceKeys.maximumZoomLevel, true);
        // The 5000 percent read from the field is stored divided by 100 and reads back as level
        // 50.
        assertEquals(50, new TSBaseSwingCanvasPreferenceTailor(dialog.preferenceData).getMaximumZoomLevel(), 0);
    }

    @Test
    public void anEmptiedZoomFieldGetsTheStoredZoomBackAsAPercent() {
        dialog.preferenceData = new TSPreferenceData();
        dialog.setValues(dialog.preferenceData);
        // as the user deletes the text
        dialog.maxZoomPercentField.selectAll();
        // Selecting all and replacing with "" empties the field through its document, as typed
        // deletion would.
        dialog.maxZoomPercentField.replaceSelection("");

        // With no number in the field, processing restores the stored level, 50, shown as 5000
        // percent.
        dialog.process(dialog.maxZoomPercentField, CanvasPreferenceKeys.maximumZoomLevel, true);
        assertEquals(5000, dialog.maxZoomPercentField.getTextAsDouble(), 0);
    }

    @Test
    public void labelsComeFromTheLabelBundleOfTheLocalization() {
        // The bundle's base name is the localization's path plus "LabelBundle", read in the
        // localization's locale.
        ResourceBundle labels = ResourceBundle.getBundle(TSELocalization.getBundlePath() + "LabelBundle",
            TSELocalization.getLocale());
        // The check box text is the label with two leading spaces.
        assertEquals("  " + labels.getString("Auto_Hide_Scroll_Bars"), dialog.autoHideScrollBarsBox.getText());
        assertEquals("Auto Hide Scroll Bars", labels.getString("Auto_Hide_Scroll_Bars"));
        assertEquals("12", dialog.translateText("12"));
    }
}
