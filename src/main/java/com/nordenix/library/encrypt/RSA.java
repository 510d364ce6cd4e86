/*
 * Generates RSA key pairs, signs and verifies with RSA-PSS, and encrypts and decrypts with
 * RSA-OAEP, exchanging keys and results as Base64 strings. Keys are Base64 of X.509 (public) or
 * PKCS#8 (private) encodings: genKeyPair produces them and loadPublicKey and loadPrivateKey parse
 * them back, while the stream loaders first strip PEM-style lines through readKey. Signing drives
 * BouncyCastle's PSSSigner directly on the key's modulus and exponent, and encryption goes through
 * the JCE Cipher. Several public methods catch failures, log them and return null or false instead
 * of throwing, so callers must check the result.
 */
package com.nordenix.library.encrypt;

import com.nordenix.library.log.MMLog;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.PSSSigner;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RSA {
    static {
        // Registers the BouncyCastle provider when the class is loaded.
        Security.addProvider(new BouncyCastleProvider());
    }

    public static boolean verify(String pubKey, byte[] data, String sign) {
        RSAPublicKey key;
        try {
            key = loadPublicKey(pubKey);
        } catch (Exception e) {
            return false;
        }
        // PSS with SHA-256 and a 64-byte salt; sign uses the same digest and salt length, and
        // verification fails if they differ.
        PSSSigner signer = new PSSSigner(new RSAEngine(), new SHA256Digest(), 64);
        RSAKeyParameters rsaKeyParameters = new RSAKeyParameters(false,
                key.getModulus(), key.getPublicExponent());
        // false marks the parameters as a public key, which is what verification needs.
        signer.init(false, rsaKeyParameters);
        signer.update(data, 0, data.length);
        // The signature arrives as Base64 text and is decoded before being checked against the
        // data fed to update.
        return signer.verifySignature(Base64.decode(sign));
    }

    public static String sign(String priKey, byte[] data) {
        RSAPrivateKey key;
        long t1 = System.currentTimeMillis();
        try {
            key = loadPrivateKey(priKey);
        } catch (Exception e) {
            MMLog.e(RSA.class.getSimpleName(),Log.getStackTraceString(e));
            return null;
        }

        long t2 = System.currentTimeMillis();

        PSSSigner signer = new PSSSigner(new RSAEngine(), new SHA256Digest(), 64);


        long t3 = System.currentTimeMillis();

        // Only the modulus and private exponent are passed, not the CRT components of the key.
        RSAKeyParameters rsaKeyParameters = new RSAKeyParameters(true,
                key.getModulus(), key.getPrivateExponent());

        long t4 = System.currentTimeMillis();
        signer.init(true, rsaKeyParameters);
        long t5 = System.currentTimeMillis();
        signer.update(data, 0, data.length);
        long t6 = System.currentTimeMillis();
        String sign = null;
        try {
            // The result is null if key loading or signature generation failed; each failure is
            // logged.
            sign = Base64.encode(signer.generateSignature());
        } catch (CryptoException ex) {
            MMLog.e(RSA.class.getSimpleName(),Log.getStackTraceString(ex));
        }
        return sign;
    }

    private static String readKey(InputStream inputStream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String readLine;
        while ((readLine = br.readLine()) != null) {
            // Skips blank lines and lines starting with '-', such as PEM BEGIN and END markers,
            // and joins the remaining lines with '\r' separators.
            if (readLine.isEmpty() || readLine.charAt(0) == '-') {
                continue;
            } else {
                sb.append(readLine);
                sb.append('\r');
            }
        }

        return sb.toString();
    }

    static RSAPublicKey loadPublicKey(String publicKeyStr)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects Base64 of an X.509 SubjectPublicKeyInfo encoding, the format genKeyPair
        // produces.
        byte[] buffer = Base64.decode(publicKeyStr);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

    static PublicKey loadPublicKey(InputStream in) throws Exception {
        // IOException from reading and NullPointerException from a null stream are rethrown as
        // plain Exceptions with fixed messages.
        try {
            return loadPublicKey(readKey(in));
        } catch (IOException e) {
            throw new Exception("私钥数据读取错误");
        } catch (NullPointerException e) {
            throw new Exception("私钥输入流为空");
        }
    }

    static PrivateKey loadPrivateKey(InputStream in) throws Exception {
        try {
            return loadPrivateKey(readKey(in));
        } catch (IOException e) {
            throw new Exception("私钥数据读取错误");
        } catch (NullPointerException e) {
            throw new Exception("私钥输入流为空");
        }
    }

    static RSAPrivateKey loadPrivateKey(String privateKeyStr)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects Base64 of a PKCS#8 encoding, matching the private key that genKeyPair produces.
        byte[] buffer = Base64.decode(privateKeyStr);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
    }

    /**
     * Holds both keys as Base64 strings, ready for loadPublicKey and loadPrivateKey.
     */
    public static class RSAKeyPair{
        public String pubKey;
        public String priKey;
    }

    public static RSAKeyPair genKeyPair(int keysize){
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            // keysize is the modulus length in bits, e.g. 2048; the method returns null only when
            // the RSA algorithm is unavailable.
            kpg.initialize(keysize);
            KeyPair kp = kpg.generateKeyPair();
            PublicKey publicKey = kp.getPublic();
            PrivateKey privateKey = kp.getPrivate();
            byte[] pub = publicKey.getEncoded();
            byte[] pri = privateKey.getEncoded();
            RSAKeyPair pair = new RSAKeyPair();
            MMLog.d(RSA.class.getSimpleName(),"pubKey: "+new String(pub));
            // getEncoded yields X.509 for the public key and PKCS#8 for the private key, the
            // formats the loaders above expect.
            pair.pubKey = Base64.encode(pub);
            pair.priKey = Base64.encode(pri);
            return pair;
        } catch (NoSuchAlgorithmException e) {
            MMLog.e(RSA.class.getSimpleName(),Log.getStackTraceString(e));
            return null;
        }
    }

    //公匙加密
    public static byte[] encrypt(byte[] src, String pubKey) {
        try {
            RSAPublicKey publicKey = loadPublicKey(pubKey);

            // OAEP with SHA-256 limits the plaintext to the modulus size minus 66 bytes, so a
            // 2048-bit key accepts at most 256 - 2*32 - 2 = 190 bytes and produces 256 bytes of
            // ciphertext; larger input fails and returns null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(src);
        } catch (Exception e) {
            MMLog.e(RSA.class.getSimpleName(),Log.getStackTraceString(e));
            return null;
        }
    }

    public static String encrypt_Base64(byte[] src, String pubKey){
        byte[] dst = encrypt(src,pubKey);
        if(dst!=null)
            return Base64.encode(dst);
        return null;
    }

    //私匙解密
    synchronized public static byte[] decrypt(byte[] src, String priKey) {
        // Any failure, including a wrong key or corrupted ciphertext, is logged and yields null.
        try {
            RSAPrivateKey privateKey = loadPrivateKey(priKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
           return cipher.doFinal(src);
        } catch (Exception e) {
            MMLog.e(RSA.class.getSimpleName(),Log.getStackTraceString(e));
            return null;
        }
    }

    public static byte[] decrypt_Base64(String in,String priKey){
        MMLog.d(RSA.class.getSimpleName(), "data: " + in);
        // Base64.decode runs outside decrypt's try block, so malformed Base64 throws instead of
        // returning null.
        return decrypt(Base64.decode(in),priKey);
    }
}
