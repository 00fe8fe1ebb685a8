/*
 * Helpers for joining two strings and for starting a StringBuilder seeded with a string.
 */
package text;

public class Strings
{
    public static String concat(String a, String b)
    {
        return a + b;
    }

    public static StringBuilder newBuilder(String s)
    {
        return new StringBuilder().append(s);
    }
}
