/*
 * Static accessors for product identity: the name, the edition, version pieces cut from one build
 * string, and a tier label picked from license features.
 */
package com.ralrotro.service.layout.client;

import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ProductInfo;
import com.ralrotro.util.ToolFeatureKeys;

public class TSLayoutProduct extends ProductInfo {
    private static final String VERSION_STRING = "9.0.0.1371";
    private static final String PRODUCT_NAME = "Tom Sawyer Layout";
    private static final String PRODUCT_EDITION = "Java Edition";
    public static final String RELEASE_STRING = "General";
    public static final String AVAILABILITY_STRING = "Public";
    public static final String CERTIFICATION_STRING = "";
    private static final String TIER_FIRST = "First";
    private static final String TIER_SECOND = "Second";
    private static final String TIER_THIRD = "Third";

    public static final String getVersionString() {
        String str = VERSION_STRING;
        return str.substring(0, str.indexOf(".", str.indexOf(".") + 1));
    }

    public static final String getMinorVersionString() {
        String str = VERSION_STRING;
        return str.substring(0, str.indexOf(".", str.indexOf(".", str.indexOf(".") + 1) + 1));
    }

    public static final String getBuildString() {
        return VERSION_STRING;
    }

    public static final String getProductName() {
        return PRODUCT_NAME;
    }

    public static final String getProductEdition() {
        return PRODUCT_EDITION;
    }

    public static final String getTierString() {
        // The checks run in order with no early exit, so the highest enabled tier wins; with none
        // enabled, the result is Unknown.
        String str = "Unknown";
        if (LicenseGate.isFeatureEnabled(ToolFeatureKeys.FIRST_TIER)) {
            str = TIER_FIRST;
        }
        if (LicenseGate.isFeatureEnabled(ToolFeatureKeys.SECOND_TIER)) {
            str = TIER_SECOND;
        }
        if (LicenseGate.isFeatureEnabled(ToolFeatureKeys.THIRD_TIER)) {
            str = TIER_THIRD;
        }
        return str;
    }

    public static final String getTrackString() {
        return "Unknown";
    }

    public static final String getReleaseString() {
        return "General Release";
    }

    public static final String getAvailabilityString() {
        return "Public Availability";
    }

    public static final String getCertificationString() {
        return "Certified";
    }
}
