/*
 * Drives enrollment on top of MultiRecognizer. A current user is set, and start and stop go to
 * enroller-specific native calls. isEnrollmentDone, getEnrollment and getMedia report progress and
 * output bytes. Existing data can be loaded back, and regenerate returns new enrollment bytes for
 * a new user from the current user, enrollment and media.
 */
package com.veldenia.smma;

public class MultiEnroller extends MultiRecognizer {
  private transient long nativeHandle9;

  public MultiEnroller(long pointerValue, boolean ownsPointer) {
    super(smmaJNI.MultiEnroller_SWIGUpcast(pointerValue), ownsPointer);
    nativeHandle9 = pointerValue;
  }

  @Override
  public synchronized void delete() {
    if (nativeHandle9 != 0) {
      // Clearing the shared flag here stops the MultiRecognizer and Recognizer delete calls from
      // freeing the same object again.
      if (ownsNative) {
        ownsNative = false;
        smmaJNI.delete_MultiEnroller(nativeHandle9);
      }

      nativeHandle9 = 0;
    }

    super.delete();
  }

  public void setCurrUser(String user) {
    smmaJNI.MultiEnroller_setCurrUser(nativeHandle9, this, user);
  }

  @Override public void start() {
    // Overrides the base start so that the enroller's own native entry point runs instead of the
    // recognizer's.
    smmaJNI.MultiEnroller_start(nativeHandle9, this);
  }


  @Override protected void finalize() {
    delete();
  }

  @Override public void stop() {
    smmaJNI.MultiEnroller_stop(nativeHandle9, this);
  }

  public byte[] getEnrollment() {
    return smmaJNI.MultiEnroller_getEnrollment(nativeHandle9, this);
  }

  public byte[] getMedia() {
    return smmaJNI.MultiEnroller_getMedia(nativeHandle9, this);
  }

  public boolean isEnrollmentDone() {
    return smmaJNI.MultiEnroller_isEnrollmentDone(nativeHandle9, this);
  }

  public MultiEnroller() {
    this(smmaJNI.new_MultiEnroller(), true);
  }

  public void loadMedia(byte[] media) {
    smmaJNI.MultiEnroller_loadMedia__SWIG_1(nativeHandle9, this, media);
  }

  public byte[] regenerate(String[] currUser, byte[] currEnrollment, byte[] currMedia, String newUser) {
    return smmaJNI.MultiEnroller_regenerate__SWIG_2(nativeHandle9, this, currUser, currEnrollment, currMedia, newUser);
  }

  public void load(String[] enrollments, byte[] enrollment) {
    smmaJNI.MultiEnroller_load__SWIG_1(nativeHandle9, this, enrollments, enrollment);
  }

}
