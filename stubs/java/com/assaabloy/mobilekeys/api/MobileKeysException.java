/*
 * Stand-in for the mobile-key library's checked exception (com.assaabloy.mobilekeys.api).
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

public class MobileKeysException extends Exception {

    private final MobileKeysApiErrorCode errorCode;

    public MobileKeysException(String message, MobileKeysApiErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public MobileKeysException(String message, MobileKeysApiErrorCode errorCode, Throwable cause,
                               StatusWord statusWord) {
        super(message + (statusWord != null ? " (" + statusWord + ")" : ""), cause);
        this.errorCode = errorCode;
    }

    public MobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }
}
