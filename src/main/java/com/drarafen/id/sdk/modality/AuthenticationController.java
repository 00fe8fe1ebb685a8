package com.drarafen.id.sdk.modality;

import com.drarafen.id.sdk.api.models.verification.BCVerificationData;

import java.util.List;

/**
 * Records the enrollment and verification metrics of a (sub) modality and the verification
 * attempts of each pending request.
 */
public interface AuthenticationController {

    Long getEnrollDuration();

    /**
     * Start and end marks bracket one verification for the metrics.
     */
    void markVerifyStart();

    void markVerifyEnd();

    void markEnrollStart();

    void incrementEnrollCount();

    void resetEnrollCount();

    void incrementVerificationCount();

    void resetVerificationCount();

    void incrementVerificationFailCount();

    void resetVerificationFailCount();

    /**
     * Counts one attempt against the pending request with this uuid.
     */
    void incrementAttemptCount(String verificationUuid);

    boolean hasVerificationAttemptsLeft();

    void recordAttempts(List<BCVerificationData> verificationList);
}
