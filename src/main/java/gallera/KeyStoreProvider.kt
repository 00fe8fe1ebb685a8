/*
 * Singleton supplier that returns a KeyStore by calling EncryptedDataStore.loadKeyStore each time
 * it is invoked.
 */
package gallera

import java.security.KeyStore

object KeyStoreProvider : () -> KeyStore {
    override fun invoke(): KeyStore {
        return createKeyStore()
    }

    fun createKeyStore(): KeyStore {
        return EncryptedDataStore.loadKeyStore(EncryptedDataStore.keyStore);
    }
}
