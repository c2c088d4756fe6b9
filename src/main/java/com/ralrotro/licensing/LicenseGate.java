/*
 * Sends every licence question to TSLicenseManager.checkLicense and offers several names for two
 * behaviours: throwing when a feature is refused, or marking a LicenseResult invalid. Usage
 * recording is separate state kept here and does not depend on whether the feature is licensed.
 * refusal builds the single message shared by both refusal paths and by TSLicenseRuntimeException.
 */
package com.ralrotro.licensing;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The licence checks that gated jobs call. The check and require forms throw a
 * {@link TSLicenseRuntimeException} naming the feature when the licence in force (see
 * {@link TSLicenseManager}) does not grant it; the is forms answer whether it does.
 */
public final class LicenseGate {

    /**
     * Features whose use has been recorded.
     */
    private static final Set<TSFeatureID> usedFeatures =
        Collections.synchronizedSet(new HashSet<TSFeatureID>());

    /**
     * Not instantiable; only the static methods are used.
     */
    private LicenseGate() {
    }

    /**
     * Returns whether the licence in force grants the feature.
     */
    public static boolean isLicensed(TSFeatureID feature) {
        // Answers for the licence in force at the moment of the call, which
        // TSLicenseManager.updateLicensing can replace between calls.
        return TSLicenseManager.checkLicense(feature);
    }

    /**
     * The same as {@link #isLicensed(TSFeatureID)}.
     */
    public static boolean isFeatureLicensed(TSFeatureID feature) {
        return isLicensed(feature);
    }

    /**
     * The same as {@link #isLicensed(TSFeatureID)}.
     */
    public static boolean isFeatureEnabled(TSFeatureID feature) {
        return isLicensed(feature);
    }

    /**
     * Throws a TSLicenseRuntimeException naming the feature unless it is licensed.
     */
    public static void checkFeature(TSFeatureID feature) {
        // Throws before the caller's gated work starts, so none of it runs for a refused feature.
        if (!isLicensed(feature)) {
            throw new TSLicenseRuntimeException(feature);
        }
    }

    /**
     * Makes the result invalid, with a message naming the feature, unless it is licensed; a
     * licensed feature leaves the result as it was.
     */
    public static void checkFeature(TSFeatureID feature, LicenseResult result) {
        // One result can collect several checks: after one refusal, later licensed checks leave it
        // invalid, and a later refusal replaces the message.
        if (!isLicensed(feature)) {
            result.refuse(refusal(feature));
        }
    }

    /**
     * The same as {@link #checkFeature(TSFeatureID)}.
     */
    public static void check(TSFeatureID feature) {
        checkFeature(feature);
    }

    /**
     * The same as {@link #checkFeature(TSFeatureID)}.
     */
    public static void checkLicense(TSFeatureID feature) {
        checkFeature(feature);
    }

    /**
     * The same as {@link #checkFeature(TSFeatureID)}.
     */
    public static void require(TSFeatureID feature) {
        checkFeature(feature);
    }

    /**
     * The same as {@link #checkFeature(TSFeatureID)}.
     */
    public static void requireFeature(TSFeatureID feature) {
        checkFeature(feature);
    }

    /**
     * The same as {@link #checkFeature(TSFeatureID)}.
     */
    public static void validate(TSFeatureID feature) {
        checkFeature(feature);
    }

    /**
     * Records that the feature has been used.
     */
    public static void recordUsage(TSFeatureID feature) {
        // The synchronized set allows recording from several threads at once; recording a feature
        // twice keeps one entry.
        usedFeatures.add(feature);
    }

    /**
     * Returns whether the use of the feature has been recorded.
     */
    public static boolean isUsageRecorded(TSFeatureID feature) {
        return usedFeatures.contains(feature);
    }

    static String refusal(TSFeatureID feature) {
        // Uses the feature's name; a feature named layout gives "The feature layout is not
        // licensed."
        return "The feature " + feature + " is not licensed.";
    }
}
