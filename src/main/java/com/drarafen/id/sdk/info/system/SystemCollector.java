/*
 * Reads device settings, locale, input methods, installed package names, default ringtone titles,
 * date and hour format, and a wallpaper digest into one SystemRecord, all inside the constructor.
 * Each helper takes the Context and returns a boxed value. The Settings lookups catch
 * SettingNotFoundException, print it and return null, so a missing setting becomes a null field
 * and collection carries on. getRecord returns the record the constructor filled.
 */
package com.drarafen.id.sdk.info.system;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.inputmethod.InputMethodManager;

import com.drarafen.id.sdk.info.Collectable;
import com.drarafen.id.sdk.info.Record;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

public class SystemCollector implements Collectable {

    /**
     * Created at declaration, so the record exists before the constructor body starts calling its
     * setters.
     */
    private SystemRecord record = new SystemRecord();

    /**
     * The setters don't depend on each other, so their order matters only for which helper runs
     * first. A RuntimeException from any helper is not caught here and aborts construction.
     */
    public SystemCollector(Context context) {
        //Time, screen timeout and wifi
        record.setAutoTime(getAutoTime(context));
        record.setAutoTimeZone(getAutoTimeZone(context));
        record.setScreenOffTimeout(getScreenOffTimeout(context));
        record.setWifiNotificationOn(getWifiNotificationOn(context));
        record.setWifiSleepPolicy(getWifiSleepPolicy(context));

        //Security
        record.setLockPatternAutolock(getLockPatternAutolock(context));
        record.setLockPatternVisiblePattern(getLockPatternVisiblePattern(context));
        record.setLockPatternTactileFeedback(getLockPatternTactileFeedback(context));

        //System
        record.setSoundEffectsEnabled(getSoundEffectsEnabled(context));
        record.setShowPassword(getShowPassword(context));
        record.setScreenBrightnessMode(getScreenBrightnessMode(context));
        record.setAccelerometerRotation(getAccelerometerRotation(context));
        record.setShowPassword(getShowPassword(context));


        //Input Methods
        record.setInputMethods(getInputMethods(context));


        //Locale
        record.setLanguage(getLanguage());


        //Accessibility
        record.setFontScale(getFontScale(context));

        //Application
        record.setUserApps(getUserApps(context));
        record.setSystemApps(getSystemApps(context));


        //Device
        record.setRingtone(getRingtone(context));
        record.setAlarmRingtone(getAlarmRingtone(context));
        record.setNotificationRingtone(getNotificationRingtone(context));
        record.setHourFormat(getHourFormat(context));
        record.setDateFormatOrder(getDateFormatOrder(context));
        record.setWallpaper(getWallpaper(context));
    }

    public Record getRecord() {
        return record;
    }

    /**
     * The int result is autoboxed, and null is kept for a setting the provider doesn't have.
     */
    private Integer getAccelerometerRotation(Context context) {
        try {
            int ret = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            return ret;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives the language's display name in the default locale, such as English for an English
     * default locale, not a code like en.
     */
    private String getLanguage() {
        return Locale.getDefault().getDisplayLanguage();
    }

    /**
     * AUTO_TIME and AUTO_TIME_ZONE are read from the Global table, while the screen and sound
     * values come from the System table.
     */
    private Integer getAutoTime(Context context) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Integer getAutoTimeZone(Context context) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getDateFormatOrder returns the day, month and year chars in locale order, so {'M','d','y'}
     * becomes "Mdy".
     */
    private String getDateFormatOrder(Context context) {
        return new String(DateFormat.getDateFormatOrder(context));
    }

    /**
     * Returns null when the service is unavailable. Otherwise it returns List.toString of the
     * enabled InputMethodInfo objects, in the form "[a, b]", or "[]" when none are enabled.
     */
    private String getInputMethods(Context context) {
        InputMethodManager mInputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMgr == null) {
            return null;
        }
        return mInputMgr.getEnabledInputMethodList().toString();
    }

    /**
     * 1.0 is the default scale, and larger values mean larger text. The float is autoboxed and is
     * never null here.
     */
    private Float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;

    }

    /**
     * This and getUserApps each call listApps, which scans the full package list again, so the
     * package query runs twice per construction.
     */
    private String getSystemApps(Context context) {
        return listApps(context, false);
    }

    private String getUserApps(Context context) {
        return listApps(context, true);
    }

    /**
     * Reads Settings.Secure.LOCK_PATTERN_ENABLED from the Secure table and returns it boxed, or
     * null when it is absent.
     */
    private Integer getLockPatternAutolock(Context context) {
        try {
            int ret = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCK_PATTERN_ENABLED);
            return ret;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Integer getLockPatternTactileFeedback(Context context) {
        try {
            int ret = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCK_PATTERN_TACTILE_FEEDBACK_ENABLED);
            return ret;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return null;

    }

    private Integer getLockPatternVisiblePattern(Context context) {
        try {
            int ret = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCK_PATTERN_VISIBLE);
            return ret;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getRingtone(Context context) {
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        // getCursor loads the list for the type just set, and getRingtone(0) indexes that list.
        // setType must come before getCursor, and without getCursor getRingtone finds no list.
        ringtoneManager.getCursor();
        // Title of the first entry in the ringtone list, or null when getRingtone(0) returns
        // null for an empty list.
        Ringtone ringtone = ringtoneManager.getRingtone(0);
        return ringtone != null ? ringtone.getTitle(context) : null;
    }

    /**
     * Same steps as getRingtone, but for the notification sound list.
     */
    private String getNotificationRingtone(Context context) {
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        ringtoneManager.getCursor();
        Ringtone ringtone = ringtoneManager.getRingtone(0);
        return ringtone != null ? ringtone.getTitle(context) : null;
    }

    private Integer getScreenBrightnessMode(Context context) {
        try {
            int screenBrightnessMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            return screenBrightnessMode;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * SCREEN_OFF_TIMEOUT is in milliseconds, so 30000 means thirty seconds.
     */
    private Integer getScreenOffTimeout(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Integer getSoundEffectsEnabled(Context context) {
        try {
            int ret = Settings.System.getInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
            return ret;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Integer getShowPassword(Context context) {
        try {
            int ret = Settings.System.getInt(context.getContentResolver(), Settings.System.TEXT_SHOW_PASSWORD);
            return ret;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getWallpaperInfo is non-null only for a live wallpaper, so a static image wallpaper yields
     * null. Otherwise the result is the SHA-256 hex of the info's toString.
     */
    private String getWallpaper(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        return wallpaperInfo != null ? sha256(wallpaperInfo.toString()) : null;
    }

    private Integer getWifiNotificationOn(Context context) {
        try {
            int wifiNotificationOn = Settings.Global.getInt(context.getContentResolver(), Settings.Global.WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON);
            return wifiNotificationOn;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Integer getWifiSleepPolicy(Context context) {
        try {
            int wifiSleepPolicy = Settings.Global.getInt(context.getContentResolver(), Settings.Global.WIFI_SLEEP_POLICY);
            return wifiSleepPolicy;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always 12 or 24, never null, because is24HourFormat returns a boolean.
     */
    private Integer getHourFormat(Context context) {
        return DateFormat.is24HourFormat(context) ? 24 : 12;
    }

    private String getAlarmRingtone(Context context) {

        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        ringtoneManager.getCursor();
        Ringtone ringtone = ringtoneManager.getRingtone(0);
        return ringtone != null ? ringtone.getTitle(context) : null;
    }

    /**
     * Loops over every installed application and sorts each name into the system or user string,
     * then returns one of them. Each name is followed by a comma, so two apps give "a,b," and none
     * gives "". Both strings are built on every call.
     */
    private String listApps(Context context, boolean userOnly) {
        String userApps = "";
        String systemApps = "";

        PackageManager packageManager = context.getPackageManager();
        // The extra flags widen what each ApplicationInfo carries and which packages are listed.
        // Only flags and name are read below.
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM is bit 0 with value 1, so the masked result is 1 for a system package
            // and 0 otherwise, which is why it can be compared with 1.
            int isSystem = packageInfo.flags & ApplicationInfo.FLAG_SYSTEM;
            if (isSystem == 1) {
                systemApps = systemApps + packageInfo.name + ",";
            } else {
                userApps = userApps + packageInfo.name + ",";
            }
        }
        return !userOnly ? systemApps : userApps;
    }


    /**
     * Hashes s's bytes in the platform default charset and appends each digest byte as hex. It
     * returns "" when no SHA-256 provider exists.
     */
    private static String sha256(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            digest.update(s.getBytes());
            byte message[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessage : message) {
                // Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 gives "ff" and
                // byte 10 gives "a".
                String h = Integer.toHexString(0xFF & aMessage);
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
