/*
 * Decides whether the stored key preferences need migrating. When they do, a verification step
 * reports MIGRATED or NOT_MIGRATED; otherwise the result is NOT_REQUIRED. Migration is considered
 * only on API 23 and later, and only when one preference key is set and another is absent.
 */
package gallera

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Helper implementation that checks whether the preferences need to be migrated.
 */
internal class PreferenceStatusChecker(private val context: Context) :
    KeyLoader {
    private val logger: Logger = LoggerFactory.getLogger(PreferenceStatusChecker::class.java)!!

    override fun syncCredentials(): KeyLoader.SyncResult {
            val pref = openPreferences(context)

            if (isMigrationNeeded(pref)) {
                val storage = createStorage()
                val reader = createPreferencesReader(pref)

                // The verifier gets the keystore-backed storage, a reader over the same
                // preferences, and the preferences themselves, and its boolean alone chooses the
                // result.
                return if (MigrationVerifier.verify(storage, reader, pref)) {
                    KeyLoader.SyncResult.MIGRATED
                } else {
                    KeyLoader.SyncResult.NOT_MIGRATED
                }
            }

            return KeyLoader.SyncResult.NOT_REQUIRED
        }

    private fun openPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(StringDecoder.decodeB("", 197.toChar(), 0.toChar()), Context.MODE_PRIVATE)
    }

    fun createPreferencesReader(pref: SharedPreferences): DataCipher {
        return EncryptedDataStore(pref)
    }

    fun createStorage(): DataCipher {

        return WrappedKeyCipher(ContextKeyStore(context))
    }

    private fun isMigrationNeeded(pref: SharedPreferences): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false
        }

        val value = pref.getString(StringDecoder.decodeA("", 16.toChar(), 245.toChar(), 0.toChar()), null)
        val isPre23key = value != null

        // For example, on API 23 or later, the first key present and the second absent gives true.
        // Both present, or the first absent, gives false.
        return if (isPre23key &&
            pref.getString(StringDecoder.decodeA("", 194.toChar(), 54.toChar(), 2.toChar()), null) == null) {
            true
        } else {
            false
        }
    }
}
