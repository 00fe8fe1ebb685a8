/*
 * Null-safe emptiness test: null and a zero-length string both count as empty.
 */
package com.jalvibex.library.util;

public class StringUtils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
