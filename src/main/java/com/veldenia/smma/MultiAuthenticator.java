/*
 * Runs authentication on top of MultiRecognizer. load takes a string array and enrollment bytes,
 * the combination method and security level are set as ints, and getAuthenticationResult returns
 * an owned result or null.
 */
package com.veldenia.smma;

public class MultiAuthenticator extends MultiRecognizer {
  private transient long nativeHandle8;

  public MultiAuthenticator(long pointerValue, boolean ownsPointer) {
    super(smmaJNI.MultiAuthenticator_SWIGUpcast(pointerValue), ownsPointer);
    nativeHandle8 = pointerValue;
  }

  @Override
  public synchronized void delete() {
    if (nativeHandle8 != 0) {
      // ownsNative is shared with MultiRecognizer and Recognizer, so clearing it here makes their
      // delete calls only zero their handles.
      if (ownsNative) {
        ownsNative = false;
        smmaJNI.delete_MultiAuthenticator(nativeHandle8);
      }

      nativeHandle8 = 0;
    }

    super.delete();
  }

  public void setCombinationMethod(int method) {
    smmaJNI.MultiAuthenticator_setCombinationMethod(nativeHandle8, this, method);
  }

  public void setSecurityLevel(int security) {
    smmaJNI.MultiAuthenticator_setSecurityLevel__SWIG_0(nativeHandle8, this, security);
  }


  @Override protected void finalize() {
    delete();
  }

  @Override public void stop() {
    smmaJNI.MultiAuthenticator_stop(nativeHandle8, this);
  }

  public AuthenticationResult getAuthenticationResult() {
    long cPtr = smmaJNI.MultiAuthenticator_getAuthenticationResult(nativeHandle8, this);
    // A 0 handle gives null; otherwise the new wrapper owns the result and frees it on delete or
    // finalization.
    return (cPtr == 0) ? null : new AuthenticationResult(cPtr, true);
  }

  public MultiAuthenticator() {
    this(smmaJNI.new_MultiAuthenticator(), true);
  }

  public void load(String[] enrollments, byte[] enrollment) {
    smmaJNI.MultiAuthenticator_load__SWIG_1(nativeHandle8, this, enrollments, enrollment);
  }

}
