package gallera

/** An encrypted value: its ciphertext and IV, each in the current or the former format. */
interface EncryptedPayload {
    fun ciphertext(type: EncryptedData.PayloadType): ByteArray?
    fun iv(type: EncryptedData.PayloadType): ByteArray?
}
