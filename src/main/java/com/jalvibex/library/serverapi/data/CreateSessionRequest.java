package com.jalvibex.library.serverapi.data;

public class CreateSessionRequest {
    /**
     * Field names are the JSON keys as Gson writes them.
     */
    public String app_token;
    public String access_token;
    /** The device and app the session records, as JSON. */
    public String environment;
}
