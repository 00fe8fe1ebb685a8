/*
 * Reverses a 16-round mixing of a two-char block in place, using four key chars and a round
 * constant that drops by 0x9E37 each round, wrapping to 16 bits.
 */
package cipher;

public final class CharBlockCipher
{
    public static void unmixBlock(char[] block, char key0, char key1, char key2, char key3)
    {
        int i;

        char a;
        char b;

        char mixedOut;

        char DELTA_CHAR = 0xE370;
        char MASK_CHAR = 0xFFFF;
        int ROUNDS_INTEGER = 16;

        for (i = 0; i < ROUNDS_INTEGER; i++)
        {
            a = block[0];
            b = block[1];

            // Addition binds tighter than XOR here, so this is ((a << 4) + key2) ^ (a + delta) ^
            // ((a >>> 5) + key3); b is updated first, and the update of a then reads the new b.
            mixedOut = (char) ((a << 4) + key2 ^ (a + DELTA_CHAR) ^ (a >>> 5) + key3);
            b = (char) (b - mixedOut & MASK_CHAR);

            mixedOut = (char) ((b << 4) + key0 ^ (b + DELTA_CHAR) ^ (b >>> 5) + key1);
            a = (char) (a - mixedOut & MASK_CHAR);

            block[0] = a;
            block[1] = b;

            DELTA_CHAR = (char) (DELTA_CHAR - 0x9E37 & MASK_CHAR);
        }
    }
}
