package com.ralrotro.application.swing.product;

import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.ProductInfo;

/**
 * Product information for the visualization product.
 */

public class TSVisualizationProduct extends ProductInfo {

    /**
     * These values match the literals returned by getTrackString and getTierString, which do not
     * use these constants. Any change must be made in both places.
     */
    public static final String INTERACTIVE_TRACK_STRING = "Interactive";
    public static final String BATCH_TRACK_STRING = "Batch";
    public static final String FIRST_TIER_STRING = "First";
    public static final String SECOND_TIER_STRING = "Second";
    public static final String THIRD_TIER_STRING = "Third";

    /*
     * The product name and edition.
     */
    private static final String PRODUCT_NAME = "Example Graph Suite";
    private static final String PRODUCT_EDITION = "Java Edition";
    
    public static final String RELEASE_STRING = "General";

    public static final String AVAILABILITY_STRING = "Public";

    public static final String CERTIFICATION_STRING = "";



    /* 
     * Holds the entire build string.
     */
    private static final String BUILD_VERSION = "9.0.0.1406";
    
    /**
     * Returns the version numbers portion of the build string,
     * in the format #.# (that is, major.minor).
     * @return Product version.
     */
    public static final String getVersionString() {
        String buildStr = BUILD_VERSION;

        // get the major.minor version only
        int indexOfFirstPeriod = buildStr.indexOf(".");
        // For "9.0.0.1406" the periods are at 1 and 3, giving "9.0". With fewer than two periods,
        // indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        int indexOfSecondPeriod = buildStr.indexOf(".", indexOfFirstPeriod+1);

        String result =
            buildStr.substring(0, indexOfSecondPeriod);

        return result;
    }
    
    /**
     * Returns the version numbers portion of the build string,
     * in the format #.#.# (that is, major.minor.minor).
     * @return Minor product version.
     */
    public static final String getMinorVersionString() {
        String buildStr = BUILD_VERSION;

        // get the major.minor.minor version only
        int indexOfFirstPeriod = buildStr.indexOf(".");
        // For "9.0.0.1406" the periods are at 1, 3 and 5, giving "9.0.0". The build string needs
        // at least three periods.
        int indexOfSubMinorPeriod = buildStr.indexOf(".", indexOfFirstPeriod+1);
        int indexOfSecondPeriod = buildStr.indexOf(".", indexOfSubMinorPeriod+1);

        String result = buildStr.substring(0, indexOfSecondPeriod);

        return result;
    }
    
    /**
     * Returns the build string.
     * @return Build version.
     */
    public static final String getBuildString() {
        return BUILD_VERSION;
    }
    
    /**
     * Returns the product name.
     * @return Product name.
     */
    public static final String getProductName() {
        return TSVisualizationProduct.PRODUCT_NAME;
    }

    public static String getProductEdition() {
        return TSVisualizationProduct.PRODUCT_EDITION;
    }
    
    /**
     * Returns a string containing the current tier.
     * @return Current tier.
     */
    public static final String getTierString() {      
        // Stays "Unknown" when no tier feature is enabled.
        String tierString = "Unknown";

        // go up in the tiers in increasing order like we do for the
        // track string
        if (LicenseGate.isFeatureEnabled(ToolFeatureKeys.FIRST_TIER)) {
            tierString = "First";
        }

        if (LicenseGate.isFeatureEnabled(ToolFeatureKeys.SECOND_TIER)) {
            tierString = "Second";
        }

        if (LicenseGate.isFeatureEnabled(ToolFeatureKeys.THIRD_TIER)) {
            tierString = "Third";
        }

        return tierString;
    }
    
    /**
     * Returns a string containing the current track.
     * @return Current track.
     */
    public static final String getTrackString() {
        // Stays "Unknown" when neither track feature is enabled.
        String trackString = "Unknown";

        // interactive is checked last so that it takes precedence over batch
        if (LicenseGate.isFeatureEnabled(ToolFeatureKeys.BATCH_TRACK)) {
            trackString = "Batch";
        }

        if (LicenseGate.isFeatureEnabled(ToolFeatureKeys.INTERACTIVE_TRACK)) {
            trackString = "Interactive";
        }

        return trackString;
    }
   
    /**
     * Returns the release string, which describes the product's release
     * status.
     * @return Release string.
     */
    public static final String getReleaseString() {
        // Gives, for example, "General Release".
        return RELEASE_STRING + " Release";
    }
    
    /**
     * Returns a string containing the availability string, which describes
     * whether the product is only available for certain users.
     * @return Availability string.
     */
    public static final String getAvailabilityString() {
        return AVAILABILITY_STRING + " Availability";
    }

    public static final String getCertificationString() {
        String certificationString = "Certified";
        return certificationString;
    }

}
