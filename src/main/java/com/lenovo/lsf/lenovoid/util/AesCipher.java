/*
 * Encrypts and decrypts strings with AES in CBC mode. The key is stretched by PBKDF2 from the
 * CipherParams password and a salt derived from the caller's seed. Both methods rebuild the same
 * key and IV on every call, so a value encrypted with one seed decrypts only with that same seed.
 * Ciphertext travels as Base64 text.
 */
package com.lenovo.lsf.lenovoid.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public final class AesCipher {
    public static String encrypt(String cleartext, String seed) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // PBKDF2 with HMAC-SHA1 at 100 iterations yields a 256-bit key, and the IV comes from
        // CipherParams.iv. decrypt repeats exactly these parameters, which a round trip depends
        // on.
        SecretKey skey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(CipherParams.password, CipherParams.salt(seed), 100, 256));
        IvParameterSpec ivSpec = new IvParameterSpec(CipherParams.iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE. The cleartext is encoded with the platform default
        // charset, which decrypt mirrors when it rebuilds the string.
        cipher.init(1, skey, ivSpec);
        return Base64Codec.encode(cipher.doFinal(cleartext.getBytes()));
    }

    public static String decrypt(String encrypted, String seed) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKey skey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(CipherParams.password, CipherParams.salt(seed), 100, 256));
        IvParameterSpec ivSpec = new IvParameterSpec(CipherParams.iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // Mode 2 is Cipher.DECRYPT_MODE. A wrong seed or altered input usually surfaces as
        // BadPaddingException from doFinal.
        cipher.init(2, skey, ivSpec);
        return new String(cipher.doFinal(Base64Codec.decode(encrypted)));
    }
}
