/*
 * Names the two voice operations: enrollment and authentication.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory;

public enum OperationType {
    ENROLLMENT, AUTHENTICATION
}
