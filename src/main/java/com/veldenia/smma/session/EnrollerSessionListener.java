/*
 * Session listener for enrollment that adds one callback, delivered by dispatchCreate.
 */
package com.veldenia.smma.session;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.config.EnrollConfig;

public interface EnrollerSessionListener extends RecognitionSession.SessionListener<MultiEnroller, EnrollConfig>
{
    void onCreate3(EnrollmentSession session);
}
