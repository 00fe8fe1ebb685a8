/*
 * Routes the MultiEnroller data paths through an optional Encryptor. Bytes given to load,
 * loadMedia and regenerate are decrypted first, and bytes returned from getEnrollment, getMedia
 * and regenerate are encrypted, so callers handle only ciphertext. With a null cipher, every path
 * passes data through unchanged. Cipher and file errors surface as RuntimeException.
 */
package com.veldenia.smma.crypto;

import com.veldenia.smma.MultiEnroller;

import app.crypto.Encryptor;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * MultiEnroller that decrypts enrollment and media data before loading it,
 * and encrypts enrollment and media data before returning it.
 */
public class EncryptedEnroller extends MultiEnroller
{
  protected Encryptor cipher;

  public EncryptedEnroller(Encryptor cipher) {
    this.cipher = cipher;
  }

  @Override
  public void load(String[] modes, byte[] enrollment) {
    try {
      super.load(modes, cipher != null ? cipher.decrypt(enrollment) : enrollment);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public byte[] getEnrollment() {
    try {
      byte[] clear = super.getEnrollment();
      return cipher != null ? cipher.encrypt(clear) : clear;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public byte[] getMedia() {
    try {
      byte[] clear = super.getMedia();
      return cipher != null ? cipher.encrypt(clear) : clear;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void loadMedia(byte[] media) {
    try {
      super.loadMedia(cipher != null ? cipher.decrypt(media) : media);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Reads both files and calls the overriding regenerate, so with a cipher set, the file contents
   * must be ciphertext. The encrypted result is written over enrollmentFile.
   */
  public void regenerateFiles(String[] modes, String enrollmentFile, String mediaFile, String mode) {
    try {
      // Calls this class's regenerate, which decrypts both file contents and encrypts the result.
      byte[] enrolledClear = regenerate(modes,
              FileUtils.readFileToByteArray(new File(enrollmentFile)),
              FileUtils.readFileToByteArray(new File(mediaFile)),
              mode);

      // Holds the output of regenerate, which is ciphertext when a cipher is set, and overwrites
      // the original enrollment file in place.
      FileUtils.writeByteArrayToFile(new File(enrollmentFile), enrolledClear);
    } catch (IOException e) {
      // Only I/O errors are wrapped here; RuntimeExceptions from regenerate pass through
      // unchanged.
      throw new RuntimeException(e);
    }
  }

  @Override
  public byte[] regenerate(String[] modes, byte[] enrollment, byte[] media, String mode) {
    try {
      byte[] enrolledClear = super.regenerate(modes,
              cipher != null ? cipher.decrypt(enrollment) : enrollment,
              cipher != null ? cipher.decrypt(media) : media,
              mode);
      // Re-encrypts the new enrollment so it is in the same form as the inputs.
      return cipher != null ? cipher.encrypt(enrolledClear) : enrolledClear;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
