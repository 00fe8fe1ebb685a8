/*
 * Declares the NFC parameter type that NfcParametersWrapper implements and exposes.
 */
package com.selbevia.origo.api.nfc;

import com.assaabloy.mobilekeys.api.hce.NfcParameters;

public interface NfcParameterSource extends NfcParameters {}
