package com.drarafen.id.sdk.validation.activation;

import com.drarafen.id.sdk.api.models.activation.BCDeviceInfo;
import com.drarafen.id.sdk.validation.logging.LoggingValidator;
import com.google.gson.Gson;

/**
 * This class validates that the data sent to the server contains the
 * important data to activate the user device. device_name, model, activation_key,
 * secret_token.
 */
public class ActivationRequestValidator extends LoggingValidator implements ActivationDataValidator {

    /**
     * Only logs problems; the caller gets no result and nothing is thrown.
     */
    public void validate(BCDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            log("Activation request data: activation key null and empty");
            return ;
        }

        // Gson leaves out null fields by default, so a null field shows up here as a missing key.
        String json = new Gson().toJson(deviceInfo);
        requireKey(json, "device_name");
        requireKey(json, "model");
        requireKey(json, "activation_key");
        requireKey(json, "secret_token");
    }

    /**
     * Substring match, so "model" is also found inside "device_name" or any value.
     */
    private void requireKey(String json, String key) {
        if (!json.contains(key)) {
            log("Activation request data: " + key + "key missing");
        }
    }
}
