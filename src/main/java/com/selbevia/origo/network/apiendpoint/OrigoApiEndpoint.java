package com.selbevia.origo.network.apiendpoint;

/**
 * An endpoint of the key server as OrigoHttpClient sends it: path below the base URL, HTTP method,
 * body and its media type.
 */
public interface OrigoApiEndpoint {

    String body();

    String mediaType();

    /**
     * Relative path, joined to the client's base URL.
     */
    String path();

    HttpMethod method();

    /**
     * Verb of the request; each endpoint names exactly one.
     */
    enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }
}
