package cipher;

public final class CharBlockMixer
{
    // Mixes the text element at the given position with the key block,
    // updating the key and the text at position (rounds + 3) % 4.
    public static void mixBlock(char[] text, char[] key, int rounds)
    {
        int textIndex1;
        int textIndex3;
        int textIndex4;

        int product;
        char textC;

        textIndex1 = rounds % 4;
        textIndex3 = (rounds + 2) % 4;
        textIndex4 = (rounds + 3) % 4;

        // A char times 0x7FCE stays below 2^31, so this int product cannot overflow.
        product = text[textIndex1] * 0x7FCE;

        // Reducing modulo 0xFFFF, not 0x10000, means the result never equals 0xFFFF.
        textC = (char) ((product + key[textIndex3]) % 0xFFFF);
        // The key gets the quotient of the same kind of sum, but built from text[textIndex4]
        // before it is overwritten, so this must come before the store below.
        key[textIndex4] = (char) ((text[textIndex4] * 0x7FCE + key[textIndex3]) / 0xFFFF);

        text[textIndex4] = textC;
    }
}
