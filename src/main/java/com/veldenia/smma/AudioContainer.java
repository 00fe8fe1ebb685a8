/*
 * Wraps a native audio container handle, freeing it and the base container handle on delete or
 * finalization.
 */
package com.veldenia.smma;

public class AudioContainer extends DataContainer {
  private transient long nativeHandle2;
  private transient boolean ownsNative2;

  public AudioContainer(long pointerValue, boolean ownsPointer) {
    // The base always owns the handle it receives, so delete frees it even when ownsPointer is
    // false.
    super(smmaJNI.AudioContainer_SWIGSmartPtrUpcast(pointerValue), true);
    ownsNative2 = ownsPointer;
    nativeHandle2 = pointerValue;
  }

  @Override
  public synchronized void delete() {
    if (nativeHandle2 != 0) {
      if (ownsNative2) {
        ownsNative2 = false;
        smmaJNI.delete_AudioContainer(nativeHandle2);
      }

      nativeHandle2 = 0;
    }

    super.delete();
  }

  @Override
  protected void finalize() {
    delete();
  }

}
