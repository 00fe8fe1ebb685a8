/*
 * Holds a native authentication result whose user name and text form are read through JNI; delete
 * frees it once when owned, and finalization calls delete.
 */
package com.veldenia.smma;

public class AuthenticationResult {
  private transient long nativeHandle;
  private transient boolean ownsNative;

  public AuthenticationResult(long pointerValue, boolean ownsPointer) {
    ownsNative = ownsPointer;
    nativeHandle = pointerValue;
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        // Clearing the flag before the native delete keeps a second call from freeing the same
        // object again.
        ownsNative = false;
        smmaJNI.delete_AuthenticationResult(nativeHandle);
      }

      nativeHandle = 0;
    }
  }

  public String getUser() {
    return smmaJNI.AuthenticationResult_getUser(nativeHandle, this);
  }


  @Override protected void finalize() {
    delete();
  }

  @Override
  public String toString() {
    return smmaJNI.AuthenticationResult_toString(nativeHandle, this);
  }

}
