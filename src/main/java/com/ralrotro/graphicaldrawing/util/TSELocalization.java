package com.ralrotro.graphicaldrawing.util;

import java.util.Locale;

/**
 * Provides static data for localization of the system.
 */
public class TSELocalization {

    /**
     * Creates a TSELocalization object
     */
    public TSELocalization() {}

    /**
     * The locale used by the system.
     */
    static Locale locale = new Locale("en", "US");

    /**
     * Gets the locale used by the system.
     *
     * @return The locale used by the system.
     */
    public static Locale getLocale() {
        return locale;
    }

    /**
     * Sets the locale used by the system.
     *
     * @param locale The locale used by the system.
     */
    public static void setLocale(Locale locale) {
        // The system label bundle is loaded only once, so a new locale set here does not affect it
        // after its first use.
        TSELocalization.locale = locale;
    }

    /**
     * The bundle path used by the system.
     */
    static String bundlePath = "com.ralrotro.graphicaldrawing.util.";

    /**
     * Gets the bundle path used by the system.
     *
     * @return The bundle path used by the system.
     */
    public static String getBundlePath() {
        return bundlePath;
    }

    /**
     * Sets the bundle path used by the system.
     *
     * @param bundlePath The bundle path used by the system.
     */
    public static void setBundlePath(String bundlePath) {
        // This path is put directly in front of the bundle name, so it must end with a dot. The
        // default gives "com.ralrotro.graphicaldrawing.util.LabelBundle".
        TSELocalization.bundlePath = bundlePath;
    }

}
