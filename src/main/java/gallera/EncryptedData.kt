package gallera

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.bouncycastle.util.encoders.Base64
import org.bouncycastle.util.encoders.DecoderException

/**
 * A stored encrypted value: Base64 ciphertext and IV, each marked with the format it was written
 * in, and the key alias it was encrypted under.
 */
class EncryptedData @Throws(ApiException::class) constructor(
    ciphertext: String?,
    private val ciphertextType: PayloadType,
    iv: String?,
    private val ivType: PayloadType,
    val alias: String?
) : EncryptedPayload {

    enum class PayloadType {
        DEFAULT,
        CURRENT
    }

    /**
     * Decoded once here, so bad Base64 fails at construction with DATA_STORAGE_DECRYPTION_FAILED,
     * not at use.
     */
    private val ciphertextBytes: ByteArray? = decode(ciphertext)
    private val ivBytes: ByteArray? = decode(iv)

    /**
     * Bytes come back only for the format they were written in; CURRENT data asked for as DEFAULT
     * gives null.
     */
    override fun ciphertext(type: PayloadType): ByteArray? = if (type == ciphertextType) ciphertextBytes else null

    override fun iv(type: PayloadType): ByteArray? = if (type == ivType) ivBytes else null

    private fun decode(value: String?): ByteArray? {
        return try {
            // A null input stays null instead of failing.
            value?.let { Base64.decode(it) }
        } catch (e: DecoderException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }
    }
}
