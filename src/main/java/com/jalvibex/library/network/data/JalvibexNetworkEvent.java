package com.jalvibex.library.network.data;

import java.util.Map;

/**
 * One network call as the recording keeps it.
 */
public class JalvibexNetworkEvent {

    /**
     * Every field starts null. A filter can change or blank them through the setters before
     * passing the event on.
     */
    private String body;
    private String errorDescription;
    private String errorShortMessage;
    /**
     * Stored as given, not copied.
     */
    private Map<String, Object> headers;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorShortMessage() {
        return errorShortMessage;
    }

    public void setErrorShortMessage(String errorShortMessage) {
        this.errorShortMessage = errorShortMessage;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, Object> headers) {
        this.headers = headers;
    }
}
