/*
 * Core recognizer wrapper over TssvBaseRecognizer. It keeps its own native pointer for start and
 * alarm-threshold calls, hands the superclass an upcast pointer, and chains release upward.
 */
package com.veldenia.tssv;

public class TssvCoreRecognizer extends TssvBaseRecognizer {
  private transient long corePtr;
  private transient boolean ownsCore;

  protected TssvCoreRecognizer(long pointer, boolean ownsReference) {
    // The superclass always owns the upcast pointer, whatever ownsReference says.
    super(tssvJNI.TssvCoreRecognizer_SWIGSmartPtrUpcast(pointer), true);
    ownsCore = ownsReference;
    corePtr = pointer;
  }

  @Override
  public synchronized void release() {
    if (corePtr != 0) {
      if (ownsCore) {
        ownsCore = false;
        tssvJNI.delete_TssvCoreRecognizer(corePtr);
      }
      corePtr = 0;
    }
    super.release();
  }

  /**
   * Uses corePtr, so it works only before release zeroes it.
   */
  public void start() {
    tssvJNI.TssvCoreRecognizer_start__SWIG_1(corePtr, this);
  }

  @Override
  protected void finalize() {
    release();
  }

  public void setAlarmThreshold(int alarmThreshold) {
    tssvJNI.TssvCoreRecognizer_setAlarmThreshold__SWIG_1(corePtr, this, alarmThreshold);
  }

}
