/*
 * Declares the predicate type that decides whether an NFC attempt may proceed.
 */
package com.selbevia.origo.api.nfc;

import com.assaabloy.mobilekeys.api.hce.AttemptNfcPredicate;

public interface NfcAttemptPredicate extends AttemptNfcPredicate {}
