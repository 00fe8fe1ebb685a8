package com.drarafen.id.sdk.validation.verification;

/**
 * Marker interface for validators of the verification data model object of an SDK call.
 */
public interface VerificationDataValidator {
}
