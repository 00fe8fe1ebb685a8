/*
 * Languages selectable through BCSdkConfigureStringManager.setLanguage, where the constant's
 * name() becomes the leading part of each stored string key.
 */
package com.drarafen.id.sdk.config;

public enum  BCIDBiometricLanguage {
    BCIDBiometricLanguageEnglish                ("BCIDBiometricLanguageEnglish"),
    BCIDBiometricLanguageFrench                 ("BCIDBiometricLanguageFrench"),
    BCIDBiometricLanguageNone                   ("BCIDBiometricLanguageNone");

    private final String name;

    BCIDBiometricLanguage(String s) {
        name = s;
    }
}
