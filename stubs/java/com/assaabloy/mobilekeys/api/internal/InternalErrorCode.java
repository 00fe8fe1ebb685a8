/*
 * Stand-in for the mobile-key library's internal error codes (com.assaabloy.mobilekeys.api.internal).
 */
package com.assaabloy.mobilekeys.api.internal;

public enum InternalErrorCode {
    ENDPOINT_ERROR,
    DATA_STORAGE_ENCRYPTION_FAILED,
    DATA_STORAGE_DECRYPTION_FAILED
}
