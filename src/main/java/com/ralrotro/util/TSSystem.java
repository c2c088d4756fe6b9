/*
 * Static helpers built around three values fixed when the class loads. The debug level gates
 * println and printException, and the parsed Java version drives the isJVM checks. A synchronized
 * name set is filled by useReflection and read by checkReflection, so a class must be registered
 * before it is checked or the check throws SecurityException. The URL and file-access helpers
 * share none of this state, apart from logging a bad URL at level 2.
 */
package com.ralrotro.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * System-level helpers: debug printing by level, the names that may be
 * created by reflection, Java version queries and small value helpers.
 * <p>
 * The debug level is read once from the system property
 * <code>ralrotro.debug</code> (default 0). A message with level <i>n</i> is
 * printed only when <i>n</i> is at most the debug level, so level 0 prints
 * nothing.
 */
public final class TSSystem {

    /**
     * The line separator of this platform.
     */
    public static final String eol = System.getProperty("line.separator");

    /**
     * The current debug level.
     */
    static int debugLevel = Integer.getInteger("ralrotro.debug", 0).intValue();

    /**
     * Class names and package patterns ("pkg.*") registered for reflection.
     */
    private static final Set<String> reflectionNames = new HashSet<String>();

    /**
     * The Java specification version as 10 * major + minor of the old
     * "1.x" scheme, so 1.4 gives 14 and 17 gives 170.
     */
    private static final int jvmVersion = parseVersion(System.getProperty("java.specification.version"));

    private TSSystem() {
    }

    static int parseVersion(String version) {
        // Example: "1.4" gives 10 + 4 = 14, and "17" gives 10 * 17 = 170, so both schemes sort in
        // one order. Anything but an integer after the optional "1." makes parseInt throw, during
        // class initialization.
        if (version.startsWith("1.")) {
            return 10 + Integer.parseInt(version.substring(2));
        }
        return 10 * Integer.parseInt(version);
    }

    /**
     * Returns the current debug level, from the system property "ralrotro.debug".
     */
    public static int getDebugLevel() {
        return debugLevel;
    }

    /**
     * Prints the message at debug level 1.
     */
    public static void println(String message) {
        println(message, 1);
    }

    /**
     * Prints the message when the given level is at most the debug level.
     */
    public static void println(String message, int level) {
        // Example: at debug level 2, levels 1 and 2 print and level 3 does not. A message of level
        // 0 or below prints even at the default level 0.
        if (level <= debugLevel) {
            System.out.println(message);
        }
    }

    /**
     * Prints the stack trace of the exception at debug level 1.
     */
    public static void printException(Throwable e) {
        printException(e, 1);
    }

    /**
     * Prints the stack trace of the exception when the given level is at
     * most the debug level.
     */
    public static void printException(Throwable e, int level) {
        // Same gate as println; the trace goes to standard error.
        if (level <= debugLevel) {
            e.printStackTrace();
        }
    }

    /**
     * Allows the named class, or every class of a package given as
     * "package.*", to be created by reflection.
     */
    public static void useReflection(String name) {
        // Stored as given, so a package is covered only by the exact "pkg.*" form that
        // checkReflection builds.
        synchronized (reflectionNames) {
            reflectionNames.add(name);
        }
    }

    /**
     * Checks that the named class was registered with {@link #useReflection},
     * by name or through its package.
     *
     * @throws SecurityException if the class was not registered.
     */
    public static void checkReflection(String className) {
        // Example: "com.a.B" has its last dot at 5, giving "com.a.*", and a name without a dot
        // gives the pattern "*". Only the immediate package matches, so "com.*" does not cover
        // "com.a.B".
        int dot = className.lastIndexOf('.');
        String packagePattern = className.substring(0, dot + 1) + "*";

        synchronized (reflectionNames) {
            // Locks the same set as useReflection, so a registration that has finished is always
            // seen.
            if (!reflectionNames.contains(className) && !reflectionNames.contains(packagePattern)) {
                throw new SecurityException("Reflection not allowed for " + className);
            }
        }
    }

    /**
     * Returns the URL for the given text. Text without a protocol is read as
     * an http address. Empty or malformed text gives <code>null</code>.
     */
    public static URL getValidatedURL(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        text = text.trim();
        try {
            // Text without a scheme, such as "host/path", makes this throw and falls through to
            // the http retry.
            return new URL(text);
        } catch (MalformedURLException e) {
            try {
                return new URL("http://" + text);
            } catch (MalformedURLException e2) {
                println("Malformed URL " + text, 2);
                return null;
            }
        }
    }

    /**
     * Returns whether the code may read local files.
     */
    @SuppressWarnings("removal")
    public static boolean hasFileReadAccess() {
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            try {
                // A refusal to read the working directory is taken as no local file access. With
                // no security manager, reads count as allowed.
                security.checkRead(System.getProperty("user.dir"));
            } catch (SecurityException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether the code runs sandboxed, as an applet does: under a
     * security manager that refuses local file access.
     */
    public static boolean isApplet() {
        return !hasFileReadAccess();
    }

    /**
     * Returns whether the code runs on Java 1.3.
     */
    public static boolean isJVM13() {
        // Exact match, so false on every later release.
        return jvmVersion == 13;
    }

    /**
     * Returns whether the code runs on Java 1.4.
     */
    public static boolean isJVM14() {
        return jvmVersion == 14;
    }

    /**
     * Returns whether the code runs on Java 1.3 or later.
     */
    public static boolean isJVM13orAbove() {
        return jvmVersion >= 13;
    }

    /**
     * Returns whether the code runs on Java 1.4 or later.
     */
    public static boolean isJVM14orAbove() {
        return jvmVersion >= 14;
    }

    /**
     * Returns whether the code runs on Java 1.5 or later.
     */
    public static boolean isJVM15orAbove() {
        // Releases from 9 on encode as 90 or more and pass every orAbove check.
        return jvmVersion >= 15;
    }

    /**
     * Compares two objects, either of which may be <code>null</code>.
     */
    public static boolean equals(Object a, Object b) {
        // Two nulls are equal; otherwise a's equals decides, so the order of the arguments matters
        // when an equals is not symmetric.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Returns the shared Boolean of the value.
     */
    public static Boolean valueOf(boolean value) {
        // Returns one of the two shared instances, never a new Boolean.
        return value ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Replaces every occurrence of the pattern in the text.
     */
    public static String replace(String text, String pattern, String replacement) {
        // Literal replacement, not regex; a null argument throws NullPointerException.
        return text.replace(pattern, replacement);
    }
}
