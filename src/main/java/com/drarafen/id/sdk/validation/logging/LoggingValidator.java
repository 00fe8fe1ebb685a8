package com.drarafen.id.sdk.validation.logging;

import android.util.Log;

/**
 * A super-class for logging debug messages
 */
public class LoggingValidator {
    /**
     * Every subclass logs under the same "DATA VALIDATOR" tag at debug level.
     */
    public void log(String s) {
        Log.d("DATA VALIDATOR", s);
    }
}
