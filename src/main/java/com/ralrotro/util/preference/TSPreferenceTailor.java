/*
 * Holds the preference data that a subclass reads and writes, and finds the registry of that
 * subclass's description file, so a subclass gives only the path.
 */
package com.ralrotro.util.preference;

/**
 * Base of the typed views of preference data kept by each part of the toolkit. A tailor
 * sets values on its preference data and reads them, with their defaults, through the
 * registry described by its description file.
 */
public abstract class TSPreferenceTailor {

    private TSPreferenceData preferenceData;

    /**
     * Creates a tailor of the given preference data.
     *
     * @param preferenceData The data read and written.
     */
    public TSPreferenceTailor(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    /**
     * Returns the preference data read and written.
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    /**
     * Returns the registry of this tailor's preferences, which gives their defaults.
     */
    protected PreferenceOptionRegistry getPreferenceHelper() {
        // Each call goes through the synchronized getInstance. The first call loads and caches the
        // file, later calls return the cached registry, and a missing or unreadable file throws
        // TSPreferenceException.
        return PreferenceOptionRegistry.getInstance(getDescriptionFilePath());
    }

    /**
     * Returns the resource path of the file describing this tailor's preferences.
     */
    protected abstract String getDescriptionFilePath();
}
