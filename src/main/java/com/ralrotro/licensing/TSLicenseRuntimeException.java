/*
 * Unchecked refusal of a feature, with either a general message or one naming the feature.
 */
package com.ralrotro.licensing;

/**
 * Thrown when a job needs a feature that the licence in force does not grant.
 */
public class TSLicenseRuntimeException extends RuntimeException {

    public TSLicenseRuntimeException() {
        super("This operation needs a feature that is not licensed.");
    }

    public TSLicenseRuntimeException(TSFeatureID feature) {
        // Uses the same message text that LicenseGate.checkFeature writes into a refused
        // LicenseResult.
        super(LicenseGate.refusal(feature));
    }
}
