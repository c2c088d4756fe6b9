/*
 * Static wrappers over java.util.Base64 that turn bytes into text and back.
 */
package com.ralrotro.util;

/**
 * Base64 encoding of binary data in text, such as images embedded in XML.
 * Delegates to the JDK's codec.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * Encodes the bytes on one line, without line breaks.
     */
    public static String encodeBytes(byte[] bytes) {
        // Standard alphabet with '=' padding.
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Decodes the text; line breaks and other characters outside the Base64
     * alphabet are skipped.
     */
    public static byte[] decode(String text) {
        // URL-safe '-' and '_' are skipped as well, not decoded.
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
