package com.drarafen.id.sdk.authentication;

/**
 * Used to notify the parent activity that the {@link AuthSuccessDialog} has been dismissed.
 */
public interface OnAuthDismissListener {
    /**
     * Used to notify the parent activity that the {@link AuthSuccessDialog} has been dismissed.
     */
    void onAuthDismissed(boolean vibrateAndTone);
}
