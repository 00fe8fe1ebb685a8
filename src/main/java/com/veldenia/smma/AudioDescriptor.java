/*
 * Wraps a native audio format descriptor, built by default or from byte depth, sample rate and
 * channel count, and frees both its own handle and the base descriptor handle on delete.
 */
package com.veldenia.smma;

public class AudioDescriptor extends DataDescriptor {
  private transient long nativeHandle3;
  private transient boolean ownsNative3;

  public AudioDescriptor(long pointerValue, boolean ownsPointer) {
    super(smmaJNI.AudioDescriptor_SWIGSmartPtrUpcast(pointerValue), true);
    ownsNative3 = ownsPointer;
    nativeHandle3 = pointerValue;
  }

  public static long getCPtr(AudioDescriptor descriptor) {
    // A null descriptor maps to handle 0, and SmmaNativeLoader.createAudioContainer passes that
    // on.
    return (descriptor == null) ? 0 : descriptor.nativeHandle3;
  }

  @Override
  protected void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (nativeHandle3 != 0) {
      if (ownsNative3) {
        ownsNative3 = false;
        smmaJNI.delete_AudioDescriptor(nativeHandle3);
      }

      nativeHandle3 = 0;
    }

    super.delete();
  }

  public AudioDescriptor() {
    // Objects built through these constructors own their new native descriptor.
    this(smmaJNI.new_AudioDescriptor__SWIG_0(), true);
  }

  public AudioDescriptor(int byteDepth, long sampleRate, int channels){
    this(smmaJNI.new_AudioDescriptor__SWIG_1(byteDepth, sampleRate, channels), true);
  }

}
