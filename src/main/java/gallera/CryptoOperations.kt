package gallera

/**
 * Encrypts a list of byte blocks as one payload and back; [encryptPayload] and [decryptPayload]
 * do the cipher work.
 */
interface CryptoOperations {
    fun encrypt(data: Array<ByteArray>, alias: String?): EncryptedPayload
    fun decrypt(payload: EncryptedPayload): Array<ByteArray>
    fun decryptBytes(payload: EncryptedPayload): ByteArray
    /**
     * A null alias leaves the choice of key to the implementation.
     */
    fun encryptPayload(data: ByteArray, alias: String?): EncryptedPayload
    fun decryptPayload(payload: EncryptedPayload): ByteArray
}
