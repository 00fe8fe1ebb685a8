/*
 * Holds the settings SystemCollector gathers, in boxed fields where null means a lookup failed or
 * wasn't available. Gson writes each field under its snake_case key. The setters are
 * package-private and there are no getters, so only this package can fill a record and the values
 * are read back only through reflection, as Gson does.
 */
package com.drarafen.id.sdk.info.system;

import com.drarafen.id.sdk.info.Record;
import com.google.gson.annotations.SerializedName;

/**
 * System settings of the device, filled by SystemCollector.
 */
public class SystemRecord extends Record {

    /**
     * Display name of the default locale's language, such as English.
     */
    @SerializedName("language")
    private String language;

    /**
     * List.toString of the enabled input methods, "[]" when none, or null when the service is
     * missing.
     */
    @SerializedName("input_methods")
    private String inputMethods;

    @SerializedName("font_scale")
    private Float fontScale;

    /**
     * Comma-terminated names of non-system packages, such as "a,b,", or "" when there are none.
     */
    @SerializedName("user_apps")
    private String userApps;

    @SerializedName("system_apps")
    private String systemApps;

    /**
     * Holds the Secure LOCK_PATTERN_ENABLED value, not a separate autolock setting.
     */
    @SerializedName("lock_pattern_autolock")
    private Integer lockPatternAutolock;

    @SerializedName("lock_pattern_tactile_feedback")
    private Integer lockPatternTactileFeedback;

    @SerializedName("lock_pattern_visible_pattern")
    private Integer lockPatternVisiblePattern;

    @SerializedName("show_password")
    private Integer showPassword;

    /**
     * Milliseconds before the screen turns off.
     */
    @SerializedName("screen_off_timeout")
    private Integer screenOffTimeout;

    @SerializedName("auto_time")
    private Integer autoTime;

    @SerializedName("auto_time_zone")
    private Integer autoTimeZone;

    @SerializedName("screen_brightness_mode")
    private Integer screenBrightnessMode;

    @SerializedName("wifi_notification_on")
    private Integer wifiNotificationOn;

    @SerializedName("sound_effects_enabled")
    private Integer soundEffectsEnabled;

    @SerializedName("wifi_sleep_policy")
    private Integer wifiSleepPolicy;

    @SerializedName("accelerometer_rotation")
    private Integer accelerometerRotation;

    /**
     * Title of the first entry in the ringtone list, or null when the list is empty. The
     * notification and alarm fields work the same way for their own lists.
     */
    @SerializedName("ringtone")
    private String ringtone;

    @SerializedName("notification_ringtone")
    private String notificationRingtone;

    @SerializedName("alarm_ringtone")
    private String alarmRingtone;

    /**
     * Only ever 12 or 24 as set by SystemCollector.
     */
    @SerializedName("hour_format")
    private Integer hourFormat;

    /**
     * Chars d, M and y in locale order, such as "Mdy".
     */
    @SerializedName("date_format_order")
    private String dateFormatOrder;

    /**
     * SHA-256 hex of the live wallpaper's info, or null for a static wallpaper.
     */
    @SerializedName("wallpaper")
    private String wallpaper;

    void setLanguage(String language) {
        this.language = language;
    }

    void setInputMethods(String inputMethods) {
        this.inputMethods = inputMethods;
    }

    void setFontScale(Float fontScale) {
        this.fontScale = fontScale;
    }

    void setUserApps(String apps) {
        this.userApps = apps;
    }

    void setSystemApps(String apps) {
        this.systemApps = apps;
    }

    void setLockPatternAutolock(Integer lockPatternAutoLock) {
        this.lockPatternAutolock = lockPatternAutoLock;
    }

    void setLockPatternTactileFeedback(Integer lockingPatternTactileFeedback) {
        this.lockPatternTactileFeedback = lockingPatternTactileFeedback;
    }

    void setLockPatternVisiblePattern(Integer lockPatternVisiblePattern) {
        this.lockPatternVisiblePattern = lockPatternVisiblePattern;
    }

    void setShowPassword(Integer showPassword) {
        this.showPassword = showPassword;
    }

    void setScreenOffTimeout(Integer screenOffTimeout) {
        this.screenOffTimeout = screenOffTimeout;
    }

    void setAutoTime(Integer autoTime) {
        this.autoTime = autoTime;
    }

    void setAutoTimeZone(Integer autoTimeZone) {
        this.autoTimeZone = autoTimeZone;
    }

    void setScreenBrightnessMode(Integer screenBrightnessMode) {
        this.screenBrightnessMode = screenBrightnessMode;
    }

    void setWifiNotificationOn(Integer wifiNotificationOn) {
        this.wifiNotificationOn = wifiNotificationOn;
    }

    void setSoundEffectsEnabled(Integer soundEffectsEnabled) {
        this.soundEffectsEnabled = soundEffectsEnabled;
    }

    void setWifiSleepPolicy(Integer wifiSleepPolicy) {
        this.wifiSleepPolicy = wifiSleepPolicy;
    }

    void setAccelerometerRotation(Integer accelerometerRotation) {
        this.accelerometerRotation = accelerometerRotation;
    }

    void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    void setNotificationRingtone(String notificationRingtone) {
        this.notificationRingtone = notificationRingtone;
    }

    void setAlarmRingtone(String alarmRingtone) {
        this.alarmRingtone = alarmRingtone;
    }

    void setHourFormat(Integer hourFormat) {
        this.hourFormat = hourFormat;
    }

    void setDateFormatOrder(String dateFormatOrder) {
        this.dateFormatOrder = dateFormatOrder;
    }

    void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
    }
}
