package com.drarafen.id.sdk.info.system;

import com.drarafen.id.sdk.info.Record;

/**
 * Every setter has an empty body, so a SystemRecord carries no data from SystemCollector.
 */
public class SystemRecord extends Record {
    /**
     * These setters are package-private, so only classes in this package can call them.
     */
    void setLanguage(String language) {
    }

    void setInputMethods(String inputMethods) {
    }

    void setFontScale(Float fontScale) {
    }

    void setUserApps(String apps) {
    }

    void setSystemApps(String apps) {
    }

    void setLockPatternAutolock(Integer lockPatternAutoLock) {
    }

    void setLockPatternTactileFeedback(Integer lockingPatternTactileFeedback) {
    }

    void setLockPatternVisiblePattern(Integer lockPatternVisiblePattern) {
    }

    void setShowPassword(Integer showPassword) {
    }

    void setScreenOffTimeout(Integer screenOffTimeout) {
    }

    void setAutoTime(Integer autoTime) {
    }

    void setAutoTimeZone(Integer autoTimeZone) {
    }

    void setScreenBrightnessMode(Integer screenBrightnessMode) {
    }

    void setWifiNotificationOn(Integer wifiNotificationOn) {
    }

    void setSoundEffectsEnabled(Integer soundEffectsEnabled) {
    }

    void setWifiSleepPolicy(Integer wifiSleepPolicy) {
    }

    void setAccelerometerRotation(Integer accelerometerRotation) {
    }

    void setRingtone(String ringtone) {
    }

    void setNotificationRingtone(String notificationRingtone) {
    }

    void setAlarmRingtone(String alarmRingtone) {
    }

    void setHourFormat(Integer hourFormat) {
    }

    void setDateFormatOrder(String dateFormatOrder) {
    }

    void setWallpaper(String wallpaper) {
    }
}
