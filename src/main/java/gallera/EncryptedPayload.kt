package gallera

import org.bouncycastle.util.encoders.Base64

/** An encrypted value: its ciphertext and IV, each in the current or the former format. */
interface EncryptedPayload {
    fun ciphertext(type: EncryptedData.PayloadType): ByteArray?
    fun iv(type: EncryptedData.PayloadType): ByteArray?

    /** Base64 of the ciphertext and IV in the current format, as they are stored. */
    fun encodedCiphertext(): String? = ciphertext(EncryptedData.PayloadType.CURRENT)?.let(Base64::toBase64String)
    /**
     * Like encodedCiphertext, null when the IV is held only in the DEFAULT format.
     */
    fun encodedIv(): String? = iv(EncryptedData.PayloadType.CURRENT)?.let(Base64::toBase64String)
}
