package com.drarafen.id.sdk.validation.activation;

import com.drarafen.id.sdk.models.ServerInfo;
import com.drarafen.id.sdk.validation.logging.LoggingValidator;

/**
 * This class validates the result of decoding the activation string.
 * It logs a null {@link ServerInfo}, and otherwise checks that the
 * Access Key, Activation Key and URL are not null.
 */
public class DecodeActivationStringValidator extends LoggingValidator implements ActivationStringValidator {

    /**
     * Stops at the first missing field, so at most one message is logged per call.
     */
    public void validate(ServerInfo serverInfo) {
        if (serverInfo == null) {
            log("Decode activation string: null");
            return ;
        }
        if (serverInfo.getAccessKey() == null) {
            log("Decode activation string: Access key is null");
            return ;
        }
        if (serverInfo.getActivationKey() == null) {
            log("Decode activation string: Activation key is null");
            return ;
        }

        // Last check, so there is nothing after it to skip.
        if (serverInfo.getUrl() == null) {
            log("Decode activation string: URL is null");
        }
    }
}
