/*
 * Collects the outcome of licence checks; the valid flag only ever goes from true to false,
 * through refuse, which LicenseGate calls.
 */
package com.ralrotro.licensing;

/**
 * Outcome of one or more licence checks. A new result is valid; a check that finds its feature
 * unlicensed makes it invalid and records why.
 */
public class LicenseResult {

    private boolean valid = true;

    private String message;

    /**
     * Returns whether every check made with this result found its feature licensed.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Returns why the last failed check refused, or null while the result is valid.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Package-private, so only the licensing code can invalidate a result; each refusal overwrites
     * the message.
     */
    void refuse(String message) {
        this.valid = false;
        this.message = message;
    }
}
