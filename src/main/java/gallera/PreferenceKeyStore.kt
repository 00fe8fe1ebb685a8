/*
 * Moves stored credentials from one set of preference entries into another, re-encrypted.
 * syncCredentials drives every step on one SharedPreferences file: a count entry gates the work,
 * selectCipher picks a cipher, loadKeyData decrypts the payload, splitBlocks cuts it into padded
 * blocks, storeKeys encrypts and writes them, and clearKeys removes the source entries. Source
 * entries are removed only after the new ones are committed.
 */
package gallera

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.FluentOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.zip.Adler32
import org.bouncycastle.asn1.ASN1ApplicationSpecific
import org.bouncycastle.asn1.ASN1InputStream
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class PreferenceKeyStore(private val context: Context) : KeyLoader {

    private val logger: Logger = LoggerFactory.getLogger(PreferenceKeyStore::class.java)

    private fun openPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    /**
     * Ciphertext, IV, alias and the Adler-32 checksum all go through one editor, so a single
     * commit writes them together. A payload already held in another entry is decrypted with the
     * stored alias and re-encrypted under the alias that resolveAlias returns.
     */
    private fun storeKeys(blocks: Array<ByteArray>, prefs: SharedPreferences, cipher: DataCipher): Boolean {
        val checksumValue = checksum(blocks)
        val storedAlias = prefs.getString(StringDecoder.decode("", '\u0006', '\u0005'), null)
        var previousPayload: ByteArray? = null
        val previousCiphertext = prefs.getString(StringDecoder.decode("", '\u00bf', '\u0005'), null)
        if (previousCiphertext != null) {
            // data already stored in the new entries is decrypted so it can be written again below
            val previousIv = prefs.getString(StringDecoder.decode("", '\u00e2', '\u0003'), null)
            previousPayload = cipher.decryptBytes(
                EncryptedData(
                    previousCiphertext,
                    EncryptedData.PayloadType.DEFAULT,
                    previousIv,
                    EncryptedData.PayloadType.DEFAULT,
                    storedAlias
                )
            )
        }
        val aliasToUse = cipher.resolveAlias(storedAlias)
        val encryptedBatch = cipher.encrypt(blocks, aliasToUse)
        val editor = prefs.edit().apply {
            putString(
                StringDecoder.decodeMixed("", 'p', ' ', '\u0001'),
                encryptedBatch.encodedCiphertext()
            )
            putString(
                StringDecoder.decode("", '9', '\u0005'),
                encryptedBatch.encodedIv()
            )
            putString(StringDecoder.decode("", '\u0094', '\u0003'), aliasToUse)
            putLong(StringDecoder.decode("", '\u00fc', '\u0004'), checksumValue)
        }
        if (previousPayload != null) {
            val reencrypted = cipher.encryptPayload(previousPayload, aliasToUse)
            editor.putString(StringDecoder.decode("", '{', '\u0000'), reencrypted.encodedCiphertext())
            editor.putString(StringDecoder.decode("", 'g', '\u0004'), reencrypted.encodedIv())
        }
        // commit writes synchronously, and syncCredentials clears the source entries only when
        // this returns true.
        return editor.commit()
    }

    /**
     * The ciphertext, IV and count entries are removed in one commit. Without the count entry,
     * later syncs return NOT_PRESENT.
     */
    private fun clearKeys(prefs: SharedPreferences): Boolean {
        return prefs.edit().run {
            remove(pendingKey)
            remove(typeKey)
            remove(countKey)
            commit()
        }
    }

    /**
     * The first 134 bytes go into a zero-padded 512-byte block. Each later ASN.1 element whose
     * first byte is 0x61 is re-encoded into its own zero-padded 32767-byte block. A 135-byte
     * payload gives only the header block.
     */
    private fun splitBlocks(payload: ByteArray): Array<ByteArray> {
        val blocks = mutableListOf<ByteArray>()
        try {
            var blobBlock = ByteArray(blockSizeConstant)
            val head = Arrays.copyOfRange(payload, 0, headerLength.toInt())
            head.forEachIndexed { index, byte -> blobBlock[index] = byte }
            blocks.add(blobBlock)

            // Parsing starts at offset headerLength + 1, which is 135. A shorter payload makes
            // copyOfRange throw.
            Arrays.copyOfRange(payload, headerLength + 1, payload.size)
                .let { ASN1InputStream(it) }
                .let { stream ->
                    try {
                        while (true) {
                            val next = stream.readObject()
                            // Stops at the end of the stream or at the first element that fails
                            // this test. Blocks read before that point are kept.
                            if (next == null || next !is ASN1ApplicationSpecific || next.encoded[0].toInt() != 0x61) {
                                break
                            }
                            blobBlock = ByteArray(bufferSizeConstant)
                            val out = FluentOutputStream()
                            val sub = next.getContents()
                            out.write(0x61.toByte())
                            out.writeLength(sub.size, 2)
                            out.write(sub)
                            // Output longer than 32767 bytes overruns blobBlock and throws, and
                            // the outer catch turns that into an empty result.
                            out.toByteArray().forEachIndexed { i, b -> blobBlock[i] = b }
                            blocks.add(blobBlock)
                        }
                    } catch (e: IOException) {
                        // an unreadable element ends the list of blocks
                    }
                }
        } catch (e: Exception) {
            // a payload shorter than its header or an element larger than its block: nothing is kept
            return emptyArray()
        }
        return blocks.toTypedArray()
    }

    /**
     * The sum runs over every block in order, zero padding included, so it depends on block sizes
     * and order as well as on the payload bytes.
     */
    private fun checksum(blocks: Array<ByteArray>): Long {
        val adler32 = Adler32()
        adler32.reset()
        blocks.forEach { adler32.update(it, 0, it.size) }
        return adler32.value
    }

    /**
     * Returns null when ApiException is thrown while building or while decrypting, so the caller
     * can try the next alias.
     */
    private fun tryDecrypt(ciphertext: String?, cipher: DataCipher, iv: String?, alias: String?): ByteArray? {
        val data = try {
            EncryptedData(
                ciphertext,
                EncryptedData.PayloadType.DEFAULT,
                iv,
                EncryptedData.PayloadType.DEFAULT,
                alias
            )
        } catch (e: ApiException) {
            return null
        }
        return try {
            cipher.decryptBytes(data)
        } catch (e: ApiException) {
            null
        }
    }

    /**
     * Tries the stored alias first, then each entry of fallbackKeys in array order. Returns the
     * first successful decryption, or null if all of them fail.
     */
    private fun loadKeyData(prefs: SharedPreferences, cipher: DataCipher): ByteArray? {
        val encryptedBytes = prefs.getString(pendingKey, null)
        val iv = prefs.getString(typeKey, null)
        val keyData = tryDecrypt(encryptedBytes, cipher, iv, prefs.getString(aliasKey, null))
        if (keyData != null) {
            return keyData
        }
        // the stored alias did not work, try the known ones in turn
        for (alias in fallbackKeys) {
            val candidate = tryDecrypt(encryptedBytes, cipher, iv, alias)
            if (candidate != null) {
                return candidate
            }
        }
        return null
    }

    /**
     * Returns NOT_PRESENT when the count is missing or not positive. Returns FAILED when
     * decrypting, splitting, storing or clearing fails. Returns SUCCESS only after the store and
     * the clear have both committed.
     */
    @Throws(ApiException::class)
    override fun syncCredentials(): KeyLoader.SyncResult {
        val prefs = openPreferences(context)
        val keyCount = prefs.getInt(countKey, 0)
        if (keyCount <= 0) {
            return KeyLoader.SyncResult.NOT_PRESENT
        }

        val controller = selectCipher(prefs)
        val rawPayload = loadKeyData(prefs, controller) ?: return KeyLoader.SyncResult.FAILED
        val keyBlocks = splitBlocks(rawPayload)
        // This is true only when splitBlocks returned no blocks, which happens on any exception
        // while splitting.
        if (!Arrays.equals(emptyArray<ByteArray>(), keyBlocks)) {
            // Storing comes before clearing, so if the store fails the source entries remain and a
            // later call can try again.
            if (storeKeys(keyBlocks, prefs, controller)) {
                if (clearKeys(prefs)) {
                    return KeyLoader.SyncResult.SUCCESS
                }
            }
        }
        return KeyLoader.SyncResult.FAILED
    }

    /**
     * On API 23 or newer, with that preference entry present, the cipher works through the
     * preferences. Otherwise it wraps a key store built from the context.
     */
    private fun selectCipher(prefs: SharedPreferences): DataCipher {
        val soVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        val hasSystemCipher = prefs.getString(StringDecoder.decode("", 'C', '\u0005'), null) != null
        return if (soVersion && hasSystemCipher) {
            createPrefsCipher(prefs)
        } else {
            createFallbackCipher()
        }
    }

    fun createPrefsCipher(prefs: SharedPreferences): DataCipher =
        EncryptedDataStore(prefs)

    fun createFallbackCipher(): DataCipher =
        WrappedKeyCipher(ContextKeyStore(context))

    companion object {
        private val prefsName: String = StringDecoder.decode("", '\u009e', '\u0002')
        private val pendingKey: String = StringDecoder.decode("", '\u0017', '\u0003')
        private val typeKey: String = StringDecoder.decodeMixed("", '\u00e8', '\u00ec', '\u0000')
        private val countKey: String = StringDecoder.decode("", '@', '\u0002')
        private val aliasKey: String = StringDecoder.decode("", '\u00f8', '\u0002')
        private val fallbackKeys: Array<String> = arrayOf(
            StringDecoder.decode("", '\u00ab', '\u0001'),
            StringDecoder.decode("", 't', '\u0000'),
            StringDecoder.decode("", '\u00ee', '\u0003')
        )
        private const val blockSizeConstant = 512
        private const val bufferSizeConstant = 32767
        private const val headerLength: Short = 134
    }
}
