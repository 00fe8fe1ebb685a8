/*
 * Fixed limits, a trust score of 60 and two failed attempts, sent to SDK initialization.
 */
package com.drarafen.app;

public class SecurityThresholds {
    public static final Integer TRUST_SCORE_THRESHOLD = 60;
    public static final Integer FAILED_ATTEMPT_THRESHOLD = 2;
}
