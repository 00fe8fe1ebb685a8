/*
 * Keeps the AES key in a file named after the alias inside the storage directory and supplies the
 * IV handling that EncryptorBase's chunked AES/GCM code delegates. The key file holds an int
 * length followed by the raw key bytes; storeKey writes that layout and getKey reads it on every
 * call. Each chunk's IV is 12 random bytes, written length-prefixed by writeIv and read back the
 * same way by createCipherFromStream. The instance travels through a parcel as the alias followed
 * by the key file path.
 */
package app.crypto;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.StreamCloser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileKeyEncryptor extends EncryptorBase {
    protected File keyFile;

    public FileKeyEncryptor(String alias, File storageDir) {
        super (alias);
        // The same alias always maps to the same file, so a new instance finds a key stored
        // earlier.
        keyFile = new File(storageDir, alias + ".key");
    }

    @Override
    public void createKey(Context context) throws GeneralSecurityException, IOException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        // The key is generated with the provider's default AES key size and written to the file at
        // once.
        storeKey(context, generator.generateKey());
    }

    /**
     * Reads the file on every call rather than caching the key; a missing or short file throws,
     * which hasKey reports as no key.
     */
    protected SecretKey getKey() throws GeneralSecurityException, IOException {
        DataInputStream input = null;
        Throwable cause = null;
        try {
            input = new DataInputStream(new FileInputStream(keyFile));
            final byte[] keyBuffer = new byte[input.readInt()];
            input.read(keyBuffer);
            return new SecretKeySpec(keyBuffer, 0, keyBuffer.length, "AES");
        } catch (Exception ex) {
            cause = ex;
            // The exception is recorded before rethrowing so the closer in finally receives it
            // along with the stream.
            throw ex;
        } finally {
            StreamCloser.closeFinally(input, cause);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // The path is written after the alias, matching the order the parcel constructor reads.
        parcel.writeString(keyFile.toString());
    }

    public FileKeyEncryptor(Parcel parcel) {
        super(parcel);
        this.keyFile = new File(parcel.readString());
    }

    public static final Parcelable.Creator<FileKeyEncryptor> CREATOR = new Parcelable.Creator<FileKeyEncryptor>() {
        @Override
        public FileKeyEncryptor createFromParcel(Parcel parcel) {
            return new FileKeyEncryptor(parcel);
        }

        @Override
        public FileKeyEncryptor[] newArray(int i) {
            return new FileKeyEncryptor[i];
        }
    };

    protected Cipher createCipher(String cipherAlgorithm, SecretKey secretKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        // Initialized for encryption with a new 12-byte random IV, so no two chunks share one.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(generateRandomBytes(12)));
        return cipher;
    }

    protected void writeIv(Cipher cipher, DataOutputStream output) throws GeneralSecurityException, IOException {
        byte[] iv = extractIv(getParameterSpec2(cipher));
        // The length prefix lets createCipherFromStream size its buffer before reading the IV.
        output.writeInt(iv.length);
        output.write(iv);
    }

    protected Cipher createCipherFromStream(String cipherAlgorithm, SecretKey secretKey, DataInputStream input) throws GeneralSecurityException, IOException {
        int ivLength = input.readInt();
        byte[] ivBuffer = new byte[ivLength];
        input.read(ivBuffer);

        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        // The IV read from the chunk's own stream is used, so each chunk decrypts with the IV it
        // was encrypted with.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivBuffer));
        return cipher;
    }

    protected void storeKey(Context context, SecretKey secretKey) throws IOException {
        DataOutputStream output = null;
        Throwable cause = null;
        try {
            output = new DataOutputStream(new FileOutputStream(keyFile));
            byte[] keyData = secretKey.getEncoded();
            // Same int-length-then-bytes layout that getKey reads back.
            output.writeInt(keyData.length);
            output.write(keyData);
        } catch (Exception ex) {
            cause = ex;
            throw ex;
        } finally {
            StreamCloser.closeFinally(output, cause);
        }

    }
}
