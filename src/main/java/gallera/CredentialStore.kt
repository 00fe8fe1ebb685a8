/*
 * Reads a stored ciphertext and a companion value from a private preferences file and decrypts
 * them with a cipher over a context-backed key store. It then zero-pads the plaintext to a fixed
 * size, encrypts it again, and writes the new ciphertext and IV under two other keys.
 * syncCredentials skips all of this when one source key is absent or a particular key is already
 * set.
 */
package gallera

import android.content.Context
import android.content.SharedPreferences
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Re-encrypts values kept in shared preferences and stores the result
 * under new keys.
 */
internal class CredentialStore(
    private val context: Context
) : KeyLoader {
    companion object {
        @JvmField
        val flagPrefKey = StringDecoder.decode("", '0', '\u0003')
        @JvmField
        val alternatePrefKey = StringDecoder.decode("", '\u00be', '\u0002')
        @JvmField
        val legacyPrefKey = StringDecoder.decodeKeyed("", '|', '\u001c', '\u0003')

        /** Size the encrypted payload is zero-padded to before decryption. */
        val MAX_PAYLOAD_SIZE = 32767
    }

    private val logger: Logger = LoggerFactory.getLogger(this::class.java)


    /** Preferences file holding the stored values. */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        StringDecoder.decodeKeyed("", '\u00de', '\u007f', '\u0000'), Context.MODE_PRIVATE
    )

    /**
     * Returns NOT_NEEDED without touching storage when either guard below trips, or when the
     * decrypted payload is already too large.
     */
    override fun syncCredentials(): KeyLoader.SyncResult {
        if (prefs.getString(StringDecoder.decode("", '\u00f8', '\u0004'), null) == null) return KeyLoader.SyncResult.NOT_NEEDED
        if (prefs.getString(StringDecoder.decode("", '@', '\u0003'), null) != null) return KeyLoader.SyncResult.NOT_NEEDED

        val cipher = createCipher()
        val iv: ByteArray = cipher.decryptBytes(
            EncryptedData(
                prefs.getString(
                    StringDecoder.decodeKeyed("", '+', '8', '\u0003'),
                    null
                ),
                EncryptedData.PayloadType.DEFAULT,
                prefs.getString(StringDecoder.decode("", '4', '\u0003'), null),
                EncryptedData.PayloadType.DEFAULT,
                null
            )
        )

        // Payloads of 32767 bytes or more are skipped. A 20-byte result instead becomes 32767
        // bytes, with 32747 trailing zeros.
        if (iv.size >= MAX_PAYLOAD_SIZE) return KeyLoader.SyncResult.NOT_NEEDED

        // Zero-pads the payload up to MAX_PAYLOAD_SIZE
        val ivTruncated = iv.copyOf(MAX_PAYLOAD_SIZE)

        val decrypt = cipher.encryptPayload(ivTruncated, null)

        // commit writes synchronously, and its boolean decides between SUCCESS and FAILURE.
        val success = prefs.edit().putString(StringDecoder.decode("", 'Z', '\u0003'), decrypt.encodedCiphertext())
            .putString(StringDecoder.decode("", '\u0098', '\u0002'), decrypt.encodedIv())
            .commit()

        return if (success) KeyLoader.SyncResult.SUCCESS else KeyLoader.SyncResult.FAILURE
    }

    /**
     * Builds a fresh cipher on each call, with no caching.
     */
    fun createCipher(): DataCipher = WrappedKeyCipher(ContextKeyStore(context))
}
