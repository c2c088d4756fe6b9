/*
 * Keeps the granted features in a volatile static field that every check reads and updateLicensing
 * replaces. Both sets start empty and the session map is immutable, so checkLicense returns false
 * for every feature.
 */
package com.ralrotro.licensing;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Holds the licence in force and answers whether it grants a feature. No licence ships with the
 * toolkit and none can be installed: no key, file, setting or session carries one, so every
 * feature is refused.
 */
public final class TSLicenseManager {

    /**
     * Licences issued to web sessions, by session ID. None is issued.
     */
    private static final Map<String, Set<TSFeatureID>> sessionLicences = Collections.emptyMap();

    /**
     * The features granted by the licence in force.
     */
    private static volatile Set<TSFeatureID> grantedFeatures = Collections.emptySet();

    private TSLicenseManager() {
    }

    /**
     * Returns true when the licence in force grants the given feature.
     */
    public static boolean checkLicense(TSFeatureID feature) {
        // The volatile field is read once, so a check sees either the old set or the new one,
        // never a mix.
        return grantedFeatures.contains(feature);
    }

    /**
     * Puts the licence of the given web session in force before work is done for it. A session
     * without a licence leaves no feature granted.
     */
    public static void updateLicensing(String sessionID) {
        Set<TSFeatureID> licence = sessionLicences.get(sessionID);
        // A session with no entry, including a null ID, falls back to the empty set instead of
        // keeping the previous licence.
        grantedFeatures = licence != null ? licence : Collections.<TSFeatureID>emptySet();
    }
}
