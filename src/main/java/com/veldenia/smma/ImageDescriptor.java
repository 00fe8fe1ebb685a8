/*
 * Wraps a native image frame descriptor, built by default or from width, height, frame stride, RGB
 * flag and pixel stride, and frees both its own handle and the base descriptor handle on delete.
 */
package com.veldenia.smma;

public class ImageDescriptor extends DataDescriptor {
  private transient long nativeHandle6;
  private transient boolean ownsNative5;

  public ImageDescriptor(long pointerValue, boolean ownsPointer) {
    super(smmaJNI.ImageDescriptor_SWIGSmartPtrUpcast(pointerValue), true);
    ownsNative5 = ownsPointer;
    nativeHandle6 = pointerValue;
  }

  public static long getCPtr(ImageDescriptor descriptor) {
    // A null descriptor maps to handle 0, and SmmaNativeLoader.createImageContainer passes that
    // on.
    return (descriptor == null) ? 0 : descriptor.nativeHandle6;
  }

  @Override
  protected void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (nativeHandle6 != 0) {
      if (ownsNative5) {
        ownsNative5 = false;
        smmaJNI.delete_ImageDescriptor(nativeHandle6);
      }

      nativeHandle6 = 0;
    }

    super.delete();
  }

  public ImageDescriptor() {
    // Objects built through these constructors own their new native descriptor.
    this(smmaJNI.new_ImageDescriptor__SWIG_0(), true);
  }

  public ImageDescriptor(int frameWidth, int frameHeight, int frameStride, boolean isRGB, int pixelStride) {
    this(smmaJNI.new_ImageDescriptor__SWIG_1(frameWidth, frameHeight, frameStride, isRGB, pixelStride), true);
  }

}
