/*
 * Stand-in for the mobile-key library's transaction callback (com.assaabloy.mobilekeys.api).
 */
package com.assaabloy.mobilekeys.api;

public interface MobileKeysCallback {

    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(MobileKeysException exception);
}
