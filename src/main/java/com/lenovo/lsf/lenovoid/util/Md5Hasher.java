/*
 * Produces the lowercase hexadecimal MD5 digest of a string through a lazily created shared
 * instance.
 */
package com.lenovo.lsf.lenovoid.util;

import java.security.MessageDigest;

public final class Md5Hasher {
    private static final char[] HEX_DIGITS;
    private static Md5Hasher instance;
    private final String algorithm;

    static {
        HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        instance = null;
    }

    private Md5Hasher() {
        this.algorithm = "MD5";
    }

    public static Md5Hasher getInstance() {
        if (instance == null) {
            instance = new Md5Hasher();
        }
        return instance;
    }

    public final String md5(String clearText) {
        // Null input returns null, while a failure inside the digest returns an empty string.
        if (clearText == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(this.algorithm);
            // Bytes come from the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md.update(clearText.getBytes());
            byte[] msg_digest = md.digest();
            // Each digest byte becomes two hex characters, so MD5's 16 bytes give 32 characters.
            StringBuilder hexStr = new StringBuilder(msg_digest.length * 2);
            for (int i = 0; i < msg_digest.length; i++) {
                // The mask removes sign extension. Byte 0xAB is -85, shifting gives -6, and & 15
                // yields 10, which is 'a'; the low nibble 11 then gives 'b'.
                hexStr.append(HEX_DIGITS[(msg_digest[i] >> 4) & 15]);
                hexStr.append(HEX_DIGITS[msg_digest[i] & 15]);
            }
            return hexStr.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
