/*
 * Identifies each customizable SDK text: result titles and messages, failure reasons, home screen
 * labels and tip screen titles. BCSdkConfigureStringManager forms the preference key for a text by
 * appending the constant's name() to the language, process and modality names.
 */
package com.drarafen.id.sdk.config;

public enum BCIDBiometricMessage {
    BCIDBiometricMessageSuccessTitle            ("BCIDBiometricMessageSuccessTitle"),
    BCIDBiometricMessageFailedTitle             ("BCIDBiometricMessageFailedTitle"),
    BCIDBiometricMessageSuccessMessage          ("BCIDBiometricMessageSuccessMessage"),
    BCIDBiometricMessageFailedInternet          ("BCIDBiometricMessageFailedInternet"),
    BCIDBiometricMessageFailedTimeout           ("BCIDBiometricMessageFailedTimeout"),
    BCIDBiometricMessageFailedInternal          ("BCIDBiometricMessageFailedInternal"),
    BCIDBiometricMessageFailedNetwork           ("BCIDBiometricMessageFailedNetwork"),
    BCIDBiometricMessageFailedUnauthorized      ("BCIDBiometricMessageFailedUnauthorized"),
    BCIDBiometricMessageFailedNotEnrolled       ("BCIDBiometricMessageFailedNotEnrolled"),
    BCIDBiometricMessageFailedUserCancelled     ("BCIDBiometricMessageFailedUserCancelled"),
    BCIDBiometricMessageFailedUnknown           ("BCIDBiometricMessageFailedUnknown"),
    BCIDBiometricMessageHomeScreenTitle                     ("BCIDBiometricMessageHomeScreenTitle"),
    BCIDBiometricMessageHomeScreenModalityTitle             ("BCIDBiometricMessageHomeScreenModalityTitle"),
    BCIDBiometricMessageHomeScreenModalitySubtitle          ("BCIDBiometricMessageHomeScreenModalitySubtitle"),
    BCIDBiometricMessageHomeScreenButtonEnroll              ("BCIDBiometricMessageHomeScreenButtonEnroll"),
    BCIDBiometricMessageHomeScreenButtonSkip                ("BCIDBiometricMessageHomeScreenButtonSkip"),
    BCIDBiometricMessageNone                                ("BCIDBiometricMessageNone"),
    /**
     * name() returns the identifier BCIDBiometricMessageVerificationIdentityNotMatch, so keys use
     * it rather than the different string passed here.
     */
    BCIDBiometricMessageVerificationIdentityNotMatch ("BCIDBiometricMessageVerificationFailed"),
    BCIDBiometricMessageVerificationExpired         ("BCIDBiometricMessageVerificationExpired"),

    /**
     * Title and subtitle pairs for two tip screens.
     */
    BCIDBiometricMessageTip1ScreenTitle             ("BCIDBiometricMessageTip1ScreenTitle"),
    BCIDBiometricMessageTip1ScreenSubTitle ("BCIDBiometricMessageTip1ScreenSubTitle"),
    BCIDBiometricMessageTip2ScreenTitle ("BCIDBiometricMessageTip2ScreenTitle"),
    BCIDBiometricMessageTip2ScreenSubTitle ("BCIDBiometricMessageTip2ScreenSubTitle");
    /**
     * Stores the constructor string; it does not affect Enum.name(), which still returns the
     * declared identifier.
     */
    private final String name;

    BCIDBiometricMessage(String s) {
        name = s;
    }
}
