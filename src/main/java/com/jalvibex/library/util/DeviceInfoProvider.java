package com.jalvibex.library.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalvibex.library.R;

/**
 * The screen's rotation and size, the video's size (the screen's scaled by the video scale, in
 * even numbers) and the capture API level the library's resources name.
 */
public class DeviceInfoProvider {

    private final double videoScale;

    public DeviceInfoProvider(double videoScale) {
        this.videoScale = videoScale;
    }

    public int getRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    public DisplayMetrics getScreenMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, unlike getDisplayMetrics below.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public Dimensions getVideoDimensions(Context context) {
        DisplayMetrics metrics = getScreenMetrics(context);
        // Rounded to the nearest even number, with a minimum of 2. For example, 1080 at scale 0.5
        // gives 540, 1081 at 0.5 gives round(270.25)*2 = 540, and scale 0 gives 2.
        int width = Math.max(2, (int) Math.round(metrics.widthPixels * videoScale / 2) * 2);
        int height = Math.max(2, (int) Math.round(metrics.heightPixels * videoScale / 2) * 2);
        return new Dimensions(width, height);
    }

    public int getApiLevel(Context context) {
        // Read from the library's resources, not from Build.VERSION.
        return context.getResources().getInteger(R.integer.jalvibex_capture_api_level);
    }
}
