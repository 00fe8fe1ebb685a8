/*
 * Biometric modalities, including tip-screen variants for face and voice, whose name() forms the
 * third part of string keys in BCSdkConfigureStringManager.
 */
package com.drarafen.id.sdk.config;

import androidx.annotation.Keep;

@Keep
public enum BCIDBiometricModality {
    BCIDBiometricModalityFace                   ("BCIDBiometricModalityFace"),
    BCIDBiometricModalityEyes                   ("BCIDBiometricModalityEyes"),

    BCIDBiometricModalityVoice               ("BCIDBiometricModalityVoice"),
    BCIDBiometricModalityDeviceNative           ("BCIDBiometricModalityDeviceNative"),

    BCIDBiometricModalityNone                   ("BCIDBiometricModalityNone"),

    BCIDBiometricModalityFaceTips1 ("BCIDBiometricModalityFaceTips1"),
    BCIDBiometricModalityFaceTips2 ("BCIDBiometricModalityFaceTips2"),

    BCIDBiometricModalityVoiceTips1 ("BCIDBiometricModalityVoiceTips1"),
    BCIDBiometricModalityVoiceTips2 ("BCIDBiometricModalityVoiceTips2");

    private final String name;

    BCIDBiometricModality(String s) {
        name = s;
    }
}
