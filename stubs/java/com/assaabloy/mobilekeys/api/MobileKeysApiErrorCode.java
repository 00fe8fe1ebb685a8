/*
 * Stand-in for the mobile-key library's error codes (com.assaabloy.mobilekeys.api).
 */
package com.assaabloy.mobilekeys.api;

public enum MobileKeysApiErrorCode {
    INTERNAL_ERROR,
    NOT_INITIALIZED,
    ENDPOINT_NOT_SETUP,
    INVALID_INVITATION_CODE
}
