/*
 * Reads the liveness challenge status, feedback, failure status and target from a native object as
 * int codes, and sets the number of challenge targets. Instances built by
 * FaceRecognizerState.getFaceLivenessChallengeState do not own the native object, so delete and
 * finalize only clear the handle.
 */
package com.veldenia.smma;

public class FaceLivenessChallengeState {
  private transient long nativeHandle;
  protected transient boolean ownsNative;

  public FaceLivenessChallengeState(long pointerValue, boolean ownsPointer) {
    ownsNative = ownsPointer;
    nativeHandle = pointerValue;
  }

  public synchronized void delete() {
    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        smmaJNI.delete_FaceLivenessChallengeState(nativeHandle);
      }

      nativeHandle = 0;
    }
  }

  /**
   * Each getter returns a raw int code, and this class maps none of them to names.
   */
  public int getChallengeFailureStatus() {
    return smmaJNI.FaceLivenessChallengeState_getChallengeFailureStatus(nativeHandle, this);
  }

  public int getChallengeFeedback() {
    return smmaJNI.FaceLivenessChallengeState_getChallengeFeedback(nativeHandle, this);
  }

  public int getChallengeStatus() {
    return smmaJNI.FaceLivenessChallengeState_getChallengeStatus(nativeHandle, this);
  }

  public int getChallengeTarget() {
    return smmaJNI.FaceLivenessChallengeState_getChallengeTarget(nativeHandle, this);
  }


  @Override protected void finalize() {
    delete();
  }

  public void setNumberChallengeTargets(long numberChallengeTargets_) {
    smmaJNI.FaceLivenessChallengeState_setNumberChallengeTargets(nativeHandle, this, numberChallengeTargets_);
  }

}
