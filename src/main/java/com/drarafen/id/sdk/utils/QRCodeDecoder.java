package com.drarafen.id.sdk.utils;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.drarafen.id.sdk.interfaces.ServerInfoListener;
import com.drarafen.id.sdk.models.ServerInfo;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the activation string into a {@link ServerInfo}. The string is either the activation
 * JWT itself or a deep link / QR text carrying it in its "code" query parameter, for example
 * {@code bcid://authenticator/open_otp?code=<jwt>}. The JWT payload is base64url JSON
 * {@code {"accessKey": ..., "activationKey": ..., "url": ...}}; a missing field stays null.
 */
public class QRCodeDecoder {

    /**
     * The callers hand in their BackendManager; decoding needs nothing from it, so the type is
     * left open and the decoder builds without the backend.
     */
    public QRCodeDecoder(Object owner) {
    }

    /**
     * Reports the decoded server info, or null when the string is not an activation string.
     */
    public void decode(String activationString, ServerInfoListener listener) {
        // The listener is called once, synchronously, on the caller's thread, with null on any
        // failure.
        listener.onServerInfo(parse(activationString));
    }

    private ServerInfo parse(String activationString) {
        try {
            // When there is no code parameter, the trimmed string itself is taken as the JWT.
            String jwt = Uri.parse(activationString.trim()).getQueryParameter("code");
            if (jwt == null) {
                jwt = activationString.trim();
            }
            // Only the middle, payload segment is decoded, with base64url flags and no padding, as
            // JWTs use it.
            byte[] payload = Base64.decode(jwt.split("\\.")[1],
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new Gson().fromJson(new String(payload, StandardCharsets.UTF_8), ServerInfo.class);
        } catch (RuntimeException e) {
            Log.d("QRCodeDecoder", "Not an activation string: " + e);
            return null;
        }
    }
}
