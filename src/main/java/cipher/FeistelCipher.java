package cipher;

public final class FeistelCipher
{
    /**
     * Reverses key in place for decryption and restores it before returning; key needs at least 18
     * entries and text at least 4 chars. The result is written back into text as well as returned.
     */
    public static int[] encryptBlock(char[] text, int[] key, boolean isEnc)
    {
        int back;
        int front;
        int tmp;
        int i;

        // INITIALIZE THE TEXT BLOCKS

        back = (text[0] << 16) + text[1];
        // The chars are 16-bit and non-negative, so the shift and add pack two chars into one int
        // without overlap.
        front = (text[2] << 16) + text[3];

        // REVERSE THE KEY IF WE'RE DECRYPTING

        if (!isEnc)
        {
            reverseArray(key);
        }

        // ROUND FUNCTION

        for (i = 0; i < 16; i++)
        {
            tmp = back ^ key[i];
            back = front ^ roundFunction(tmp);
            front = tmp;
        }

        // POST-ROUND WORK

        back ^= key[16];
        front ^= key[17];

        // RETURN THE VALUES TO THEIR PROPER ARRAYS

        int[] encrypted = new int[2];
        // The halves come out swapped relative to how they were read in.
        encrypted[0] = front;
        encrypted[1] = back;

        text[0] = (char) (front >>> 16);
        text[1] = (char) (front);
        text[2] = (char) (back >>> 16);
        text[3] = (char) (back);

        // REVERSE THE KEY ONE MORE TIME IF WE'RE DECRYPTING

        if (!isEnc)
        {
            reverseArray(key);
        }

        return encrypted;
    }

    public static void reverseArray(int[] k)
    {
        int j;
        int tmp;
        // REVERSES AN INT ARRAY
        for (j = 0; j < (k.length / 2); j++)
        {
            tmp = k[j];
            k[j] = k[k.length - j - 1];
            k[k.length - j - 1] = tmp;
        }
    }

    public static int roundFunction(int x)
    {
        // Operator precedence makes this (s0 + s1) ^ s2, then + s3; changing the grouping changes
        // every output.
        return (CipherTables.tables.sBoxes[0][(x >>> 24)] + CipherTables.tables.sBoxes[1][((x >>> 16) & 0xff)]
                ^ CipherTables.tables.sBoxes[2][((x >>> 8) & 0xff)]) + CipherTables.tables.sBoxes[3][x & 0xff];
    }
}
