/*
 * Base wrapper for a native descriptor handle; delete frees it once when owned. It has no
 * finalize, so only a delete call frees it.
 */
package com.veldenia.smma;

public class DataDescriptor {
  private transient long nativeHandle;
  private transient boolean ownsNative;

  public DataDescriptor(long pointerValue, boolean ownsPointer) {
    ownsNative = ownsPointer;
    nativeHandle = pointerValue;
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        smmaJNI.delete_DataDescriptor(nativeHandle);
      }

      nativeHandle = 0;
    }
  }

}
