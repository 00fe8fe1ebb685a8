package gallera

/** Cipher of the values stored before API 23: AES/GCM under keys that [keys] keeps wrapped. */
class WrappedKeyCipher(private val keys: ContextKeyStore) : DataCipher() {

    override fun encryptPayload(data: ByteArray, alias: String?): EncryptedPayload =
        gcmEncrypt(keys.secretKey(alias), data, alias)

    /**
     * The key alias comes from the payload, so it must match the alias used to encrypt.
     */
    override fun decryptPayload(payload: EncryptedPayload): ByteArray =
        gcmDecrypt(keys.secretKey(aliasOf(payload)), payload)
}
