/*
 * Stand-in for the mobile-key library's failed stored-key migration (com.assaabloy.mobilekeys.api).
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public class MigrationException extends RuntimeException {

    public MigrationException(String message) {
        super(message);
    }

    public MigrationException(String message, ApiException cause) {
        super(message, cause);
    }
}
