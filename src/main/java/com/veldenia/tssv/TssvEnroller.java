/*
 * Enrollment wrapper over TssvBaseRecognizer. It keeps its own native pointer for enrollment calls
 * and gives the superclass an upcast pointer for shared calls such as processSamples and stop. A
 * caller typically configures it, starts it with an enrollee ID, feeds samples, reads progress and
 * saves. release frees this level, then the base.
 */
package com.veldenia.tssv;

public class TssvEnroller extends TssvBaseRecognizer {
  private transient long enrollerPtr;
  private transient boolean ownsEnroller;

  protected TssvEnroller(long pointer, boolean ownsReference) {
    // Ownership of the upcast base pointer is always taken by the superclass.
    super(tssvJNI.TssvEnroller_SWIGSmartPtrUpcast(pointer), true);
    ownsEnroller = ownsReference;
    enrollerPtr = pointer;
  }

  @Override
  public synchronized void release() {
    if (enrollerPtr != 0) {
      if (ownsEnroller) {
        ownsEnroller = false;
        tssvJNI.delete_TssvEnroller(enrollerPtr);
      }
      enrollerPtr = 0;
    }
    super.release();
  }

  public String getModelPrompt() {
    return tssvJNI.TssvEnroller_getModelPrompt(enrollerPtr, this);
  }

  public long getProgress() {
    return tssvJNI.TssvEnroller_getProgress(enrollerPtr, this);
  }

  @Override
  protected void finalize() {
    release();
  }

  public void saveEnrollment() {
    tssvJNI.TssvEnroller_saveEnrollment(enrollerPtr, this);
  }

  public void setQualityCheckLevel(int level) {
    tssvJNI.TssvEnroller_setQualityCheckLevel(enrollerPtr, this, level);
  }

  /**
   * The ID is passed to native code as a Java String.
   */
  public void start(String enrolledID) {
    tssvJNI.TssvEnroller_start__SWIG_1(enrollerPtr, this, enrolledID);
  }

  /**
   * The count is a long, matching the native parameter type.
   */
  public void setEnrollmentUtterances(long minValue) {
    tssvJNI.TssvEnroller_setEnrollmentUtterances(enrollerPtr, this, minValue);
  }
}
