/*
 * Encrypts strings with AES under one static 16-byte key and wraps the cipher bytes in Base64
 * text; decrypt reverses encrypt. The static block builds one encrypting and one decrypting Cipher
 * that every call shares.
 */
package com.zenvivan.android.games.zenvivan.util;

import java.io.UnsupportedEncodingException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encrypt/decrypt tool.
 */
public final class AesCipher {
	private static final byte[] key = new byte[16];

	private static Cipher encryptor;
	private static Cipher decryptor;
	
	static {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

			encryptor = Cipher.getInstance("AES");
			encryptor.init(Cipher.ENCRYPT_MODE, keySpec);
			
			decryptor = Cipher.getInstance("AES");
			decryptor.init(Cipher.DECRYPT_MODE, keySpec);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String encrypt(final String str) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
		// The UTF-8 bytes are encrypted in one doFinal call, which also leaves the cipher ready
		// for the next call.
		return Base64Codec.encode(encryptor.doFinal(str.getBytes("UTF-8")));
	}
	
	public static String decrypt(final String str) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
		final String decryptedValue;
		final byte[] decryptedByteValue = decryptor.doFinal(Base64Codec.decode(str));
		decryptedValue = new String(decryptedByteValue, "UTF-8");
		return decryptedValue;
	}
}
