/*
 * Thin wrappers over android.util.Base64; NO_WRAP keeps the encoded string on one line with no
 * line breaks.
 */
package com.nordenix.library.encrypt;

public class Base64 {
    public static String encode(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String base64) {
        return android.util.Base64.decode(base64, android.util.Base64.NO_WRAP);
    }
}
