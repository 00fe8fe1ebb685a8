/*
 * Flows an SDK screen belongs to; setProcess puts the constant's name() between the language and
 * modality parts of each string key.
 */
package com.drarafen.id.sdk.config;

import androidx.annotation.Keep;

@Keep
public enum BCIDBiometricProcess {
    BCIDBiometricProcessEnrollment              ("BCIDBiometricProcessEnrollment"),
    BCIDBiometricProcessAuthorization           ("BCIDBiometricProcessAuthorization"),
    BCIDBiometricProcessHomeScreen              ("BCIDBiometricProcessHomeScreen"),
    BCIDBiometricProcessNone                    ("BCIDBiometricProcessNone");

    private final String name;

    BCIDBiometricProcess(String s) {
        name = s;
    }
}
