/*
 * Packs several byte arrays into one encrypted payload and unpacks them again. On encryption, each
 * array is Base64-encoded, the results are joined with a separator, and the UTF-8 bytes go to
 * encryptPayload. Decryption reverses this: it splits the decrypted text, drops trailing empty
 * entries, and Base64-decodes each entry. Before any caught failure is rethrown, an error event
 * goes to the config store.
 */
package gallera

import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import java.util.UUID
import org.bouncycastle.util.encoders.Base64
import org.bouncycastle.util.encoders.DecoderException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class DataCipher : CryptoOperations {
    private val logger: Logger = LoggerFactory.getLogger(DataCipher::class.java)

    /**
     * An UnsupportedEncodingException is wrapped as DATA_STORAGE_ENCRYPTION_FAILED, while an
     * ApiException is rethrown unchanged. In both cases ENCRYPT_ERROR is dispatched first.
     */
    override fun encrypt(data: Array<ByteArray>, alias: String?): EncryptedPayload {
        try {
            return encryptPayload(
                toBase64List(data).joinToString(StringDecoder.decode("", '\u00b4', '\u0001'))
                    .toByteArray(Charsets.UTF_8),
                alias
            )
        } catch (e: UnsupportedEncodingException) {
            dispatchEvent(ErrorEvent(ErrorEvent.Code.ENCRYPT_ERROR))
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        } catch (e: ApiException) {
            dispatchEvent(ErrorEvent(ErrorEvent.Code.ENCRYPT_ERROR))
            throw e
        }
    }

    /** Alias to encrypt under: the one given, else a new one. */
    fun resolveAlias(alias: String?): String = alias ?: UUID.randomUUID().toString()

    /**
     * Each array is encoded independently, for example the bytes [0x01, 0x02] become "AQI=".
     */
    private fun toBase64List(bytes: Array<ByteArray>): List<String> =
        List(bytes.size) { i -> Base64.toBase64String(bytes[i]) }

    /**
     * The event is dropped silently if getMobileKeys() is not a MobileKeysImpl or its configStore
     * is null.
     */
    private fun dispatchEvent(event: ApduResponse) {
        val api: MobileKeysApi = MobileKeysApi.getInstance()
        (api.getMobileKeys() as? MobileKeysImpl)?.configStore?.dispatch(event)
    }

    /**
     * Encoding and decoding failures become DATA_STORAGE_DECRYPTION_FAILED, and an ApiException
     * passes through unchanged. Each reports DECRYPT_ERROR first.
     */
    override fun decrypt(payload: EncryptedPayload): Array<ByteArray> {
        try {
            val decrypted = decryptPayload(payload)
            return splitAndTrimTail(decrypted.toString(Charsets.UTF_8)).let {
                decodeBase64List(it)
            }
        } catch (e: UnsupportedEncodingException) {
            dispatchEvent(ErrorEvent(ErrorEvent.Code.DECRYPT_ERROR))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: DecoderException) {
            dispatchEvent(ErrorEvent(ErrorEvent.Code.DECRYPT_ERROR))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: ApiException) {
            dispatchEvent(ErrorEvent(ErrorEvent.Code.DECRYPT_ERROR))
            throw e
        }
    }

    // Splits the decrypted text into entries and drops trailing empty ones.
    private fun splitAndTrimTail(value: String): List<String> {
        val parts = value.split(StringDecoder.decode("", '\u0010', '\u0001'))
        if (parts.isNotEmpty()) {
            // The iterator walks back from the end until it finds a non-empty entry. For
            // ["a","b","",""] it stops on "b", so nextIndex() is 1 and take(2) gives ["a","b"]. If
            // every entry is empty, the result is an empty list.
            val iter = parts.listIterator(parts.size)
            var empty: Boolean
            do {
                if (!iter.hasPrevious()) return emptyList()
                empty = iter.previous().isEmpty()
            } while (empty)
            return parts.take(iter.nextIndex() + 1)
        } else return emptyList()
    }

    /**
     * Malformed Base64 throws DecoderException, which decrypt converts.
     */
    private fun decodeBase64List(items: List<String>): Array<ByteArray> =
        Array(items.size) { i -> Base64.decode(items[i]) }

    /**
     * Returns the raw decrypted bytes with no splitting or Base64 step. InvalidKeyEvent is
     * dispatched only when the ApiException's cause is an InvalidKeyException.
     */
    @Throws(ApiException::class)
    override fun decryptBytes(payload: EncryptedPayload): ByteArray {
        return try {
            decryptPayload(payload)
        } catch (e: ApiException) {
            val cause = e.cause
            if (cause is InvalidKeyException) {
                dispatchEvent(InvalidKeyEvent())
            }
            throw e
        }
    }
}
