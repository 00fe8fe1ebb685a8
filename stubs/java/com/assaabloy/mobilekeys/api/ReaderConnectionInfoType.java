/*
 * Stand-in for the mobile-key library's reader connection info (com.assaabloy.mobilekeys.api):
 * what a status word from the credential tells about the exchange.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

public enum ReaderConnectionInfoType {
    INFO_NO_INFO,
    INFO_WRONG_LENGTH,
    INFO_FILE_NOT_FOUND,
    INFO_UNKNOWN_ERROR;

    public static ReaderConnectionInfoType fromStatusWord(StatusWord statusWord) {
        if (statusWord == null) {
            return INFO_UNKNOWN_ERROR;
        }
        switch (statusWord) {
            case NO_ERROR:
                return INFO_NO_INFO;
            case WRONG_LENGTH:
                return INFO_WRONG_LENGTH;
            case FILE_NOT_FOUND:
                return INFO_FILE_NOT_FOUND;
            default:
                return INFO_UNKNOWN_ERROR;
        }
    }
}
