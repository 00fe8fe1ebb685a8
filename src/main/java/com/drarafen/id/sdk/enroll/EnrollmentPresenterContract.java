/*
 * Marker interface for the enrollment presenter; it declares no methods.
 */
package com.drarafen.id.sdk.enroll;

public interface EnrollmentPresenterContract {
}
