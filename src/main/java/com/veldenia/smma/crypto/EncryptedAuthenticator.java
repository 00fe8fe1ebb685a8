/*
 * Decrypts enrollment bytes with the given Encryptor before the base load sees them; a null cipher
 * passes them through unchanged, and any failure is rethrown wrapped in a RuntimeException.
 */
package com.veldenia.smma.crypto;

import com.veldenia.smma.MultiAuthenticator;

import app.crypto.Encryptor;

/**
 * MultiAuthenticator that decrypts enrollments before loading them.
 */
public class EncryptedAuthenticator extends MultiAuthenticator
{
  protected Encryptor cipher;

  public EncryptedAuthenticator(Encryptor cipher) {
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
}
