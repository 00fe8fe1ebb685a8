package com.drarafen.id.sdk.safety;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;

/**
 * Looks at the device's integrity before the modality layer is enabled: a build signed with test
 * keys or an su binary on the path marks the device as not trusted. The result is logged and
 * returned.
 */
public class SafetyNetChecker {

    private static final String TAG = "SafetyNetChecker";
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    public boolean attest2(Context context) {
        // Build.TAGS can be null, hence the guard.
        boolean testKeys = Build.TAGS != null && Build.TAGS.contains("test-keys");
        boolean suFound = false;
        // Every path is checked, and a single hit is enough.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                suFound = true;
            }
        }
        // Returns false when either signal is present. Only build tags and fixed file paths are
        // read; no network is involved.
        boolean trusted = !testKeys && !suFound;
        Log.d(TAG, "Device integrity for " + context.getPackageName() + ": "
                + (trusted ? "trusted" : "not trusted"));
        return trusted;
    }
}
