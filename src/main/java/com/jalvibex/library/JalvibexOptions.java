package com.jalvibex.library;

import com.jalvibex.library.data.FrameRate;
import com.jalvibex.library.data.InternalVideoMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The launch options ("VideoScale", "FrameRate", "VideoEnabled", "MonitorNetwork", "TouchEnabled",
 * "VideoMode"); an option not given keeps its default.
 */
public class JalvibexOptions {

    private final Map<String, Object> options;

    JalvibexOptions(Map<String, Object> options) {
        // Copied so later changes to the caller's map leave these options alone. A null map means
        // every option keeps its default.
        this.options = options == null ? new HashMap<String, Object>() : new HashMap<>(options);
    }

    /**
     * A missing, null or wrongly typed value falls back to the default instead of failing. For
     * example, "VideoEnabled" given as the string "false" leaves video on.
     */
    private <T> T get(String key, Class<T> type, T defaultValue) {
        Object value = options.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public FrameRate getFrameRate() {
        return get("FrameRate", FrameRate.class, FrameRate.Normal);
    }

    /** The video's size as a share of the screen's. */
    public double getVideoScale() {
        // Any Number is accepted: Integer 1 and Float 0.5f both work.
        return get("VideoScale", Number.class, 1.0).doubleValue();
    }

    public boolean isVideoEnabled() {
        return get("VideoEnabled", Boolean.class, true);
    }

    public boolean isMonitorNetwork() {
        return get("MonitorNetwork", Boolean.class, true);
    }

    public boolean isTouchEnabled() {
        return get("TouchEnabled", Boolean.class, true);
    }

    public InternalVideoMode getVideoMode() {
        return get("VideoMode", InternalVideoMode.class, InternalVideoMode.V2);
    }
}
