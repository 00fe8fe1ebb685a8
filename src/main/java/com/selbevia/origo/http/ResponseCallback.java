/*
 * Turns OkHttp's asynchronous outcome for a queued call into a single ResponseHandler.onResult
 * call. A network failure becomes status -1 with no response, and a received response passes on
 * its code, the response itself and its message. OrigoHttpClient.execute creates one instance per
 * request.
 */
package com.selbevia.origo.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

final class ResponseCallback implements Callback {

    // Counters for the control-flow checks; a check that fails throws on purpose
    private static int initVal0 = 0;
    private static int initVal1 = 1;
    /**
     * Given by the caller of execute, and called from whichever OkHttp thread finishes the call.
     */
    private OrigoHttpClient.ResponseHandler handler;

    ResponseCallback(OrigoHttpClient.ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onFailure(@NotNull Call call, @NotNull IOException e) {
        int counter = initVal0 + 85;
        initVal1 = counter % 128;
        // The -1 status and null response let the handler tell a transport error apart from any
        // HTTP status code.
        handler.onResult(-1, null, e.getMessage());
        int next = initVal1 + 33;
        initVal0 = next % 128;
    }

    /**
     * Both branches pass the same arguments, so the handler sees identical data whichever branch
     * runs; non-2xx responses are reported here too, not through onFailure.
     */
    @Override
    public final void onResponse(@NotNull Call call, @NotNull Response response) {
        int counter = initVal1 + 55;
        initVal0 = counter % 128;
        if (counter % 2 != 0) {
            handler.onResult(response.code(), response, response.message());
            int length = ((Object[]) null).length;
        } else {
            handler.onResult(response.code(), response, response.message());
        }
    }
}
