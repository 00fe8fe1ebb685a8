/*
 * Wraps a native image container handle, freeing it and the base container handle on delete or
 * finalization.
 */
package com.veldenia.smma;

public class ImageContainer extends DataContainer {
  private transient long nativeHandle5;
  private transient boolean ownsNative4;

  public ImageContainer(long pointerValue, boolean ownsPointer) {
    // The base always owns the handle it receives, so delete frees it even when ownsPointer is
    // false.
    super(smmaJNI.ImageContainer_SWIGSmartPtrUpcast(pointerValue), true);
    ownsNative4 = ownsPointer;
    nativeHandle5 = pointerValue;
  }

  @Override
  public synchronized void delete() {
    if (nativeHandle5 != 0) {
      if (ownsNative4) {
        ownsNative4 = false;
        smmaJNI.delete_ImageContainer(nativeHandle5);
      }

      nativeHandle5 = 0;
    }

    super.delete();
  }

  @Override
  protected void finalize() {
    delete();
  }

}
