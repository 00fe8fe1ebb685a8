package com.drarafen.id.sdk.validation.activation;

/**
 * Marker interface for validators of the activation data model object of an SDK call.
 */
public interface ActivationDataValidator {
}
