/*
 * Checks the Encryptor that EncryptorFactory builds for "enrollments" under the app's files
 * directory, with the key store from AndroidKeyStoreStandIn installed before each test. One test
 * covers key creation and a round trip. The other checks that decryption rejects input this
 * encryptor did not produce and ciphertext that was altered.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.keystore.AndroidKeyStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class EncryptorFactoryTest {
    private Context context;
    private Encryptor encryptor;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        context = RuntimeEnvironment.getApplication();
        encryptor = EncryptorFactory.create("enrollments", context.getFilesDir());
    }

    @Test
    public void encryptsAndDecryptsATemplateWithTheStoredKey() throws Exception {
        assertFalse(encryptor.hasKey());
        encryptor.createKey(context);
        assertTrue(encryptor.hasKey());

        byte[] template = new byte[10_001];
        // The fixed seed 7 makes the 10,001 template bytes the same on every run.
        new Random(7).nextBytes(template);
        byte[] encrypted = encryptor.encrypt(template);

        // The first four bytes of the ciphertext must equal the encryptor's header.
        assertArrayEquals(encryptor.getHeader(), Arrays.copyOf(encrypted, 4));
        assertArrayEquals(template, encryptor.decrypt(encrypted));
        // Empty input must decrypt to an empty array rather than throw.
        assertArrayEquals(new byte[0], encryptor.decrypt(new byte[0]));
    }

    @Test
    public void refusesDataItDidNotEncryptOrThatWasChanged() throws Exception {
        encryptor.createKey(context);
        // Bytes this encryptor did not produce must raise IllegalArgumentException specifically.
        assertThrows(IllegalArgumentException.class, () -> encryptor.decrypt("plain text".getBytes()));

        byte[] encrypted = encryptor.encrypt("voice template".getBytes());
        // Flipping the lowest bit of the last byte must make decrypt throw some RuntimeException.
        encrypted[encrypted.length - 1] ^= 1;
        assertThrows(RuntimeException.class, () -> encryptor.decrypt(encrypted));
    }
}
