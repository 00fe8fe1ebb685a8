/*
 * Records enrollment and verification timestamps, counts, a verification fail count and per-user
 * attempt counts in shared preferences through the ModalityPreferences store and read helpers.
 * Timing and count keys are prefixed with modalityPrefix, so several trackers can share one
 * preferences file without clashing. The fail count, its threshold and the attempt-count JSON use
 * fixed keys that every tracker on that file shares. A duration is only available after both its
 * start mark and its end mark have been stored. Values are read back from preferences on each call
 * rather than held in memory.
 */
package com.drarafen.id.sdk.modality;

import android.content.Context;
import android.util.Log;

import com.drarafen.id.sdk.api.models.verification.BCVerificationData;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements @{@link AuthenticationController} interface for saving sub modality
 * information. This class holds enrollment duration and verification duration for a sub
 * modality. Shared preference is used to save the information over activity/fragment restart
 * or device restart.
 */
public class ModalityInfoTracker extends ModalityPreferences implements AuthenticationController {
    /**
     * Put in front of every timing and enroll or verification count key; for example, prefix
     * "face_" gives the key "face_enrollStart".
     */
    private String modalityPrefix;
    /**
     * Mirror of the stored fail count, reloaded from preferences before each use, so its starting
     * value of 0 is never relied on.
     */
    private int failCount;

    public ModalityInfoTracker(Context context, String prefix) {
        super(context);
        modalityPrefix = prefix;
        failCount = 0;
        Log.d("ModalityInfoTracker",
                "Start capturing info for " + prefix);
    }

    @Override
    public Long getEnrollDuration() {
        Long enrollStart = readLong(modalityPrefix + "enrollStart");
        Long enrollEnd = readLong(modalityPrefix + "enrollEnd");

        // A stored 0 means the mark was never made, because readLong defaults to 0, so a missing
        // start or end yields 0 instead of a meaningless difference.
        if (enrollStart.equals(ZERO_LONG) || enrollEnd.equals(ZERO_LONG)) {
            return ZERO_LONG;
        }
        Log.d("ModalityInfoTracker", "Recent enroll duration");
        // Timestamps are whole seconds, so a start of 1000 and an end of 1045 give 45.
        return enrollEnd - enrollStart;
    }

    @Override
    public void markVerifyStart() {
        Long currentTimeSec = currentTimeSeconds();
        storeLong(modalityPrefix + "verifyStart", currentTimeSeconds());
        Log.d("ModalityInfoTracker", "Verification started at " + currentTimeSec);
    }

    @Override
    public void markVerifyEnd() {
        Long currentTimeSec = currentTimeSeconds();
        storeLong(modalityPrefix + "verifyEnd", currentTimeSeconds());
        Log.d("ModalityInfoTracker", "Verify ended at " + currentTimeSec);
    }

    @Override
    public void markEnrollStart() {
        Long currentTimeSec = currentTimeSeconds();
        storeLong(modalityPrefix + "enrollStart", currentTimeSec);
        Log.d("ModalityInfoTracker", "Enroll started at " + currentTimeSec);
    }

    public Long getVerifyDuration() {
        Long verifyStart = readLong(modalityPrefix + "verifyStart");
        Long verifyEnd = readLong(modalityPrefix + "verifyEnd");
        // Unlike the enroll duration, a missing mark here yields null, so callers must handle
        // null.
        if (verifyStart.equals(ZERO_LONG) || verifyEnd.equals(ZERO_LONG)) {
            return null;
        }
        Log.d("ModalityInfoTracker", "Recent verification duration");
        return verifyEnd - verifyStart;
    }

    public void markEnrollEnd() {
        Long currentTimeSec = currentTimeSeconds();
        storeLong(modalityPrefix + "enrollEnd", currentTimeSeconds());
        Log.d("ModalityInfoTracker", "Enroll ended at " + currentTimeSec);
    }

    @Override
    public void incrementEnrollCount() {
        Integer enrollCount = readInt(modalityPrefix + "enrollCount");
        // An absent count reads as 0, so the first call stores 1.
        storeInt(modalityPrefix + "enrollCount", enrollCount + 1);
        Log.d("ModalityInfoTracker", "Enroll count " + (enrollCount + 1));
    }

    @Override
    public void resetEnrollCount() {
        storeInt(modalityPrefix + "enrollCount", 0);
        Log.d("ModalityInfoTracker", "Reset enroll count");
    }

    @Override
    public void incrementVerificationCount() {
        Integer verifyCount = readInt(modalityPrefix + "verificationCount");
        storeInt(modalityPrefix + "verificationCount", verifyCount + 1);
        Log.d("ModalityInfoTracker", "Verification count " + (verifyCount + 1));
    }

    @Override
    public void resetVerificationCount() {
        storeInt(modalityPrefix + "verificationCount", 0);
        Log.d("ModalityInfoTracker", "Reset verification time.");
    }

    @Override
    public void incrementVerificationFailCount() {
        // Uses a fixed key without the prefix, so all trackers sharing the preferences file add to
        // one fail count.
        failCount = readInt("verification_fail_count");
        failCount ++;
        storeInt("verification_fail_count", failCount);
    }

    @Override
    public void resetVerificationFailCount() {
        storeInt("verification_fail_count", 0);
    }

    private List<String> extractUuids(List<BCVerificationData> verificationList) {
        List<String> uuids = new ArrayList<>();
        for (BCVerificationData verificationData : verificationList) {
            uuids.add(verificationData.getUUID());
        }
        return uuids;
    }

    public Integer getAttemptCount(String userUuid) {
        AttemptCounter counter = new AttemptCounter(readString("verification_attempt_count"));
        // Returns 0 for a user with no stored entry, since the counter reads a missing key as 0.
        return counter.getCount(userUuid);
    }

    @Override
    public void incrementAttemptCount(String userUuid) {
        AttemptCounter counter = new AttemptCounter(readString("verification_attempt_count"));

        Integer countValue = counter.getCount(userUuid);
        // The whole JSON is parsed, one entry is raised and the whole JSON is stored again; a user
        // at 2 becomes 3, and a new user goes from 0 to 1.
        counter.putCount(userUuid, countValue + 1);
        storeString("verification_attempt_count", counter.toJsonString());
    }

    @Override
    public boolean hasVerificationAttemptsLeft() {
        int maxFailCount = readInt("verification_fail_count_threshold");
        // An unset or non-positive threshold is treated as 1, so a single recorded failure then
        // leaves no attempts.
        if (maxFailCount <= 0) {
            maxFailCount = 1;
        }
        failCount = readInt("verification_fail_count");
        // With a threshold of 3, fail counts 0 to 2 return true and 3 returns false.
        return failCount < maxFailCount;
    }

    @Override
    public void recordAttempts(List<BCVerificationData> verificationList) {
        AttemptCounter counter = new AttemptCounter(readString("verification_attempt_count"));

        List<String> uuids = extractUuids(verificationList);
        // Drops the counts of users absent from the list; an empty list keeps all counts
        // unchanged.
        counter.retainKeys(uuids);

        storeString("verification_attempt_count", counter.toJsonString());
    }

    public void setFailCountThreshold(int failThreshold) {
        storeInt("verification_fail_count_threshold", failThreshold);
    }
}
