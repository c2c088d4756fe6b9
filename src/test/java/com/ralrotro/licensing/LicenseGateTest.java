package com.ralrotro.licensing;

import static org.junit.Assert.*;

import com.ralrotro.application.swing.product.TSVisualizationFeatures;
import com.ralrotro.util.ToolFeatureKeys;
import org.junit.Test;

public class LicenseGateTest
{
    @Test
    public void gatedCallIsRefusedNamingItsFeature()
    {
        try {
            LicenseGate.checkFeature(ToolFeatureKeys.NESTING);
            fail("an unlicensed feature passed the gate");
        } catch (TSLicenseRuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NESTING"));
        }
        assertFalse(LicenseGate.isFeatureEnabled(TSVisualizationFeatures.FIRST_TIER));
    }

    @Test
    public void resultFormLeavesTheResultInvalidNamingTheFeature()
    {
        LicenseResult result = new LicenseResult();
        assertTrue(result.isValid());
        LicenseGate.checkFeature(ToolFeatureKeys.FULL_LAYOUT, result);
        assertFalse(result.isValid());
        assertTrue(result.getMessage(), result.getMessage().contains("FULL_LAYOUT"));
    }

    @Test
    public void noSessionBringsALicence()
    {
        TSLicenseManager.updateLicensing("session-1");
        assertFalse(TSLicenseManager.checkLicense(TSVisualizationFeatures.MULTI_PAGE_PRINT));
    }
}
