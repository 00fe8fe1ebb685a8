/*
 * Loads the native library, prepares it for use and offers static helpers over it. load or
 * loadFromPath must run first; both then call initialize, which checks for NEON on 32-bit ARM,
 * passes the cache directory and asset manager to native code, and sets initialized. The other
 * helpers wrap buffers with descriptors into containers, return expiry and version, and turn int
 * codes into text.
 */
package com.veldenia.smma;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

public class SmmaNativeLoader implements SmmaMarker {

  /**
   * Because this field is static, the Java reference handed to native code stays reachable.
   */
  private static AssetManager assetManager;
  public static boolean initialized = false;

  public static AudioContainer createAudioContainer(long remaining, byte[] arr, AudioDescriptor ad){
    long cPtr = smmaJNI.makeAudioContainer(remaining, arr, AudioDescriptor.getCPtr(ad), ad);
    // A 0 handle from native code gives null; otherwise the container owns its native object.
    return (cPtr == 0) ? null : new AudioContainer(cPtr, true);
  }

  public static long getExpiration() {
    return smmaJNI.getSmmaExpiration();
  }

  public static String getVersion() {
    return smmaJNI.getSmmaVersion();
  }

  public static String securityLevelToString(int securityLevel) {
    return smmaJNI.securityLevelToString(securityLevel);
  }

  public static String livenessTypeToString(int livenessType) {
    return smmaJNI.livenessTypeToString(livenessType);
  }

  public static String modeToString(int mode) {
    return smmaJNI.modeToString(mode);
  }

  protected static void markInitialized() {
    initialized = true;
  }

  public static ImageContainer createImageContainer(long remaining, byte[] arr, ImageDescriptor id){
    long cPtr = smmaJNI.makeImageContainer__SWIG_1(remaining, arr, ImageDescriptor.getCPtr(id), id);
    return (cPtr == 0) ? null : new ImageContainer(cPtr, true);
  }

  protected static void initialize(Context context) {
    try {
      // The NEON check runs first, so an unsupported CPU throws before any native setup, and
      // initialized stays false.
      checkNeonSupport();
      setTempDir(context.getCacheDir().toString());
      setAssetManager(context.getAssets());
      markInitialized();
    } catch (UnsatisfiedLinkError ex) {

      // Swallow the unsatisfied link error when not running on Android
      if (!System.getProperty("java.vendor.url").equals("http://www.android.com")) {
        // Returning here leaves initialized false.
        return;
      }

      // On Android, a link failure is rethrown to the caller.
      throw ex;
    }
  }

  public static void setTempDir(String tempDir) {
    overrideTempDir(tempDir);
  }

  public static String combinationMethodToString(int method) {
    return smmaJNI.combinationMethodToString(method);
  }

  public static void load(Context context) {
    System.loadLibrary("smma");
    initialize(context);
  }

  public static void loadFromPath(Context context, String smmaPath) {
    System.load(smmaPath);
    initialize(context);
  }

  public static void setAssetManager(AssetManager assetManager) {
    SmmaNativeLoader.assetManager = assetManager;
    saveAssetManager(SmmaNativeLoader.assetManager);
  }

  public static void checkNeonSupport() {
    boolean isNeon = true;
    // Only this ABI is checked; every other ABI passes.
    if (Build.CPU_ABI.equals("armeabi-v7a")) {
      String cpuInfoFile = readCpuInfoField("Features").trim();
      // For example, a Features value " half thumb vfp neon" is trimmed and split into words that
      // include neon, so the check passes. An empty result from readCpuInfoField splits into one
      // empty word, so the check throws.
      isNeon = Arrays.asList(cpuInfoFile.split(" ")).contains("neon");
    }
    if (!isNeon) {
      throw new RuntimeException("Unsupported CPU (ARM without NEON)");
    }
  }

  private static void overrideTempDir(String tempDir) {
    smmaJNI.overrideTempDir(tempDir);
  }

  public static String readCpuInfoField(String field) {
    // Returns an empty string when the CPU info file is absent, when no line matches, or when
    // reading fails.
    if (!new File("/proc/cpuinfo").exists()) {
      return "";
    }

    BufferedReader reader = null;

    try {
      reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
      String line;
      while ((line = reader.readLine()) != null) {
        // The line must start with the field name and contain a colon. The first matching line
        // wins, and its untrimmed text after the first colon is returned.
        if (line.indexOf(field) == 0 && line.contains(":")) {
          return line.split(":")[1];
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          // Swallow exceptions
        }
      }
    }
    return "";
  }

  private static void saveAssetManager(AssetManager assets) {
    smmaJNI.saveAssetManager(assets);
  }

}
