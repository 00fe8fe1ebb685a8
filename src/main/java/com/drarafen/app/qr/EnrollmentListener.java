/*
 * Implemented by BCQRReader2 and called by TermsFragment once the user accepts the terms.
 */
package com.drarafen.app.qr;

public interface EnrollmentListener {
    void onCompletion(boolean accepted);
}
