/*
 * Stand-in for the missing substitution tables of cipher.FeistelCipher, which decodes the code's
 * hidden strings. Hidden strings are not decoded here: the tables are empty (all zero), so the
 * round function adds nothing.
 */
package cipher;

public final class CipherTables {

    public static final CipherTables tables = new CipherTables();

    public final int[][] sBoxes = new int[4][256];

    private CipherTables() {
    }
}
