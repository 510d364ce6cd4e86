/*
 * Stand-in for the Lenovo ID SDK's cipher parameters for AesCipher (not in the tree). The SDK's
 * own key material can't be had: these are this build's, so only this build reads what it
 * encrypts. The salt is the caller's seed.
 */
package com.lenovo.lsf.lenovoid.util;

import java.nio.charset.Charset;

final class CipherParams {
    static final char[] password = "lenovoid-stand-in".toCharArray();
    static final byte[] iv = new byte[16];

    private CipherParams() {
    }

    static byte[] salt(String seed) {
        return seed.getBytes(Charset.forName("UTF-8"));
    }
}
