/*
 * Encrypts stored values with AES-GCM keys from the Android key store, one key per alias, created
 * on first use. encryptPayload settles on an alias and gets or makes its key. It returns the
 * ciphertext and IV as EncryptedData in the current format, tagged with that alias. decryptPayload
 * reads the alias back from the payload and fetches the same key for the reverse step. The
 * top-level gcm helpers do the cipher work and turn GeneralSecurityException into ApiException.
 */
package gallera

import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import org.bouncycastle.util.encoders.Base64

/**
 * Cipher of the values kept in [prefs] from API 23 on: AES/GCM under a key of the Android key
 * store, named by the value's alias.
 */
class EncryptedDataStore(prefs: SharedPreferences) : DataCipher() {

    /**
     * With no alias given, resolveAlias(null) picks one. That alias is stored in the payload so
     * that decryption finds the same key.
     */
    override fun encryptPayload(data: ByteArray, alias: String?): EncryptedPayload =
        (alias ?: resolveAlias(null)).let { gcmEncrypt(secretKey(it), data, it) }

    /**
     * Only EncryptedData carries an alias. Any other payload, or a null alias, fails as a
     * decryption error.
     */
    override fun decryptPayload(payload: EncryptedPayload): ByteArray =
        gcmDecrypt(secretKey(aliasOf(payload) ?: throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED)), payload)

    /**
     * If the alias has no entry, or its entry is not a SecretKey, a new AES key is generated under
     * that alias.
     */
    private fun secretKey(alias: String): SecretKey {
        val store = loadKeyStore(keyStore)
        (store.getKey(alias, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, keyStore)
        // Limits the key to GCM without padding, matching the AES/GCM/NoPadding transformation the
        // helpers use.
        generator.init(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build()
        )
        // Generating through the key store also stores the key under the alias, so the next call
        // finds it.
        return generator.generateKey()
    }

    companion object {
        /** Type of the platform key store that keeps the keys. */
        @JvmField
        val keyStore = "AndroidKeyStore"

        @JvmStatic
        fun loadKeyStore(type: String): KeyStore = KeyStore.getInstance(type).apply { load(null) }
    }
}

/** Alias a stored value was encrypted under. */
internal fun aliasOf(payload: EncryptedPayload): String? = (payload as? EncryptedData)?.alias

/**
 * No IV is passed to init, so the cipher picks one. It is read back from cipher.iv and stored
 * beside the ciphertext.
 */
internal fun gcmEncrypt(key: SecretKey, data: ByteArray, alias: String?): EncryptedPayload {
    try {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val encrypted = cipher.doFinal(data)
        return EncryptedData(
            Base64.toBase64String(encrypted), EncryptedData.PayloadType.CURRENT,
            Base64.toBase64String(cipher.iv), EncryptedData.PayloadType.CURRENT, alias
        )
    } catch (e: GeneralSecurityException) {
        throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
    }
}

internal fun gcmDecrypt(key: SecretKey, payload: EncryptedPayload): ByteArray {
    // Prefers the current format and falls back to DEFAULT when there is no current ciphertext.
    val type = if (payload.ciphertext(EncryptedData.PayloadType.CURRENT) != null) EncryptedData.PayloadType.CURRENT
    else EncryptedData.PayloadType.DEFAULT
    val data = payload.ciphertext(type)
    val iv = payload.iv(type)
    // Ciphertext and IV must both exist in the chosen format. For example, a CURRENT ciphertext
    // with a DEFAULT IV fails here.
    if (data == null || iv == null) throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED)
    try {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // 128 is the tag length in bits. A wrong key, a wrong IV or altered data fails the tag
        // check in doFinal.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, iv))
        return cipher.doFinal(data)
    } catch (e: GeneralSecurityException) {
        // A failed tag check is a GeneralSecurityException, so it is reported as
        // DATA_STORAGE_DECRYPTION_FAILED.
        throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
    }
}
