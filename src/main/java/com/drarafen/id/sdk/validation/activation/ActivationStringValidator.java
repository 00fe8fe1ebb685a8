package com.drarafen.id.sdk.validation.activation;

/**
 * Marker interface for validators of the server info parsed from the activation string.
 */
public interface ActivationStringValidator {
}
