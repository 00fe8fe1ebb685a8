package com.veldenia.smma.storage;

import android.os.Parcelable;

/**
 * Store for enrollment or media bytes; configs write it into a Parcel, so implementations must
 * round-trip through Parcelable.
 */
public interface MediaStore2 extends Parcelable {
  /**
   * Save data to the store.
   * This also abstracts the storage location
   *
   * @param data data in packed format
   */
  void setBytes(byte[] data);

  /**
   * Return the data held by the store.
   * This also abstracts the storage location
   *
   * @return data in packed format
   */
  byte[] getBytes();

  /**
   * Remove any saved data
   */
  void delete();

  @Override
  String toString();
}
