/*
 * Base wrapper for a native data container; getCPtr hands its raw handle to JNI calls, and delete
 * frees it when owned.
 */
package com.veldenia.smma;

public class DataContainer {
  private transient long nativeHandle;
  private transient boolean ownsNative;

  public DataContainer(long pointerValue, boolean ownsPointer) {
    ownsNative = ownsPointer;
    nativeHandle = pointerValue;
  }

  public static long getCPtr(DataContainer container) {
    return (container == null) ? 0 : container.nativeHandle;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        smmaJNI.delete_DataContainer(nativeHandle);
      }

      // Zeroing the handle makes repeat delete calls, such as the one from finalize, do nothing.
      nativeHandle = 0;
    }
  }

}
