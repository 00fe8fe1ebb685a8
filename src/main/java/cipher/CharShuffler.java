package cipher;

public final class CharShuffler
{
    /**
     * Bits of the mask are read from bit 0 upwards, one per char; only the first four set bits
     * count, and once the tail is full any remaining chars go to the front slots. With fewer than
     * four chars, a char whose bit is clear indexes past the array and throws.
     */
    public static char[] permuteChars(long charArray, char[] text)
    {
        int backArgNum = 0;
        int frontArgNum = 4;
        char[] shuffled = new char[text.length];

        // CHARS WHOSE BIT IN THE MASK IS SET FILL THE FIRST FOUR SLOTS;
        // THE REST GO AFTER THEM, IN ORDER
        for (int Z = 0; Z < text.length; Z++)
        {
            if ((((charArray >>> Z) & 1) == 1 && backArgNum < 4) || frontArgNum >= shuffled.length)
            {
                shuffled[backArgNum] = text[Z];
                backArgNum++;
            }
            else
            {
                shuffled[frontArgNum] = text[Z];
                frontArgNum++;
            }
        }
        return shuffled;
    }
}
