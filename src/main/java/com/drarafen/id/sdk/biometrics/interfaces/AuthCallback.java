/*
 * Callback that returns a string result or, through ErrorCallback, an error.
 */
package com.drarafen.id.sdk.biometrics.interfaces;

public interface AuthCallback extends ErrorCallback {

  void onResult(String result);
}
