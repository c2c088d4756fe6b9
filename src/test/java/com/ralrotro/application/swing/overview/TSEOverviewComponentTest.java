/*
 * Checks that building an overview component on an empty canvas pool is refused by the licence
 * check naming the OVERVIEW feature.
 */
package com.ralrotro.application.swing.overview;

import static com.ralrotro.interactive.swing.TSSwingCanvasTest.assertRefuses;

import com.ralrotro.interactive.swing.TSSwingCanvasPool;

import org.junit.Test;

/**
 * The overview, in its window or on its own, stands behind its licence check.
 */
public class TSEOverviewComponentTest {

    @Test
    public void overviewRefusesNamingItsFeature() {
        assertRefuses("OVERVIEW", () -> new TSEOverviewComponent(new TSSwingCanvasPool()));
    }
}
