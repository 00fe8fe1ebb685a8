/*
 * Checks a verification request and logs a debug message for each gap it finds; it never throws,
 * returns a result or changes the data. A key is tested by searching the Gson JSON text for its
 * name, so it counts as present if that text appears anywhere. The UUID and challenge response are
 * always checked. Modality and survey checks run only when modality factors are nonzero, and a
 * modality's score and duration keys are checked only when its match key appears. validateResponse
 * separately logs unexpected HTTP status codes.
 */
package com.drarafen.id.sdk.validation.verification;

import com.drarafen.id.sdk.api.models.survey.Survey;
import com.drarafen.id.sdk.api.models.survey.SurveyResponse;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.validation.logging.LoggingValidator;
import com.google.gson.Gson;

import retrofit2.Response;

/**
 * This class validates that the data sent to the server contains the
 * important data required according to the signalling nature of the data.
 * It also makes sure that if a modality is attempted, the data needed is
 * sent.
 */
public class VerificationRequestValidator extends LoggingValidator implements VerificationDataValidator {
    public void validate(BCVerificationData verificationData) {
        // Gson leaves out null fields by default, so the key of a null field is absent from this
        // text and gets reported.
        String json = new Gson().toJson(verificationData);

        requireKey(json, "uuid");
        requireNotEmpty("uuid", verificationData.getUUID());

        requireKey(json, "challenge_response");
        requireNotEmpty("challenge_response", verificationData.getChallengeResponse());

        // With zero required modality factors, the attempt-count, per-modality and survey checks
        // are all skipped.
        if (verificationData.getModalityFactors() == 0) {
            return ;
        }

        requireKey(json, "attempt_count");
        if (json.contains("eye_match")) {
            validateEyeFields(verificationData, json);
        }
        if (json.contains("face_match")) {
            validateFaceFields(verificationData, json);
        }

        if (json.contains("voice_match")) {
            validateVoiceFields(verificationData, json);
        }

        if (json.contains("fingerprint_match")) {
            validateFingerprintFields(verificationData, json);
        }
        // Runs after the per-modality key checks and counts the non-null match objects against the
        // required factor count.
        validateModalityFactors(verificationData);
        validateSurveys(verificationData, json);

    }

    /**
     * Compares the first entry of the survey list and of the survey response list only when both
     * lists are non-empty.
     */
    private void validateSurveys(BCVerificationData verificationData, String json) {
        // Survey keys are only checked when surveys are present
        if (verificationData.getSurveys() == null || verificationData.getSurveys().isEmpty()) {
            // A null or empty survey list skips every survey key check.
            return ;
        }
        requireKey(json, "wellness_success");
        requireKey(json, "wellness_completed_at");
        requireKey(json, "local_time");
        requireKey(json, "survey_responses");
        requireKey(json, "survey_uuid");
        requireKey(json, "survey_completed_at");
        requireKey(json, "result");

        // Without responses there is nothing to compare, so only this warning is logged.
        if (verificationData.getSurveyResponses() == null || verificationData.getSurveyResponses().isEmpty()) {
            log("Verification request data: survey responses are empty");
            return ;
        }
        // Warn if the first survey and the first survey response
        // do not have the same id.
        if (!verificationData.getSurveys().get(0).getUuid()
                .equals(verificationData.getSurveyResponses().get(0).getUuid())) {
            log("Verification request data: Wellness survey UUID mismatch");
        }
    }

    private void validateModalityFactors(BCVerificationData verificationData) {
        // Ensure that the number of attempted modalities matches the required modality factors
        int modalityFactors = verificationData.getModalityFactors();
        int attemptedModalities = 0;
        if (verificationData.getEyeMatch() != null) {
            attemptedModalities ++;
        }
        if (verificationData.getVoiceMatch() != null) {
            attemptedModalities ++;
        }
        if (verificationData.getFingerprintMatch() != null) {
            attemptedModalities ++;
        }
        if (verificationData.getFaceMatch() != null) {
            attemptedModalities ++;
        }
        // For example, 2 factors with eye and face attempted pass, while 2 factors with only eye
        // attempted log a warning.
        if (modalityFactors != attemptedModalities) {
            log("Verification request data: All required modalities are not attempted.");
        }
    }

    private void validateFingerprintFields(BCVerificationData verificationData, String json) {
        requireKey(json, "fingerprint_match_score");
        requireKey(json, "fingerprint_verification_duration_seconds");
    }

    private void validateVoiceFields(BCVerificationData verificationData, String json) {
        requireKey(json, "voice_match_score");
        requireKey(json, "voice_verification_duration_seconds");
    }

    private void validateFaceFields(BCVerificationData verificationData, String json) {
        requireKey(json, "face_match_score");
        requireKey(json, "face_verification_duration_seconds");

    }

    private void validateEyeFields(BCVerificationData verificationData, String json) {
        requireKey(json, "eye_match_score");
        requireKey(json, "eye_verification_duration_seconds");
    }

    private void requireNotEmpty(String key, String value) {
        if (value == null || value.isEmpty()) {
            log("Verification request data: " + key + " is empty");
        }
    }

    private void requireKey(String json, String key) {
        // Only logs; the caller carries on either way.
        if (!json.contains(key)) {
            log("Verification request data: " + key + "key missing");
        }
    }

    public void validateResponse(Response<BCVerificationData> response) {
        if (response == null) {
            log("Verification response data: verification response is empty");
            return ;
        }

        // Codes 200 and 401 are both treated as expected outcomes and not logged; any other code,
        // such as 500, is logged.
        if (response.code() != 200 && response.code() != 401) {
            log("Verification response data: Unknown error: " + response.code());
        }
    }


}
