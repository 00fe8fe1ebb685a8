/*
 * Java handle for a native audio energy meter, holding its native address and whether this object
 * must delete it. release deletes at most once and zeroes the address; finalize calls release.
 */
package com.veldenia.tssv;

public class AudioEnergyMeter {
  private transient long nativePtr;
  private transient boolean ownsNative;

  protected AudioEnergyMeter(long pointer, boolean ownsReference) {
    ownsNative = ownsReference;
    nativePtr = pointer;
  }

  /**
   * Synchronized so that an explicit call and the finalizer cannot both delete the native object.
   */
  public synchronized void release() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        tssvJNI.delete_AudioEnergyMeter(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public float getEnergy() {
    return tssvJNI.AudioEnergyMeter_getEnergy(nativePtr, this);
  }

  @Override
  protected void finalize() {
    release();
  }

  public float trackEnergy(short[] data) {
    return tssvJNI.AudioEnergyMeter_trackEnergy__SWIG_0(nativePtr, this, data);
  }

}
