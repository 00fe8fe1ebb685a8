/*
 * Keeps a media store's bytes in one file through commons-io. A write replaces the file's content,
 * and reading a missing file gives an empty array. I/O failures come back as unchecked
 * RuntimeExceptions. Parcelling writes only the path string, so a rebuilt store refers to the same
 * file.
 */
package com.veldenia.smma.storage;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * MediaStore2 kept in one file. An absent file reads as no bytes; toString is the file path.
 */
public class FileMediaStore implements MediaStore2 {
  protected File file;

  public FileMediaStore(File file) {
    this.file = file;
  }

  @Override
  public void setBytes(byte[] data) {
    try {
      FileUtils.writeByteArrayToFile(file, data);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public byte[] getBytes() {
    // Checking first lets a store that was never written read as empty instead of throwing.
    if (!file.exists()) {
      return new byte[0];
    }
    try {
      return FileUtils.readFileToByteArray(file);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void delete() {
    // deleteQuietly throws nothing, so deleting a missing file just does nothing.
    FileUtils.deleteQuietly(file);
  }

  @Override
  public String toString() {
    return file.toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(file.toString());
  }

  protected FileMediaStore(Parcel source) {
    // Reads back the single path string that writeToParcel wrote; the two must stay in step.
    file = new File(source.readString());
  }

  public static final Parcelable.Creator<FileMediaStore> CREATOR = new Parcelable.Creator<FileMediaStore>() {
    @Override
    public FileMediaStore createFromParcel(Parcel source) {
      return new FileMediaStore(source);
    }

    @Override
    public FileMediaStore[] newArray(int size) {
      return new FileMediaStore[size];
    }
  };
}
