package com.ralrotro.application.swing.product;

import static org.junit.Assert.*;

import org.junit.Test;

public class TSVisualizationProductTest
{
    @Test
    public void versionStringsAreCutFromTheBuildAndTierAndTrackAreUnknownWithoutLicence()
    {
        assertEquals("9.0.0.1406", TSVisualizationProduct.getBuildString());
        assertEquals("9.0", TSVisualizationProduct.getVersionString());
        assertEquals("9.0.0", TSVisualizationProduct.getMinorVersionString());
        assertEquals("Unknown", TSVisualizationProduct.getTierString());
        assertEquals("Unknown", TSVisualizationProduct.getTrackString());
    }
}
