/*
 * Controls a native recognition session: start and stop, processData feeding DataContainer input
 * with a status int, face and voice state wrappers, and setters for the log path, auth state path,
 * metadata and hardware acceleration. Subclasses override start or stop to reach their own native
 * calls, and the three layers share Recognizer's ownership flag.
 */
package com.veldenia.smma;

public class MultiRecognizer extends Recognizer {
  private transient long nativeHandle7;

  public MultiRecognizer(long pointerValue, boolean ownsPointer) {
    // Recognizer gets the upcast handle, while this class keeps the original handle for its own
    // native calls.
    super(smmaJNI.MultiRecognizer_SWIGUpcast(pointerValue), ownsPointer);
    nativeHandle7 = pointerValue;
  }

  @Override
  public synchronized void delete() {
    if (nativeHandle7 != 0) {
      if (ownsNative) {
        ownsNative = false;
        smmaJNI.delete_MultiRecognizer(nativeHandle7);
      }

      nativeHandle7 = 0;
    }

    super.delete();
  }

  public FaceRecognizerState getFaceRecognizerState() {
    // Each call builds a new non-owning wrapper, so deleting it leaves the native face state
    // alone.
    return new FaceRecognizerState(smmaJNI.MultiRecognizer_getFaceRecognizerState(nativeHandle7, this), false);
  }

  public String getSessionLogPath() {
    return smmaJNI.MultiRecognizer_getSessionLogPath(nativeHandle7, this);
  }

  public VoiceRecognizerState getVoiceRecognizerState() {
    // As with the face state, each call builds a new wrapper that never frees the native voice
    // state.
    return new VoiceRecognizerState(smmaJNI.MultiRecognizer_getVoiceRecognizerState(nativeHandle7, this), false);
  }

  public boolean isStarted() {
    return smmaJNI.MultiRecognizer_isStarted(nativeHandle7, this);
  }

  public void start() {
    smmaJNI.MultiRecognizer_start(nativeHandle7, this);
  }


  @Override protected void finalize() {
    delete();
  }

  public void stop() {
    smmaJNI.MultiRecognizer_stop(nativeHandle7, this);
  }

  public void setLogPath(String path) {
    smmaJNI.MultiRecognizer_setLogPath(nativeHandle7, this, path);
  }

  public void setUseHardwareAcceleration(boolean use) {
    smmaJNI.MultiRecognizer_setUseHardwareAcceleration__SWIG_1(nativeHandle7, this, use);
  }

  public boolean usesMode(int smmaMode) {
    return smmaJNI.MultiRecognizer_usesMode(nativeHandle7, this, smmaMode);
  }

  public void processData(int status, DataContainer testData) {
    // A null container becomes handle 0; the object itself is passed as well, next to its handle.
    smmaJNI.MultiRecognizer_processData(nativeHandle7, this, status, DataContainer.getCPtr(testData), testData);
  }

  public void setAuthStatePath(String authStatePath) {
    smmaJNI.MultiRecognizer_setAuthStatePath(nativeHandle7, this, authStatePath);
  }

  public void addMetadata(String key, String value) {
    smmaJNI.MultiRecognizer_addMetadata(nativeHandle7, this, key, value);
  }

  public void setUseFastLiveness(boolean useFastLiveness) {
    smmaJNI.MultiRecognizer_setUseFastLiveness(nativeHandle7, this, useFastLiveness);
  }

}
