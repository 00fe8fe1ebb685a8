package com.jalvibex.library;

import java.io.IOException;

/**
 * An error of the library, with the kind of failure where one is known.
 */
public class JalvibexError extends Exception {

    public enum ErrorType {
        NetworkUnavailable,
        InvalidAppToken;

        /**
         * The kind of a failure: the one set on a JalvibexError, NetworkUnavailable for an I/O
         * failure of a call, else null.
         */
        public static ErrorType fromThrowable(Throwable throwable) {
            // An error whose type was never set gives null here, the same as an unknown throwable.
            if (throwable instanceof JalvibexError) {
                return ((JalvibexError) throwable).errorType;
            }
            // Subclasses of IOException count too.
            if (throwable instanceof IOException) {
                return NetworkUnavailable;
            }
            return null;
        }
    }

    /**
     * Null until setErrorType is called.
     */
    private ErrorType errorType;

    public JalvibexError(String message) {
        super(message);
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }
}
