/*
 * Checks that building an inspector, here on a null canvas, is refused by the licence check with
 * the feature name INSPECTOR_TABLE.
 */
package com.ralrotro.application.swing.inspector;

import static com.ralrotro.interactive.swing.TSSwingCanvasTest.assertRefuses;

import com.ralrotro.interactive.swing.TSSwingCanvas;

import org.junit.Test;

/**
 * The inspector stands behind its licence check; the inspector properties it shows are read and
 * set through the property manager without one.
 */
public class TSEInspectorTest {

    @Test
    public void inspectorRefusesNamingItsFeature() {
        assertRefuses("INSPECTOR_TABLE", () -> new TSEInspector((TSSwingCanvas) null));
    }
}
