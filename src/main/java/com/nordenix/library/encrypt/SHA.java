/*
 * Hashes bytes or strings with SHA-256, returning the raw 32-byte digest or its 44-character
 * Base64 form; each call gets a fresh MessageDigest from get.
 */
package com.nordenix.library.encrypt;

import com.nordenix.library.log.MMLog;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA {
	static MessageDigest get(){
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("SHA-256");
			digest.reset();
		} catch (NoSuchAlgorithmException e) {
			MMLog.e(SHA.class.getSimpleName(), Log.getStackTraceString(e));
		}
		return digest;
	}
	
	public static byte[] SHA_256(byte[] in){
		MessageDigest digest = get();
		// Returns null when SHA-256 is unavailable rather than throwing.
		return digest == null ? null : digest.digest(in);
	}
	
	public static String SHA_256_Base64(byte[] in){
		return Base64.encode(SHA_256(in));
	}
	
	public static String SHA_256_Base64(String string){
		return SHA_256_Base64(string.getBytes());
	}
}
