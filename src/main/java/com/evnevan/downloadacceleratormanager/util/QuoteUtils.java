package com.evnevan.downloadacceleratormanager.util;

/**
 * Builds SQL string literals.
 */
public class QuoteUtils {

    /**
     * The value between single quotes, with any single quote in it doubled: 7 gives "'7'".
     */
    public static String quote(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
