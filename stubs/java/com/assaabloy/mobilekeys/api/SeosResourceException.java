/*
 * Stand-in for the failure of a SeosResource (com.assaabloy.mobilekeys.api).
 */
package com.assaabloy.mobilekeys.api;

public class SeosResourceException extends Exception {

    public SeosResourceException(String message) {
        super(message);
    }
}
