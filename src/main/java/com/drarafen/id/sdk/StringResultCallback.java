/*
 * Single-method callback that hands one String result to its caller.
 */
package com.drarafen.id.sdk;

public interface StringResultCallback {
    void onResult(String termsAndPrivacyUrl);
}
