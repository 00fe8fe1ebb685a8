/*
 * Root of the recognizer wrappers. It stores a native address and an ownership flag, and passes
 * both pointer and wrapper to tssvJNI on each call. release deletes at most once and then zeroes
 * the address.
 */
package com.veldenia.tssv;

public class TssvBaseRecognizer {
  private transient long nativePtr;
  private transient boolean ownsNative;

  protected TssvBaseRecognizer(long pointer, boolean ownsReference) {
    ownsNative = ownsReference;
    nativePtr = pointer;
  }

  /**
   * Static, so it needs no native instance.
   */
  public static boolean isLicenseExpired() {
    return tssvJNI.TssvBaseRecognizer_isLicenseExpired();
  }

  public synchronized void release() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        tssvJNI.delete_TssvBaseRecognizer(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public boolean isDone() {
    return tssvJNI.TssvBaseRecognizer_isDone(nativePtr, this);
  }

  public void stop() {
    tssvJNI.TssvBaseRecognizer_stop(nativePtr, this);
  }

  @Override
  protected void finalize() {
    release();
  }

  /**
   * The sample count is passed separately from the array, so the native side can process only part
   * of it.
   */
  public long processSamples(short[] data, long length) {
    return tssvJNI.TssvBaseRecognizer_processSamples__SWIG_0(nativePtr, this, data, length);
  }

}
