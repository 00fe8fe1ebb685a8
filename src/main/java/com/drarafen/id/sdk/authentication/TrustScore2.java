package com.drarafen.id.sdk.authentication;

import android.util.Log;

/**
 * Singleton holding the latest authentication trust score and its threshold.
 */
public class TrustScore2 {

    private static final TrustScore2 INSTANCE = new TrustScore2();

    private Integer score, threshold;

    private TrustScore2() {
        score = 0;
        threshold = 100;
    }

    public static TrustScore2 getInstance() {
        return INSTANCE;
    }

    /**
     * Set the authentication trust score
     *
     * @param score The score to be set for the authentication result
     */
    public void setScore(Integer score) {
        this.score = score;
    }

    /**
     * Set threshold value used for trust score evaluation.
     *
     * @param threshold The threshold value to be used
     */
    public void setThreshold(Integer threshold) {
        this.threshold = threshold;
    }

    /**
     * Gets the score ratio, the score divided by 100.
     *
     * @return The score ratio, or 0 if it is negative
     */
    public Double getScoreRatio() {
        // Score divided by 100, e.g. 85 gives 0.85; negatives become 0. A null score throws on
        // unboxing.
        double ratio = (double) score / 100.0;
        return ratio >= 0 ? ratio : 0;
    }

    /**
     * Checks whether the trust score is strictly greater than the applied threshold.
     *
     * @return <code>True</code> if the trust score is strictly greater than the applied threshold, otherwise <code>False</code>
     */
    public boolean isAboveThreshold() {
        Log.d("LatestTrustScore", "Trust Score threshold: " + threshold);
        Log.d("LatestTrustScore", "Trust Score: " + score);
        // Strictly greater, so a score equal to the threshold fails; null values throw on
        // unboxing.
        return score > threshold;
    }

}
