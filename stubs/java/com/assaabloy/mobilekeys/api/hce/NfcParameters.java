/*
 * Stand-in for the mobile-key library's NFC (host card emulation) parameters
 * (com.assaabloy.mobilekeys.api.hce).
 */
package com.assaabloy.mobilekeys.api.hce;

public interface NfcParameters {

    AttemptNfcPredicate attemptNfcPredicate();

    boolean attemptNfcWithScreenOff();

    int numberOfNfcTransactionsNeeded();

    /** Session timeout in ms; 0 or less means none. */
    int timeout();

    /** Pause in ms after the needed transactions before a new session may start. */
    int transactionBackOff();
}
