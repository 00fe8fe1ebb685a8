package com.jalvibex.library;

import android.app.Application;

import com.jalvibex.library.serverapi.data.CreateSessionResponse;

/**
 * Stores a session of an earlier run, so a launch sends no session request.
 */
public final class StoredSession {

    private StoredSession() {
    }

    public static void store(Application app, String accessToken) {
        CreateSessionResponse session = new CreateSessionResponse();
        // ok is set and result is non-null, and it is written through the library's own Storage,
        // where a launch looks for it.
        session.ok = true;
        session.result = new CreateSessionResponse.SessionResult();
        session.result.access_token = accessToken;
        new Storage(app).setSessionResponse(session);
    }
}
