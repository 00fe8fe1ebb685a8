/*
 * Stand-in for the mobile-key library's "attempt NFC now?" predicate (com.assaabloy.mobilekeys.api.hce).
 */
package com.assaabloy.mobilekeys.api.hce;

public interface AttemptNfcPredicate {

    boolean attemptNfc();
}
