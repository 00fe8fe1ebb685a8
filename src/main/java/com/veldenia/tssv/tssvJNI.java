/*
 * Declares the native entry points behind the tssv wrappers. Constructors return a native address,
 * with 0 on failure, and delete functions take only that address. Instance functions take the
 * address plus the Java wrapper that owns it. Upcast functions turn a derived pointer into its
 * base pointer for superclass constructors. A few static functions set global native state:
 * license check, asset manager and temp directory. None of these can be called until
 * TssvFactory.initialize has loaded the library.
 */
package com.veldenia.tssv;

import android.content.res.AssetManager;

public class tssvJNI {
  /**
   * The three strings and two longs are passed through unchanged from
   * TssvFactory.createAuthenticator; 0 means creation failed.
   */
  public static final native long newTssvLivenessAuthenticator__SWIG_0(String jarg1, String jarg2, String jarg3, long jarg4, long jarg5);
  /**
   * Called at most once per owned pointer, from TssvAuthenticator.release.
   */
  public static final native void delete_TssvAuthenticator(long jarg1);
  public static final native void TssvAuthenticator_setThreshold__SWIG_1(long jarg1, TssvAuthenticator jarg1_, int jarg2, int jarg3);
  public static final native String[] TssvAuthenticator_getEnrolleeIDs(long jarg1, TssvAuthenticator jarg1_);
  public static final native String TssvAuthenticator_getModelPrompt(long jarg1, TssvAuthenticator jarg1_);
  /**
   * The result becomes the pointer that TssvCoreRecognizer stores.
   */
  public static final native long TssvAuthenticator_SWIGSmartPtrUpcast(long jarg1);
  public static final native boolean TssvBaseRecognizer_isLicenseExpired();
  public static final native void TssvBaseRecognizer_stop(long jarg1, TssvBaseRecognizer jarg1_);
  public static final native boolean TssvBaseRecognizer_isDone(long jarg1, TssvBaseRecognizer jarg1_);
  public static final native void delete_TssvBaseRecognizer(long jarg1);
  /**
   * Returns a long result to the caller of processSamples.
   */
  public static final native long TssvBaseRecognizer_processSamples__SWIG_0(long jarg1, TssvBaseRecognizer jarg1_, short[] jarg2, long jarg3);
  public static final native void TssvCoreRecognizer_start__SWIG_1(long jarg1, TssvCoreRecognizer jarg1_);
  public static final native void TssvCoreRecognizer_setAlarmThreshold__SWIG_1(long jarg1, TssvCoreRecognizer jarg1_, int jarg2);
  public static final native void delete_TssvCoreRecognizer(long jarg1);
  /**
   * The result becomes the base pointer held by TssvBaseRecognizer.
   */
  public static final native long TssvCoreRecognizer_SWIGSmartPtrUpcast(long jarg1);
  public static final native void TssvEnroller_start__SWIG_1(long jarg1, TssvEnroller jarg1_, String jarg2);
  public static final native String TssvEnroller_getModelPrompt(long jarg1, TssvEnroller jarg1_);
  public static final native long TssvEnroller_getProgress(long jarg1, TssvEnroller jarg1_);
  public static final native void TssvEnroller_setEnrollmentUtterances(long jarg1, TssvEnroller jarg1_, long jarg2);
  public static final native void TssvEnroller_setQualityCheckLevel(long jarg1, TssvEnroller jarg1_, int jarg2);
  public static final native void TssvEnroller_saveEnrollment(long jarg1, TssvEnroller jarg1_);
  public static final native void delete_TssvEnroller(long jarg1);
  public static final native long TssvEnroller_SWIGSmartPtrUpcast(long jarg1);
  /**
   * Must run after the library loads; TssvFactory.initialize calls it.
   */
  public static final native void saveAssetManager(AssetManager jarg1);
  public static final native long newTssvLivenessEnroller__SWIG_0(String jarg1, String jarg2, String jarg3, long jarg4, long jarg5);
  public static final native long newAudioEnergyMeter();
  public static final native void delete_AudioEnergyMeter(long jarg1);
  public static final native float AudioEnergyMeter_trackEnergy__SWIG_0(long jarg1, AudioEnergyMeter jarg1_, short[] jarg2);
  public static final native float AudioEnergyMeter_getEnergy(long jarg1, AudioEnergyMeter jarg1_);
  /**
   * Receives the app cache directory path from TssvFactory.initialize.
   */
  public static final native void overrideTempDir(String jarg1);
}
