/*
 * Authenticator wrapper layered over TssvCoreRecognizer. The constructor hands an upcast pointer
 * to the superclass, which always owns it, and keeps its own pointer for authenticator calls.
 * release frees this level first, then chains up through every ancestor.
 */
package com.veldenia.tssv;

public class TssvAuthenticator extends TssvCoreRecognizer {
  private transient long authenticatorPtr;
  private transient boolean ownsAuthenticator;

  protected TssvAuthenticator(long pointer, boolean ownsReference) {
    super(tssvJNI.TssvAuthenticator_SWIGSmartPtrUpcast(pointer), true);
    ownsAuthenticator = ownsReference;
    authenticatorPtr = pointer;
  }

  @Override
  public synchronized void release() {
    if (authenticatorPtr != 0) {
      if (ownsAuthenticator) {
        ownsAuthenticator = false;
        tssvJNI.delete_TssvAuthenticator(authenticatorPtr);
      }
      authenticatorPtr = 0;
    }
    // Chaining up frees the core and base native handles as well; release is idempotent at each
    // level.
    super.release();
  }

  public String[] getEnrolleeIDs() {
    return tssvJNI.TssvAuthenticator_getEnrolleeIDs(authenticatorPtr, this);
  }

  @Override
  protected void finalize() {
    release();
  }

  public String getModelPrompt() {
    return tssvJNI.TssvAuthenticator_getModelPrompt(authenticatorPtr, this);
  }

  public void setThreshold(int value, int index) {
    tssvJNI.TssvAuthenticator_setThreshold__SWIG_1(authenticatorPtr, this, value, index);
  }

}
