package com.drarafen.app.qr;

import android.net.Uri;
import android.util.Log;

public class QrReaderHelper {

    public boolean isValidQrUri(Uri qrCode) {
        if (qrCode == null) {
            Log.d("QRReaderHelper", "Null qrCode");
            return false;
        }

        // Any scheme that contains "bcid" passes, so longer schemes with "bcid" in them pass too.
        // A null scheme fails.
        if (qrCode.getScheme() == null || !qrCode.getScheme().contains("bcid")) {
            Log.d("QRReaderHelper", "Invalid scheme.");
            return false;
        }

        // The authority is accepted if it contains either string. A Uri with no authority fails.
        String authority = qrCode.getAuthority();
        if (authority == null || (!authority.contains("activation.app.example") &&
                !authority.contains("authenticator"))) {
            Log.d("QRReaderHelper", "Invalid authority.");
            return false;
        }

        if (qrCode.getPath() == null || !qrCode.getPath().contains("open_otp")) {
            Log.d("QRReaderHelper", "Invalid path.");
            return false;
        }

        return true;
    }
}
