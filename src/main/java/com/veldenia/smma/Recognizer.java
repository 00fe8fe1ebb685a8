/*
 * Root wrapper holding the base native recognizer handle; subclasses share its protected ownership
 * flag and clear it before freeing their own object.
 */
package com.veldenia.smma;

public class Recognizer {
  private transient long nativeHandle;
  protected transient boolean ownsNative;

  public Recognizer(long pointerValue, boolean ownsPointer) {
    ownsNative = ownsPointer;
    nativeHandle = pointerValue;
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        smmaJNI.delete_Recognizer(nativeHandle);
      }

      nativeHandle = 0;
    }
  }

}
