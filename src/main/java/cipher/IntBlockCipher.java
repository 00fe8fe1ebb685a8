package cipher;

public final class IntBlockCipher
{
    private static void reverseArray(int[] k)
    {
        int i;
        int tmp;
        // REVERSES AN INT ARRAY
        for (i = 0; i < (k.length / 2); i++)
        {
            tmp = k[i];
            k[i] = k[k.length - i - 1];
            k[k.length - i - 1] = tmp;
        }
    }

    /**
     * The key is reversed in place during encryption and restored before returning. It needs more
     * than rounds entries, since the last two are used after the rounds.
     */
    public static void feistelRounds(
            int block0,
            int block1,
            boolean isDecrypt,
            int rounds,
            int[] key,
            int[][] blockTables,
            int[] encrypted
    )
    {
        int i;
        int tmp;
        int encryptedBlock0;
        int encryptedBlock1;

        if (!isDecrypt)
        {
            reverseArray(key);
        }

        // Rounds 0 through the requested rounds - 1 feed key chunks in sequentially.
        for (i = 0; i < rounds; i++)
        {
            tmp = block0 ^ key[i];
            // tmp >>> 24 is always 0..255, so each lookup index stays within a 256-entry table.
            block0 = block1 ^ ((blockTables[0][tmp >>> 24] + blockTables[1][((tmp >>> 16) & 0xFF)] ^ blockTables[2][((tmp >>> 8) & 0xFF)]) + blockTables[3][tmp & 0xFF]);
            block1 = tmp;
        }

        // The last two key chunks are mixed in after the rounds.
        encryptedBlock0 = block0 ^ key[key.length - 2];
        encryptedBlock1 = block1 ^ key[key.length - 1];

        // If the key was reversed above, restore it.
        if (!isDecrypt)
        {
            reverseArray(key);
        }

        // Like FeistelCipher, the two halves are stored in swapped order.
        encrypted[0] = encryptedBlock1;
        encrypted[1] = encryptedBlock0;
    }
}
