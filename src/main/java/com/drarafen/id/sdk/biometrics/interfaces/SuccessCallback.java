/*
 * Callback with an argument-free success signal plus ErrorCallback's error report.
 */
package com.drarafen.id.sdk.biometrics.interfaces;

public interface SuccessCallback extends ErrorCallback {

    void onSuccess();
}
