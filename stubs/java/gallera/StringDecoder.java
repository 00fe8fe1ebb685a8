/*
 * Stand-in for gallera's missing decoder of its hidden strings (also called under the short names
 * jtjttt, nxxxxx and StringCodec). Hidden strings are not decoded: every method returns its input.
 */
package gallera;

public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String input, char a, char b) {
        return input;
    }

    public static String decodeKeyed(String input, char a, char b, char c) {
        return input;
    }

    public static String decodeMixed(String input, char a, char b, char c) {
        return input;
    }

    public static String decodeExtended(String input, char a, char b, char c) {
        return input;
    }

    public static String decodeString(String input, char a, char b) {
        return input;
    }

    public static String decodeString(String input, char a, char b, char c) {
        return input;
    }

    public static String decodeA(String input, char a, char b, char c) {
        return input;
    }

    public static String decodeB(String input, char a, char b) {
        return input;
    }

    public static String decodeWithShift(String input, char a, char b, char c) {
        return input;
    }
}
