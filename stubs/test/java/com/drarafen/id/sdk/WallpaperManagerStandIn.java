package com.drarafen.id.sdk;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the device's wallpaper service: the test host's WallpaperManager cannot load (its
 * static set-up needs a class the host's Android jar lacks). The device shows a static wallpaper.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerStandIn {

    /**
     * The class's static set-up is skipped entirely here.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        return Shadow.newInstanceOf(WallpaperManager.class);
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }
}
