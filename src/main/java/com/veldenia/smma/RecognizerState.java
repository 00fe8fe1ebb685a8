/*
 * Base wrapper for a native recognizer state that reads the maximum enrollment count; the face and
 * voice state subclasses share its ownership flag and call this delete last.
 */
package com.veldenia.smma;

public class RecognizerState {
  private transient long nativeHandle;
  protected transient boolean ownsNative;

  public RecognizerState(long pointerValue, boolean ownsPointer) {
    ownsNative = ownsPointer;
    nativeHandle = pointerValue;
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        smmaJNI.delete_RecognizerState(nativeHandle);
      }

      nativeHandle = 0;
    }
  }

  public int getMaxEnrollments() {
    return smmaJNI.RecognizerState_getMaxEnrollments(nativeHandle, this);
  }


  @Override protected void finalize() {
    delete();
  }

}
