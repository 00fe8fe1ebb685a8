/*
 * Stand-in for the mobile-key library's transaction progress callback (com.assaabloy.mobilekeys.api).
 */
package com.assaabloy.mobilekeys.api;

public interface MobileKeysProgressCallback {

    void handleMobileKeysTransactionProgress(ProgressEvent progressEvent);
}
