/*
 * Adapts an NfcConfiguration to NfcParameterSource by forwarding each getter to it. The nested
 * Builder fills an NfcConfiguration.Builder with an always-true predicate when none is set. Unless
 * screen-off NFC was set explicitly, it enables it for a matching manufacturer, whose name a
 * private block decoder produces at build time. Every build also fixes one transaction with zero
 * back-off.
 */
package com.selbevia.origo.api.nfc;

import android.os.Build;
import android.text.TextUtils;

import cipher.FeistelCipher;
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;

public class NfcParametersWrapper implements NfcParameterSource {

   private final NfcConfiguration configuration;

   NfcParametersWrapper(final NfcConfiguration configuration) {
      this.configuration = configuration;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public NfcAttemptPredicate attemptNfcPredicate() {
      // The Builder only installs NfcAttemptPredicate instances, so this cast holds for wrappers
      // it creates.
      return (NfcAttemptPredicate) configuration.attemptNfcPredicate();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean attemptNfcWithScreenOff() {
      return configuration.attemptNfcWithScreenOff();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int numberOfNfcTransactionsNeeded() {
      return configuration.numberOfNfcTransactionsNeeded();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int timeout() {
      return configuration.timeout();
   }

   @Override
   public int transactionBackOff() {
      return configuration.transactionBackOff();
   }

   static final class AlwaysAttemptNfc implements NfcAttemptPredicate {

      private AlwaysAttemptNfc() {}

      /**
       * {@inheritDoc}
       */
      @Override
      public final boolean attemptNfc() {
         return true;
      }
   }

   public static class Builder {

      private static int[] cipherKey = {};
      private NfcConfiguration.Builder builder = new NfcConfiguration.Builder();
      private NfcAttemptPredicate predicate = null;
      private boolean screenOffEnabled = false;

      public Builder setAttemptNfcWithScreenOff(final boolean attemptNfcWithScreenOff)
      {
         // The option counts as explicit whatever its value, so even false stops build from
         // applying the manufacturer default.
         screenOffEnabled = true;

         builder.unsafe_setAttemptNfcWithScreenOff(attemptNfcWithScreenOff);
         return this;
      }

      public NfcParametersWrapper build() {
         // When no predicate was set, AlwaysAttemptNfc is used so that NFC is always attempted.
         if (predicate != null) {
            builder.setAttemptNfcPredicate(predicate);
         } else {
            final NfcAttemptPredicate predicate = new AlwaysAttemptNfc();

            builder.setAttemptNfcPredicate(predicate);
         }

         // Without an explicit setting, screen-off NFC is enabled for devices of a matching manufacturer
         if (!screenOffEnabled) {
            final String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null) {
               final int[] encoded = {};
               final int offset = TextUtils.lastIndexOf("", '0', 0, 0);
               final int mixed = offset | 8;
               if (manufacturer.toLowerCase().contains(decode(encoded, (mixed << 1) - ~-(~(offset & 8) & mixed) - 1).intern())) {
                  builder.unsafe_setAttemptNfcWithScreenOff(true);
               }
            }
         }

         // Every built configuration needs exactly one NFC transaction and has no back-off between
         // transactions.
         final NfcConfiguration configuration = builder
                 .setNumberOfNfcTransactionsNeeded(1)
                 .setTransactionBackOff(0)
                 .build();

         if (configuration != null) {
            return new NfcParametersWrapper(configuration);
         }
         return null;
      }

      // Each pair of ints holds four chars, deciphered block by block
      private static String decode(int[] input, final int length) {
         char[] block = new char[4];
         // Each int yields two chars, high 16 bits first, so 4 ints give 8 chars.
         char[] output = new char[input.length << 1];
         // The cipher gets a copy, so the shared static key stays unchanged whatever is done to
         // the key argument.
         int[] key = cipherKey.clone();
         // The input length must be even, since input[i + 1] is read at each step and an odd
         // length throws.
         for (int i = 0; i < input.length; i += 2) {
            block[0] = (char) (input[i] >> 16);
            block[1] = (char) input[i];
            block[2] = (char) (input[i + 1] >> 16);
            block[3] = (char) input[i + 1];
            FeistelCipher.encryptBlock(block, key, false);
            int position = i << 1;
            output[position] = block[0];
            output[position + 1] = block[1];
            output[position + 2] = block[2];
            output[position + 3] = block[3];
         }

         // The output is trimmed to the requested length, which must not exceed twice the input
         // length; 4 ints with length 5 keep the first 5 of 8 chars.
         return new String(output, 0, length);
      }
   }
}
