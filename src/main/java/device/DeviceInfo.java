/*
 * Derives the screen orientation from two inputs. The configuration says portrait or landscape,
 * and the display rotation tells the normal form from the reversed one.
 */
package device;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Facts about the device's screen.
 */
public class DeviceInfo {

    /**
     * The screen's current orientation as an ActivityInfo.SCREEN_ORIENTATION_* constant, from the
     * configuration's orientation and the display's rotation.
     */
    public static int getScreenOrientation(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (portrait) {
            // Rotations of 180 and 270 count as reversed. For example, portrait at ROTATION_180
            // gives REVERSE_PORTRAIT, and at ROTATION_90 gives PORTRAIT.
            return (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270)
                    ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // Any configuration that is not portrait, including undefined or square, is treated as
        // landscape.
        return (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270)
                ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
