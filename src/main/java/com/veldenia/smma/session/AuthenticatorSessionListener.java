/*
 * Marks a session listener as typed for authentication, with no extra callbacks.
 */
package com.veldenia.smma.session;

import com.veldenia.smma.MultiAuthenticator;
import com.veldenia.smma.config.AuthConfig;

public interface AuthenticatorSessionListener extends RecognitionSession.SessionListener<MultiAuthenticator, AuthConfig>
{
}
