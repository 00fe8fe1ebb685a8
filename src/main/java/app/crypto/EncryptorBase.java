/*
 * Encrypts and decrypts byte arrays with AES/GCM in parallel chunks and leaves key lookup and IV
 * handling to subclasses. The encrypt method splits the input into one chunk per processor and
 * encrypts each on its own pool thread. It writes a 4-byte header, the chunk count, the length of
 * the first encrypted chunk and then the chunks in order. The decrypt method reads that layout
 * back and uses the stored length as the stride between chunks. It decrypts each chunk on its own
 * thread and joins the plaintexts in index order.
 */
package app.crypto;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.IOUtils;

public abstract class EncryptorBase implements Encryptor {

    /**
     * Written to the parcel and read back from it first; FileKeyEncryptor derives its key file
     * name from it.
     */
    protected String alias;

    public EncryptorBase(String alias) {
        this.alias = alias;
    }

    /**
     * Get available processor count
     */
    protected int getParallelism() {
        // Decides how many chunks encrypt produces, so output from different devices can carry
        // different chunk counts.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Get encryption key
     */
    abstract protected SecretKey getKey() throws GeneralSecurityException, IOException;

    /**
     * Written at the start of every encrypt result and compared byte for byte by decrypt before
     * anything else is read.
     */
    public byte[] getHeader() {
        return new byte[] {'E', 'N', 'C', 'R'};
    }


    public boolean hasKey() {
        try {
            // Any exception from getKey, such as a missing key file, is reported as having no key
            // rather than thrown.
            return getKey() != null;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Encrypt a buffer
     */
    public byte[] encrypt(byte[] data) throws GeneralSecurityException, IOException {
        // The pool's maximum size becomes the chunk count, so the chunk count always equals the
        // number of threads.
        ThreadPoolExecutor executor = createExecutor(getParallelism());

        // Adjust chunk size to number of executor threads
        int chunkCount = executor.getMaximumPoolSize();
        // For example, 10 bytes on 4 processors gives chunkSize 2, offsets 0, 2, 4 and 6, and the
        // last chunk takes the remaining 4 bytes.
        int chunkSize = data.length / chunkCount;

        SecretKey localKey = getKey();
        // Prefilled with nulls so tasks that finish out of order can set their own index.
        final List<byte[]> results = new ArrayList<byte[]>(Collections.nCopies(chunkCount, (byte[])null));
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();

        for (int i = 0; i < chunkCount; i++) {
            final int offset = i * chunkSize;
            final int length = i == chunkCount - 1 ? data.length - offset : chunkSize;
            final int index = i;
            executor.execute(new Runnable() {
                public void run() {
                    try {
                        // Each chunk gets its own cipher and therefore its own IV, which is stored
                        // inside the chunk.
                        byte[] encryptedResult = encryptChunk(localKey, data, offset, length);
                        synchronized (results) {
                            results.set(index, encryptedResult);
                        }
                    } catch (Exception ex) {
                        // Only one failure is kept; if several tasks fail, the last one to set it
                        // wins.
                        error.set(ex);
                    }
                }
            });
        }

        // Let them do their job
        try {
            // Calling shutdown accepts no new tasks, and the wait then blocks until every queued
            // chunk has finished.
            executor.shutdown();
            executor.awaitTermination(java.lang.Integer.MAX_VALUE, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        // Raise errors if any
        if (error.get() != null) {
            throw new RuntimeException(error.get());
        }

        // Create final response structure
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream allOutput = new DataOutputStream(all);

        allOutput.write(getHeader());
        allOutput.writeInt(chunkCount);
        // All chunks but the last have the same plaintext length and the same IV and tag overhead,
        // so the first chunk's encrypted length is the stride decrypt uses to find each chunk.
        allOutput.writeInt(results.get(0).length);
        for (byte[] result : results) {
            allOutput.write(result);
        }
        return all.toByteArray();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the alias is written here; subclasses append their own fields after it, and the
        // parcel constructor must read them back in the same order.
        parcel.writeString(alias);
    }

    @TargetApi(26)
    AlgorithmParameterSpec getParameterSpec2(Cipher cipher) throws GeneralSecurityException {
        // Above API 26 the GCM spec is requested directly; on older levels the IvParameterSpec
        // form is tried first and the GCM spec is used if that fails.
        if (Build.VERSION.SDK_INT > 26) {
            return cipher.getParameters().getParameterSpec(GCMParameterSpec.class);

        } else {
            try {
                return cipher.getParameters().getParameterSpec(IvParameterSpec.class);

            } catch (Exception ex) {
                // fallback to GCM
                return cipher.getParameters().getParameterSpec(GCMParameterSpec.class);
            }
        }
    }

    ThreadPoolExecutor createExecutor(int concurrency) {
        // Core and maximum size are equal and the SynchronousQueue holds nothing, so each execute
        // call starts a fresh thread; encrypt and decrypt submit exactly as many tasks as the pool
        // has threads.
        return new ThreadPoolExecutor(
                // Initial pool size
                concurrency,

                // Max pool size
                concurrency,

                // Keep alive time
                1L, TimeUnit.SECONDS,

                // Queue
                new SynchronousQueue<Runnable>()
        );
    }

    /**
     * Reads the alias in the same position that writeToParcel wrote it.
     */
    public EncryptorBase(Parcel parcel) {
        this.alias = parcel.readString();
    }

    /**
     * Whatever writeIv puts before the ciphertext, createCipherFromStream must read back in the
     * same format.
     */
    protected abstract void writeIv(Cipher cipher, DataOutputStream output) throws GeneralSecurityException, IOException;

    protected abstract Cipher createCipher(String cipherAlgorithm, SecretKey secretKey) throws GeneralSecurityException;

    protected abstract Cipher createCipherFromStream(String cipherAlgorithm, SecretKey secretKey, DataInputStream input) throws GeneralSecurityException, IOException;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Encrypt chunk of data
     */
    protected byte[] encryptChunk(SecretKey secretKey, byte[] data, int offset, int length) throws GeneralSecurityException, IOException {
        // The chunk is laid out as the subclass's IV record followed by the GCM ciphertext and
        // tag.
        Cipher cipher = createCipher("AES/GCM/NoPadding", secretKey);
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(encrypted);

        ByteArrayInputStream input = new ByteArrayInputStream(data, offset, length);
        CipherOutputStream cipherOutput = new CipherOutputStream(output, cipher);
        // The IV goes straight to the underlying stream before any data, so it stays readable
        // without the key.
        writeIv(cipher, output);
        IOUtils.copy(input, cipherOutput, 32768);
        // Closing finishes the cipher and flushes the final block and authentication tag; without
        // it the chunk would be truncated.
        cipherOutput.close();
        return encrypted.toByteArray();
    }

    @TargetApi(26)
    protected byte[] extractIv(AlgorithmParameterSpec spec) {
        // Both spec types carry the IV; any other spec type is rejected.
        if (spec instanceof  IvParameterSpec) {
            return ((IvParameterSpec)spec).getIV();
        }

        if (spec instanceof GCMParameterSpec) {
            return ((GCMParameterSpec)spec).getIV();
        }

        throw new RuntimeException("Unexpected spec " + spec.getClass().getName());
    }


    /**
     * Decrypt data block
     */
    public byte[] decrypt(byte[] encryptedData) throws GeneralSecurityException, IOException {
        // Empty input decrypts to empty output without needing a header or a key.
        if (encryptedData.length == 0) {
            return new byte[0];
        }

        final DataInputStream input = new DataInputStream(new ByteArrayInputStream(encryptedData));

        // Check encoded format header
        byte[] settingHeader = getHeader();
        byte[] readHeader = new byte[settingHeader.length];
        input.read(readHeader);

        // Check if we have correct data
        if (!Arrays.equals(readHeader, settingHeader)) {
            throw new IllegalArgumentException("data not encrypted");
        }

        // How many chunks, and how large
        int chunkCount = input.readInt();
        int chunkSize = input.readInt();
        final List<byte[]> results = new ArrayList<byte[]>(Collections.nCopies(chunkCount, (byte[])null));
        // This is the number of bytes already consumed, 12 for the 4-byte header plus two ints, so
        // chunk data starts there.
        final int dataStart = encryptedData.length - input.available();

        // Start parallel execution
        ThreadPoolExecutor executor = createExecutor(chunkCount);

        SecretKey encryptionKey = getKey();
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();

        for (int i = 0; i < chunkCount; i++) {
            // For example, with a stride of 40 and dataStart 12, chunk 2 begins at 2*40+12 = 92.
            final int offset = i * chunkSize + dataStart;
            // The last chunk runs to the end of the array, since its length can differ from the
            // stride.
            final int length = i == chunkCount - 1 ? encryptedData.length - offset : chunkSize;
            final int index = i;
            executor.execute(new Runnable() {
                public void run() {
                    try {
                        byte[] result = decryptChunk(encryptionKey, encryptedData, offset, length);
                        synchronized (results) {
                            results.set(index, result);
                        }
                    } catch (Exception ex) {
                        error.set(ex);
                    }
                }
            });
        }

        //let them do the job
        try {
            executor.shutdown();
            executor.awaitTermination(java.lang.Integer.MAX_VALUE, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        if (error.get() != null) {
            throw new RuntimeException(error.get());
        }

        // Collect results into return value
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream allOutput = new DataOutputStream(all);

        // Joining in index order restores the original byte order no matter which thread finished
        // first.
        for (byte[] result : results) {
            allOutput.write(result);
        }
        return all.toByteArray();
    }

    /**
     * Decrypt single chunk of data
     */
    public byte[] decryptChunk(SecretKey secretKey, byte[] encryptedData, int offset, int length) throws GeneralSecurityException, IOException {
        // The subclass first consumes the IV record from the chunk's stream; everything left after
        // it is passed through the cipher, which checks the GCM tag.
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(encryptedData, offset, length));
        Cipher cipher = createCipherFromStream("AES/GCM/NoPadding", secretKey, input);

        CipherInputStream cipherInput = new CipherInputStream(input, cipher);
        ByteArrayOutputStream result = new ByteArrayOutputStream();

        IOUtils.copy(cipherInput, result, 32768);
        return result.toByteArray();
    }

    /**
     * Fresh random bytes on each call; FileKeyEncryptor uses it for the 12-byte IV of every chunk.
     */
    protected byte [] generateRandomBytes(int count) throws NoSuchAlgorithmException {
        byte[] bytes = new byte[count];
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");

        random.nextBytes(bytes);
        return bytes;
    }
}
