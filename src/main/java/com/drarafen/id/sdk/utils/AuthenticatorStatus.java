/*
 * Lists the three stages an authenticator can be in and turns a status string into one of them.
 */
package com.drarafen.id.sdk.utils;

import androidx.annotation.Keep;

@Keep
public enum AuthenticatorStatus
{
    NOT_ACTIVATED,
    ACTIVATED,
    ENROLLED;

    /**
     * Matching ignores case, so "enrolled" gives ENROLLED, while null, empty or any unrecognized
     * text gives NOT_ACTIVATED.
     */
    public static AuthenticatorStatus toAuthenticatorStatus(String status){
        if(status==null){
            return NOT_ACTIVATED;
        }
        if(status==null||status.isEmpty()||status.equalsIgnoreCase(NOT_ACTIVATED.toString())){
            return NOT_ACTIVATED;
        }else if(status.equalsIgnoreCase(ACTIVATED.toString())){
            return ACTIVATED;
        }else if(status.equalsIgnoreCase(ENROLLED.toString())){
            return ENROLLED;
        }else {
            return NOT_ACTIVATED;
        }

    }
}
