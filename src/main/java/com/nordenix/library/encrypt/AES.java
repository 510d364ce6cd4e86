/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding, using a key derived from a
 * password. Each public method hashes the password with SHA.SHA_256 into a 32-byte digest, which
 * serves both as the AES-256 key and, through its first 16 bytes, as the IV, and passes it to
 * encrypt or decrypt. The Base64 variants wrap the ciphertext in Base64 text on the way out and
 * unwrap it on the way in.
 */
package com.nordenix.library.encrypt;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

	/**
	 * Each call gets a new Cipher, so no cipher state is shared between callers.
	 */
	static Cipher get() throws NoSuchAlgorithmException,
			NoSuchPaddingException {
		return Cipher.getInstance("AES/CBC/PKCS5Padding");
	}

	static byte[] encrypt(byte[] in, byte[] sha_256)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec key = new SecretKeySpec(sha_256, "AES");
		Cipher c = get();
		// The IV is the first 16 bytes of the digest, so decrypt must receive the same digest to
		// rebuild both key and IV; padding rounds the output up to the next multiple of 16, e.g.
		// 20 bytes become 32 and 16 bytes also become 32.
		c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(sha_256, 0, 16));
		return c.doFinal(in);
	}

	static byte[] decrypt(byte[] in, byte[] sha_256) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec key = new SecretKeySpec(sha_256, "AES");
		Cipher c = get();
		c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(sha_256, 0, 16));
		// Input whose length is not a multiple of 16 raises IllegalBlockSizeException, and a
		// digest from a different password typically ends in BadPaddingException.
		return c.doFinal(in);
	}

	public static byte[] encrypt256_SHA256(byte[] in, byte[] password)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return encrypt(in, SHA.SHA_256(password));
	}

	public static byte[] decrypt256_SHA256(byte[] in, byte[] password)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return decrypt(in, SHA.SHA_256(password));
	}

	/**
	 * 明文，AES密钥，加密后Base64编码
	 */
	public static String encrypt256_SHA256_Base64(byte[] in, byte[] password)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return Base64.encode(encrypt(in, SHA.SHA_256(password)));
	}

	/**
	 * Base64内容，AES密钥，解密
	 */
	public static byte[] decrypt256_SHA256_Base64(String in, byte[] password)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return decrypt256_SHA256(Base64.decode(in), password);
	}
}
