package com.jalvibex.library.serverapi.data;

/**
 * The server's answer to a session request: ok with the session's access token, or an error code.
 * A stored answer marked invalid stands for a session the server refused.
 */
public class CreateSessionResponse {

    public SessionResult result;
    public boolean ok;
    public SessionError error;
    /**
     * Snake-case names are the JSON keys Gson reads and writes.
     */
    public boolean is_invalid;

    /**
     * Changes this object and returns it, for chaining before it is stored.
     */
    public CreateSessionResponse withIsInvalid(boolean isInvalid) {
        this.is_invalid = isInvalid;
        return this;
    }

    public static class SessionResult {
        public String access_token;
    }

    public static class SessionError {
        public int code;

        @Override
        public String toString() {
            return "code " + code;
        }
    }
}
