/*
 * Static string helpers: lowercase hex encoding of byte arrays, splitting a string at the first
 * occurrence of a separator, a blank-or-whitespace test, and two join overloads. The join
 * overloads differ only in separator type and in how they presize their buffer. Every method is
 * stateless, and the only shared data is the hex digit table that hexString reads.
 */
package com.nordenix.library.utils;

import android.text.TextUtils;

public class StringUtil {
    /**
     * Index i holds the lowercase digit for the nibble value i, so a 4-bit value maps straight to
     * its character.
     */
    private static char[] sHexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String hexString(byte[] rawData) {
        String reValue = "";

        // Null or empty input yields an empty string, never null.
        if (rawData != null && rawData.length > 0) {
            byte b;
            int j = 0;
            int len = rawData.length;
            // Each byte produces exactly two characters, so the output length is always twice the
            // input length.
            char hexChars[] = new char[len * 2];
            for (int i = 0; i < len; i++) {
                b = rawData[i];
                // The unsigned shift plus the 0x0f mask keeps negative bytes in range. For byte
                // -1, (b >>> 4) & 0x0f is 15, giving 'f', and the low nibble also gives 'f', so
                // the output is "ff".
                hexChars[j++] = sHexDigits[(b >>> 4) & 0x0f];
                hexChars[j++] = sHexDigits[b & 0x0f];
            }
            reValue = new String(hexChars);

        }
        return reValue;
    }

    public static String[] splitToPair(String str, String flag) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(flag)) {
            return null;
        }

        // Only the first match counts: the text before it goes into element 0 and the remainder
        // goes into element 1. An empty argument or an absent separator returns null instead of an
        // array.
        int pos = str.indexOf(flag);
        if (pos < 0 || pos >= str.length()) {
            return null;
        }

        String[] result = new String[2];
        result[0] = str.substring(0, pos);
        result[1] = str.substring(pos + flag.length());
        return result;
    }

    public static boolean isNullStr(String str) {
        // Whitespace-only text counts as empty, so "  " trims to "" and returns true.
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }

    /**
     * Joins the elements of the provided array into a single String
     * containing the provided list of elements.
     * 获取合并后字符串
     *
     * @param array     The array of values to join together, may be null.
     * @param separator The separator character to use.
     * @return The joined String, <code>null</code> if null array input.
     */
    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        int arraySize = array.length;

        // Ten characters per element is only an initial capacity; longer elements simply grow the
        // builder.
        StringBuilder buf = new StringBuilder(arraySize * 10);

        for (int i = 0; i < arraySize; i++) {
            if (i > 0) {
                buf.append(separator);
            }
            // A null element adds nothing but still gets its separators, so {"a", null, "b"}
            // joined with "," gives "a,,b".
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

    /**
     * Joins the elements of the provided array into a single String
     * containing the provided list of elements.
     * <p/>
     * <p>No delimiter is added before or after the list.
     * Null elements are treated as empty Strings,
     * otherwise toString is called on each element.</p>
     *
     * @param array     the array of values to join together, may be null
     * @param separator the separator character to use
     * @return the joined String, <code>null</code> if null array input
     */
    public static String join(Object[] array, char separator) {
        if (array == null) {
            return null;
        }
        int arraySize = array.length;
        // The capacity estimate is (first element's length + 1) times the element count, or 17 per
        // element when the first element is null. For example, three elements with "ab" first give
        // (2 + 1) * 3 = 9.
        int bufSize = (arraySize == 0 ? 0 : ((array[0] == null ? 16 : array[0].toString().length())) + 1) * arraySize;
        StringBuilder buf = new StringBuilder(bufSize);

        for (int i = 0; i < arraySize; i++) {
            if (i > 0) {
                buf.append(separator);
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }
}
