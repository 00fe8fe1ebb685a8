/*
 * Starts the Jalvibex library at a level taken from the server's debug mode; SplashActivity passes
 * the parsed value after each successful sync. Levels 1 and 2 launch it with a config from
 * buildJalvibexConfig, register three SDK screens as secure activities and install a network event
 * filter. Level 0 and every other value only log. The filter rewrites each captured network event
 * before passing it on.
 */
package com.drarafen.app;

import android.app.Application;
import android.util.Log;

import com.drarafen.id.sdk.authentication.AuthenticationActivity;
import com.drarafen.id.sdk.biometrics.finger.BCSdkFingerprintActivity;
import com.jalvibex.library.Jalvibex;
import com.jalvibex.library.data.FrameRate;
import com.jalvibex.library.network.NetworkEventFilter;
import com.jalvibex.library.network.NetworkEventListener;
import com.jalvibex.library.network.data.JalvibexNetworkEvent;
import com.zaldedor.selphi.Widget;

import java.util.HashMap;
import java.util.Map;

public class JalvibexLauncher {
    /**
     * Passed to setNetworkEventFilter whenever level 1 or 2 is launched.
     */
    private static final String[] SECURE_FIELDS = {
            "first_name",
            "last_name",
            "short_name",
            "external_id",
            "email",
            "phone_number",
            "address",
            "message",
            "bcsecrettoken"
    };

    /**
     * Level 1 launches with video and network monitoring switched off. Level 2 launches with only
     * VideoScale and FrameRate set. A value such as 5 logs "Invalid mode" and launches nothing.
     */
    public void launchJalvibex(Application application, int debugLevel) {
        switch (debugLevel) {
            case 1: {
                Jalvibex.launch(application, "YOUR_JALVIBEX_APP_TOKEN", buildJalvibexConfig(debugLevel));
                // Registered after launch: the SDK's authentication activity, the Widget class and
                // the fingerprint activity.
                addSecureActivity(AuthenticationActivity.class.getName());
                addSecureActivity(Widget.class.getName());
                addSecureActivity(BCSdkFingerprintActivity.class.getName());
                setNetworkEventFilter(SECURE_FIELDS);
                break;
            }

            case 2: {
                Jalvibex.launch(application, "YOUR_JALVIBEX_APP_TOKEN", buildJalvibexConfig(debugLevel));
                addSecureActivity(AuthenticationActivity.class.getName());
                addSecureActivity(Widget.class.getName());
                addSecureActivity(BCSdkFingerprintActivity.class.getName());
                setNetworkEventFilter(SECURE_FIELDS);
                break;
            }

            case 0: {
                Log.d("BCIDJalvibex", "User intentionally does not launching Jalvibex");
                break;
            }

            default: {
                Log.d("BCIDJalvibex", "Invalid mode to launch Jalvibex");
                break;
            }
        }
    }

    private void addSecureActivity(String activityName) {
        Jalvibex.addSecureActivity(activityName);
    }

    /**
     * Filter to block or mask sensitive fields
     */
    private void setNetworkEventFilter(final String[] fields) {
        Jalvibex.setNetworkEventFilter(new NetworkEventFilter() {
            @Override
            public void filter(JalvibexNetworkEvent networkEvent, NetworkEventListener networkEventListener) {
                // to drop the body
                networkEvent.setBody(null);
                String errorDescription = networkEvent.getErrorDescription();
                if (errorDescription != null) {
                    networkEvent.setErrorDescription(errorDescription);
                }
                String errorShortMessage = networkEvent.getErrorShortMessage();
                if (errorShortMessage != null) {
                    networkEvent.setErrorShortMessage(errorShortMessage);
                }
                // to mask the secret token header

                Map<String, Object> headers = networkEvent.getHeaders();
                if (headers != null) {
                    // put() adds the header even when the request had none and replaces any real
                    // value. Whenever headers exist, the token value is therefore not passed on as
                    // sent.
                    headers.put("bcsecrettoken", "BLOCKED");
                    networkEvent.setHeaders(headers);
                }

                // The event is handed on through the listener rather than returned.
                networkEventListener.onEvent(networkEvent);
            }
        });
    }

    /**
     * VideoScale 0.2 and FrameRate.Low apply to every mode. Only mode 1 adds explicit false values
     * for VideoEnabled and MonitorNetwork; other modes leave those keys out.
     */
    private HashMap<String, Object> buildJalvibexConfig(int mode) {
        HashMap<String, Object> config = new HashMap<>();
        config.put("VideoScale", 0.2);
        config.put("FrameRate", FrameRate.Low);
        if (mode == 1) {
            config.put("VideoEnabled", false);
            config.put("MonitorNetwork", false);
        }
        return config;
    }
}
