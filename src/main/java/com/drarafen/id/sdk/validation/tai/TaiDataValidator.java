package com.drarafen.id.sdk.validation.tai;

/**
 * Marker interface for validators of the TAI data model object of an SDK call.
 */
public interface TaiDataValidator {
}
