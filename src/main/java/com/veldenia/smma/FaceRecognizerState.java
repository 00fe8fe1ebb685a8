/*
 * Exposes settings and progress of a native face recognizer state: status codes, liveness type,
 * enrollment count and completion, plus setters for eyes-open checks, liveness type and enrollment
 * filtering. It shares the ownership flag of RecognizerState, and
 * MultiRecognizer.getFaceRecognizerState builds it without ownership.
 */
package com.veldenia.smma;

public class FaceRecognizerState extends RecognizerState {
  private transient long nativeHandle4;

  public FaceRecognizerState(long pointerValue, boolean ownsPointer) {
    // The base gets the handle returned by the native upcast call, along with the same ownership
    // flag.
    super(smmaJNI.FaceRecognizerState_SWIGUpcast(pointerValue), ownsPointer);
    nativeHandle4 = pointerValue;
  }

  @Override
  public synchronized void delete() {
    // When owned, the flag is cleared before freeing, so the base delete that follows only zeroes
    // its handle; each object gets one native free.
    if (nativeHandle4 != 0) {
      if (ownsNative) {
        ownsNative = false;
        smmaJNI.delete_FaceRecognizerState(nativeHandle4);
      }

      nativeHandle4 = 0;
    }

    super.delete();
  }

  public void setUseEyesOpen(boolean useEyesOpen_) {
    smmaJNI.FaceRecognizerState_setUseEyesOpen(nativeHandle4, this, useEyesOpen_);
  }

  public FaceLivenessChallengeState getFaceLivenessChallengeState() {
    // Each call builds a new wrapper that does not own the native object, so deleting it frees
    // nothing.
    return new FaceLivenessChallengeState(smmaJNI.FaceRecognizerState_getFaceLivenessChallengeState(nativeHandle4, this), false);
  }

  public int getFaceStatus() {
    return smmaJNI.FaceRecognizerState_getFaceStatus(nativeHandle4, this);
  }

  public int getLightStatus() {
    return smmaJNI.FaceRecognizerState_getLightStatus(nativeHandle4, this);
  }

  public int getLivenessType() {
    return smmaJNI.FaceRecognizerState_getLivenessType(nativeHandle4, this);
  }


  @Override protected void finalize() {
    delete();
  }

  public long getNumEnrollments() {
    return smmaJNI.FaceRecognizerState_getNumEnrollments(nativeHandle4, this);
  }

  public int getSessionLivenessResult() {
    return smmaJNI.FaceRecognizerState_getSessionLivenessResult(nativeHandle4, this);
  }

  public boolean isDone() {
    return smmaJNI.FaceRecognizerState_isDone(nativeHandle4, this);
  }

  public void setLivenessType(int mode, int sdkType) {
    smmaJNI.FaceRecognizerState_setLivenessType__SWIG_0(nativeHandle4, this, mode, sdkType);
  }

  public void setEyesOpenSecurityLevel(int security) {
    smmaJNI.FaceRecognizerState_setEyesOpenSecurityLevel(nativeHandle4, this, security);
  }

  public void setFaceEnrollFiltering(boolean filterEnrollments) {
    smmaJNI.FaceRecognizerState_setFaceEnrollFiltering(nativeHandle4, this, filterEnrollments);
  }

}
