/*
 * Authentication screen among the recognition fragments: it supplies its own layout and builds its
 * session from the given config.
 */
package com.veldenia.smma.fragment;

import com.veldenia.smma.MultiAuthenticator;
import com.veldenia.smma.config.AuthConfig;
import com.veldenia.smma.session.RecognitionSession;
import com.veldenia.vvutils.R;

/**
 * Authentication fragment hosted by AuthActivity (layout fragment_auth, overlay AuthView).
 */
public class AuthFragment extends RecognitionFragment<MultiAuthenticator, AuthConfig> {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_auth;
    }

    @Override
    protected RecognitionSession createSession(AuthConfig request) {
        // The config builds the session itself, bound to the cameraPreview field that this class
        // inherits.
        return request.createSession(cameraPreview);
    }
}
