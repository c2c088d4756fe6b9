package com.ralrotro.graphicaldrawing.util;

import com.ralrotro.util.TSSystem;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Wraps ResourceBundle. The advantage of this wrapper is that all exceptions
 * thrown are caught, and null is returned instead. Information about the
 * exception is printed out.
 */
public class TSEResourceBundleWrapper {
    /**
     * Not to be instantiated.
     *
     * @param res The resource bundle.
     * @param resBundleName The bundle name.
     */
    private TSEResourceBundleWrapper(ResourceBundle res, String resBundleName) {
        bundle = res;
        bundleName = resBundleName;
    }

    /**
     * Gets the system default label bundle. The bundle path used is the one
     * retrieved by {@link TSELocalization#getBundlePath()} and the bundle name is
     * "LabelBundle"
     *
     * @return The default TSEResourceBundleWrapper
     */
    public static TSEResourceBundleWrapper getSystemLabelBundle() {
        // Loaded once, using the locale and bundle path in effect at the first call; later calls
        // to setLocale or setBundlePath do not reload it. A failed load is cached as well, because
        // the wrapper itself is never null.
        if (systemLabelBundle == null) {
            systemLabelBundle = TSEResourceBundleWrapper.getBundle(TSELocalization.getBundlePath() + "LabelBundle",
                    TSELocalization.getLocale());
        }
        return systemLabelBundle;
    }

    /**
     * Calls the getBundle of ResourceBundle.
     *
     * @param bundleName Name of the bundle to load.
     * @return A new instance of TSEResourceBundleWrapper.
     * @see java.util.ResourceBundle
     */
    public static TSEResourceBundleWrapper getBundle(String bundleName) {
        ResourceBundle resBundle = null;
        try {
            resBundle = ResourceBundle.getBundle(bundleName);
        } catch (Exception ex) {
            TSSystem.println("ResourceBundle.getBundle() failed:", 2);
            TSSystem.println("\texception = '" + ex.getClass().getName() + "',", 2);
            TSSystem.println("\tbaseName = '" + bundleName + "'.", 2);
        }

        // A wrapper is returned even when loading failed. Its bundle is then null, and every
        // lookup except getStringSafely prints a failure and returns null.
        return new TSEResourceBundleWrapper(resBundle, bundleName);
    }

    /**
     * Calls the getBundle of ResourceBundle.
     *
     * @param bundleName The bundle name.
     * @param locale     The locale for this bundle.
     * @return TSEResourceBundleWrapper wrapper around java resource bundle.
     * @see java.util.ResourceBundle
     */
    public static TSEResourceBundleWrapper getBundle(String bundleName,
                                                     Locale locale) {
        ResourceBundle resBundle = null;
        // This catches Throwable rather than Exception, so errors raised while loading also leave
        // a null bundle instead of propagating.
        try {
            resBundle = ResourceBundle.getBundle(bundleName, locale);
        } catch (Throwable ex) {
            TSSystem.println("ResourceBundle.getBundle() failed:", 2);
            TSSystem.println("\texception = '" + ex.getClass().getName() + "',", 2);
            TSSystem.println("\tbaseName = '" + bundleName + "',", 2);
            TSSystem.println("\tlocale = '" + locale + "'.", 2);
        }

        return new TSEResourceBundleWrapper(resBundle, bundleName);
    }


    /**
     * Wrap the call to ResourceBundle.getKeys() in a try-catch block. If
     * anything goes wrong, print the exception, else return the enumeration of
     * keys in this bundle.
     *
     * @return An enumeration of keys in this bundle.
     * @see ResourceBundle#getKeys()
     */
    public Enumeration getKeys() {
        Enumeration resValue = null;
        try {
            // With a null bundle this call throws, the exception is caught, and null is returned.
            resValue = bundle.getKeys();
        } catch (Exception ex) {
            TSSystem.println("ResourceBundle.getKeys() failed:", 2);
            TSSystem.println("\texception = '" + ex.getClass().getName() + "',", 2);
            TSSystem.println("\tbundle name = '" + bundleName + "'.", 2);
        }
        return resValue;
    }

    /**
     * Wrap the call to ResourceBundle.getObject() in a try-catch block. If
     * anything goes wrong, print the exception, else return the corresponding
     * object.
     *
     * @param key The key used to load the object.
     * @return An object corresponding to this key.
     * @see ResourceBundle#getObject(String)
     */
    public Object getObject(String key) {
        Object obj = null;
        try {
            obj = bundle.getObject(key);
        } catch (Exception ex) {
            TSSystem.println("ResourceBundle.getObject() failed:", 2);
            TSSystem.println("\texception = '" + ex.getClass().getName() + "',", 2);
            TSSystem.println("\tbundle name = '" + bundleName + "',", 2);
            TSSystem.println("\tkey = '" + key + "'.", 2);
        }
        return obj;
    }

    /**
     * Wrap the call to ResourceBundle.getString() in a try-catch block. If
     * anything goes wrong, print the exception and return the key with
     * underscores replaced by spaces, else return the corresponding
     * string. If colon is in the key, the corresponding value in the bundle
     * will be colonized based on the language.
     *
     * @param key The key used to load the string.
     * @return A string corresponding to this key.
     * @see ResourceBundle#getString(String)
     */
    public String getStringSafely(String key) {
        // Falls back to the key with underscores turned into spaces, for example "Zoom_In" gives
        // "Zoom In". The key here still has its trailing colon, so "File_Name:" gives "File
        // Name:".
        String value = getString(key);
        if (value == null && key != null) {
            value = key.replace('_', ' ');
        }
        return value;
    }

    /**
     * Wrap the call to ResourceBundle.getString() in a try-catch block. If
     * anything goes wrong, print the exception, else return the corresponding
     * string.
     *
     * @param key The key used to load the string.
     * @return A string corresponding to this key.
     * @see ResourceBundle#getString(String)
     */
    public String getString(String key) {
        // The key must not be null, because the colon check below runs outside the try block.
        String stringValue = null;
        boolean isColonEndingKey = false;

        // See if key ends with colon, remove it, but note this fact, and then later
        // colonize the value based on language.

        if (key.endsWith(":")) {
            // For example "Name:" looks up "Name" and appends the bundle's "Colon" value, so each
            // language supplies its own colon form.
            key = key.substring(0, key.length() - 1);
            isColonEndingKey = true;
        }

        try {
            stringValue = bundle.getString(key);
            if (isColonEndingKey) {
                // If "Colon" is missing, this throws before the assignment. The value from the
                // line above is then returned without a colon, and a failure is still printed.
                stringValue = stringValue + bundle.getString("Colon");
            }
        } catch (Exception ex) {
            TSSystem.println("ResourceBundle.getString() failed:", 2);
            TSSystem.println("\texception = '" + ex.getClass().getName() + "',", 2);
            TSSystem.println("\tbundle name = '" + bundleName + "',", 2);
            TSSystem.println("\tkey = '" + key + "'.", 2);
        }
        return stringValue;
    }

    /**
     * Wrap the call to ResourceBundle.getStringArray() in a try-catch block.
     * If anything goes wrong, print the exception, else return the
     * corresponding string array.
     *
     * @param key The key used to load the string array.
     * @return A string array corresponding to this key.
     * @see ResourceBundle#getStringArray(String)
     */
    public String[] getStringArray(String key) {
        String[] stringValue = null;
        try {
            stringValue = bundle.getStringArray(key);
        } catch (Exception ex) {
            TSSystem.println("ResourceBundle.getStringArray()failed:", 2);
            TSSystem.println("\texception = '" + ex.getClass().getName() + "',", 2);
            TSSystem.println("\tbundle name = '" + bundleName + "',", 2);
            TSSystem.println("\tkey = '" + key + "'.", 2);
        }
        return stringValue;
    }

    /**
     * The java resource bundle
     */
    ResourceBundle bundle = null;

    /**
     * The bundle name
     */
    String bundleName;

    /**
     * The system default bundle.
     */
    static TSEResourceBundleWrapper systemLabelBundle = null;
}
