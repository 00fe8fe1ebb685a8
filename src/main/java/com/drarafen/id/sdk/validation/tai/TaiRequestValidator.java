package com.drarafen.id.sdk.validation.tai;

import com.drarafen.id.sdk.TAI.data.TAIDataPack;
import com.drarafen.id.sdk.validation.logging.LoggingValidator;
import com.drarafen.id.sdk.validation.verification.VerificationRequestValidator;
import com.google.gson.Gson;

/**
 * This class validates that the data sent to the server contains the
 * important data required according to the signalling nature of the data.
 * For events other than device context it also validates the contained
 * verification data.
 */
public class TaiRequestValidator extends LoggingValidator implements TaiDataValidator {
    /**
     * Only logs problems and never throws or returns a result, so a bad pack is still sent. Keys
     * are found by substring search over the Gson output, so a key name appearing inside any value
     * also counts as present.
     */
    public void validate(TAIDataPack taiDataPack) {
        String json = new Gson().toJson(taiDataPack);

        // Device context events only need the device_context key
        if (taiDataPack.getData().getEventType().equals("device_context")) {
            // Device context events skip the other keys and the nested verification checks.
            requireKey(json, "device_context");
            return ;
        }

        requireKey(json, "data");
        requireKey(json, "biometric_authentication");
        requireKey(json, "source_type");
        requireKey(json, "source_sub_type");
        requireKey(json, "event_type");
        requireKey(json, "transaction_id");
        requireKey(json, "timestamp");
        requireKey(json, "location");
        requireKey(json, "ip_address");
        // Every other event type also runs the verification checks on the pack's verification
        // data.
        VerificationRequestValidator verificationRequestValidator = new VerificationRequestValidator();
        verificationRequestValidator.validate(taiDataPack.getVerificationData());
    }

    private void requireKey(String json, String key) {
        if (!json.contains(key)) {
            log("TAI request data: " + key + "key missing");
        }
    }
}
