/*
 * Picks an Encryptor by SDK level: API 18 and above get a SessionListener, older levels a
 * FileKeyEncryptor with its key stored in storageDir.
 */
package app.crypto;

import java.io.File;

public class EncryptorFactory {

    public static Encryptor create(String alias, File storageDir) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            return new SessionListener(alias, storageDir);
        } else if (android.os.Build.VERSION.SDK_INT >= 18) {
            return new SessionListener(alias, storageDir);
        } else {
            return new FileKeyEncryptor(alias, storageDir);
        }
    }
}
