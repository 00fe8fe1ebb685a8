/*
 * Lists authenticator user states: created, active, inactive, plus a None value.
 */
package com.drarafen.id.sdk.biometrics.interfaces;

public enum BCIDAuthenticatorStatus {
    BCIDUserStatusCreated,
    BCIDUserStatusActive,
    BCIDUserStatusInactive, None
}
