/*
 * Stand-in for the mobile-key library's network reader controller
 * (com.assaabloy.mobilekeys.api.network).
 */
package com.assaabloy.mobilekeys.api.network;

import android.net.Uri;

public interface NetworkReaderController {

    NetworkParameters networkConfiguration();

    void openNetworkReader(Uri uri);

    boolean openNetworkReaderSynchronous(Uri uri);
}
