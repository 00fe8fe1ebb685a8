/*
 * Entry point to the native library. initialize must run first: it checks CPU support, loads the
 * "tssv" library, points native temp files at the app cache directory and passes the AssetManager
 * to native code. Without the library loaded, every tssvJNI call fails with UnsatisfiedLinkError.
 * The create methods return null when native creation yields 0, and otherwise return a wrapper
 * that owns the native object.
 */
package com.veldenia.tssv;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class TssvFactory {
  /**
   * Holds a reference to the AssetManager that was handed to native code.
   */
  private static AssetManager assetManager;

  public static TssvAuthenticator createAuthenticator(String consumerKey, String accessToken, String licenseFilename, long licenseIndex, long flags) {
    long cPtr = tssvJNI.newTssvLivenessAuthenticator__SWIG_0(consumerKey, accessToken, licenseFilename, licenseIndex, flags);
    return (cPtr == 0) ? null : new TssvAuthenticator(cPtr, true);
  }

  public static TssvEnroller createEnroller(String consumerKey, String accessToken, String licenseFilename, long licenseIndex, long flags) {
    long cPtr = tssvJNI.newTssvLivenessEnroller__SWIG_0(consumerKey, accessToken, licenseFilename, licenseIndex, flags);
    return (cPtr == 0) ? null : new TssvEnroller(cPtr, true);
  }

  public static void saveAssetManager(AssetManager am) {
    tssvJNI.saveAssetManager(am);
  }

  public static AudioEnergyMeter createAudioEnergyMeter() {
    long cPtr = tssvJNI.newAudioEnergyMeter();
    return (cPtr == 0) ? null : new AudioEnergyMeter(cPtr, true);
  }

  public static void initialize(Context context) {
    // The check runs before the library loads, so an unsupported ARM device fails with a
    // RuntimeException instead of loading native code.
    checkCpuSupport();
    System.loadLibrary("tssv");
    setTempDir(context.getCacheDir().toString());
    assetManager = context.getAssets();
    saveAssetManager(assetManager);
  }

  public static void setTempDir(String tempDir) {
    tssvJNI.overrideTempDir(tempDir);
  }

  protected static void checkCpuSupport() {
    // Only armeabi-v7a is checked; every other ABI passes without reading cpuinfo.
    if (Build.CPU_ABI.equals("armeabi-v7a")) {
      String feature = readCpuFeature("Features");
      // Example: a line such as "Features : half thumb vfp neon" yields " half thumb vfp neon",
      // which is trimmed and split on single spaces. If cpuinfo is missing or has no such line,
      // the list is just "" and the check throws.
      List<String> features = Arrays.asList(feature.trim().split(" "));
      if (!features.contains("neon")) {
        throw new RuntimeException("Unsupported CPU (ARM without NEON)");
      }
    }
  }

  /**
   * Returns the text between the first and second colon on the first /proc/cpuinfo line that
   * starts with the given name. It returns "" if the file is missing, no line matches or reading
   * fails.
   */
  public static String readCpuFeature(String feature) {
    File file = new File("/proc/cpuinfo");
    BufferedReader br = null;
    try {
      if (!file.exists()) {
        return "";
      }

      br = new BufferedReader(new FileReader(file));
      String line;
      while ((line = br.readLine()) != null) {
        if (line.indexOf(feature) == 0 && line.contains(":")) {
          return line.split(":")[1];
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // The reader is closed whether the search returned, failed or finished, and errors while
      // closing are ignored.
      try {
        if (br != null) {
          br.close();
        }
      } catch (IOException ignored) {
      }
    }
    return "";
  }
}
