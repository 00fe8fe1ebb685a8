package gallera

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.security.GeneralSecurityException
import java.security.KeyPairGenerator
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.util.encoders.Base64

/**
 * AES keys of [WrappedKeyCipher], kept by alias in the app's private preferences, each wrapped by
 * an RSA key pair of the Android key store under the same alias.
 */
class ContextKeyStore(context: Context) {
    private val prefs = context.getSharedPreferences(ContextKeyStore::class.java.name, Context.MODE_PRIVATE)

    /** The key kept under [name] (no name: the store's own key); made, wrapped and stored on first use. */
    fun secretKey(name: String?): SecretKey {
        // A null name makes every caller share one key under the class name.
        val alias = name ?: ContextKeyStore::class.java.name
        try {
            val store = EncryptedDataStore.loadKeyStore(EncryptedDataStore.keyStore)
            // The RSA pair is made once per alias; its PKCS#1 padding matches the wrapper cipher
            // below.
            if (!store.containsAlias(alias)) {
                KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, EncryptedDataStore.keyStore).apply {
                    initialize(
                        KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                            .build()
                    )
                }.generateKeyPair()
            }
            val wrapper = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            // A stored wrapped key is unwrapped with the private key and returned, so later calls
            // get the same AES key.
            prefs.getString(alias, null)?.let {
                wrapper.init(Cipher.UNWRAP_MODE, store.getKey(alias, null))
                return wrapper.unwrap(Base64.decode(it), "AES", Cipher.SECRET_KEY) as SecretKey
            }
            // 32 random bytes make an AES-256 key.
            val key = SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES")
            wrapper.init(Cipher.WRAP_MODE, store.getCertificate(alias).publicKey)
            // apply writes in the background, so the key is returned before it reaches disk.
            prefs.edit().putString(alias, Base64.toBase64String(wrapper.wrap(key))).apply()
            return key
        } catch (e: GeneralSecurityException) {
            // Every key store or cipher failure, unwrapping included, becomes
            // DATA_STORAGE_ENCRYPTION_FAILED.
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        }
    }
}
