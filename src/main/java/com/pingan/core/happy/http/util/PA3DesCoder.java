/*
 * Encrypts UTF-8 text and decrypts hex-encoded ciphertext with Triple DES, building a new Cipher
 * from the key text on every call. Encryption returns raw cipher bytes; decryption expects the
 * body to carry the cipher bytes as hex text and returns the decoded UTF-8 text.
 */
package com.pingan.core.happy.http.util;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (ECB, PKCS5 padding) of the HTTP frame's encrypted transfer types; the key is the
 * request's secret key text, whose first 24 bytes make the DESede key.
 */
public class PA3DesCoder {
	private static Cipher cipher(int mode, String key) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException {
		// DESedeKeySpec uses the first 24 bytes of this array and throws InvalidKeyException when
		// fewer are given; getBytes() uses the platform default charset.
		byte[] keyBytes = Tools.buildSessionKey(key).getBytes();
		// Cipher objects hold state, so creating one per call lets calls from different threads
		// run without sharing one.
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes)));
		return cipher;
	}

	public static byte[] encryptThreeDESECB(String data, String key) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		try {
			// PKCS5 padding always adds 1 to 8 bytes, so the output is the next multiple of 8
			// above the input: 10 bytes give 16, and 16 bytes give 24.
			return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Decrypts the body, which holds hex text, and gives that text back. */
	public static String decryptThreeDESECB(byte[] data, String key) throws GeneralSecurityException {
		try {
			// trim drops surrounding whitespace before hex decoding. The decoded length must be a
			// multiple of 8 or doFinal throws IllegalBlockSizeException. Non-hex text throws
			// NumberFormatException, which is not a GeneralSecurityException.
			byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Hex.hexToBytes(new String(data, "UTF-8").trim()));
			return new String(plain, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
