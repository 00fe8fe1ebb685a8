/*
 * Exposes a native voice recognizer state: energy as a float, noise status as an int, endpoint and
 * good-endpoint counts as longs, a done flag and a quality check level setter.
 * MultiRecognizer.getVoiceRecognizerState builds it without ownership, so delete then only zeroes
 * handles.
 */
package com.veldenia.smma;

public class VoiceRecognizerState extends RecognizerState {
  private transient long nativeHandle10;

  public VoiceRecognizerState(long pointerValue, boolean ownsPointer) {
    super(smmaJNI.VoiceRecognizerState_SWIGUpcast(pointerValue), ownsPointer);
    nativeHandle10 = pointerValue;
  }

  @Override
  public synchronized void delete() {
    if (nativeHandle10 != 0) {
      // ownsNative belongs to RecognizerState, so clearing it here stops the base delete from
      // freeing the same object again.
      if (ownsNative) {
        ownsNative = false;
        smmaJNI.delete_VoiceRecognizerState(nativeHandle10);
      }

      nativeHandle10 = 0;
    }

    super.delete();
  }

  public float getEnergy() {
    return smmaJNI.VoiceRecognizerState_getEnergy(nativeHandle10, this);
  }

  public int getNoiseStatus() {
    return smmaJNI.VoiceRecognizerState_getNoiseStatus(nativeHandle10, this);
  }

  public long getNumEndpoints() {
    return smmaJNI.VoiceRecognizerState_getNumEndpoints(nativeHandle10, this);
  }

  public long getNumGoodEndpoints() {
    return smmaJNI.VoiceRecognizerState_getNumGoodEndpoints(nativeHandle10, this);
  }


  @Override protected void finalize() {
    delete();
  }

  public boolean isDone() {
    return smmaJNI.VoiceRecognizerState_isDone(nativeHandle10, this);
  }

  public void setQualityCheckLevel(int level) {
    smmaJNI.VoiceRecognizerState_setQualityCheckLevel(nativeHandle10, this, level);
  }

}
