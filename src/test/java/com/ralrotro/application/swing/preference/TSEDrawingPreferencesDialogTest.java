package com.ralrotro.application.swing.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrotro.canvas.swing.CanvasPreferenceKeys;
import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceTailor;
import com.ralrotro.graphicaldrawing.util.TSELocalization;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.preference.TSPreferenceData;

import java.util.ResourceBundle;

import org.junit.Test;

import sun.reflect.ReflectionFactory;

/**
 * The drawing preferences dialog on the values of a fresh canvas, before any tailor but the
 * canvas's own has loaded its description.
 */
public class TSEDrawingPreferencesDialogTest {

    /**
     * The dialog with its panels, as its constructor builds them. The test run is headless, where
     * no window can be made, so the instance is made without the window's constructor.
     */
    static TSEDrawingPreferencesDialog dialog() throws Exception {
        TSEDrawingPreferencesDialog dialog = (TSEDrawingPreferencesDialog) ReflectionFactory
            .getReflectionFactory().newConstructorForSerialization(TSEDrawingPreferencesDialog.class,
                Object.class.getDeclaredConstructor()).newInstance();
        dialog.resourceBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
        dialog.buttonPanel = dialog.createButtonPanel();
        dialog.mainPanel = dialog.createMainPanel();
        return dialog;
    }

    @Test
    public void theDefaultsAreShownAndApplyStoresTheMaximumZoomAsShown() throws Exception {
        TSEDrawingPreferencesDialog dialog = dialog();
        dialog.preferenceData = new TSPreferenceData();
        dialog.setValues(dialog.preferenceData);
        // the default of editingCommand:applyGeometricAdjustment, whose description no tailor has loaded
        assertTrue(dialog.geometricAdjustmentBox.isSelected());
        assertEquals(5000, dialog.maxZoomPercentField.getTextAsDouble(), 0);

        dialog.process(dialog.maxZoomPercentField, CanvasPreferenceKeys.maximumZoomLevel, true);
        assertEquals(50, new TSBaseSwingCanvasPreferenceTailor(dialog.preferenceData).getMaximumZoomLevel(), 0);
    }

    @Test
    public void labelsComeFromTheLabelBundleOfTheLocalization() throws Exception {
        ResourceBundle labels = ResourceBundle.getBundle(TSELocalization.getBundlePath() + "LabelBundle",
            TSELocalization.getLocale());
        TSEDrawingPreferencesDialog dialog = dialog();
        assertEquals("  " + labels.getString("Auto_Hide_Scroll_Bars"), dialog.autoHideScrollBarsBox.getText());
        assertEquals("Auto Hide Scroll Bars", labels.getString("Auto_Hide_Scroll_Bars"));
        assertEquals("12", dialog.translateText("12"));
    }
}
