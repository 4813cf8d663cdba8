/*
 * Builds the public key from decimal text. It decodes the hex manifest into bytes, decrypts it
 * block by block with that key, and joins the plain parts as UTF-8 text. Any failure, from bad
 * digits to a bad block, surfaces as IllegalArgumentException wrapping the cause.
 */
package com.pingan.core.happy.utils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA of the module manifests: the public key comes from its decimal modulus and exponent (the
 * config values), and a manifest is hex text of RSA blocks (PKCS#1 padding) the length of the
 * modulus. Failures come out as IllegalArgumentException.
 */
public class RSA {
	public static RSAPublicKey getPublicKey(String modulus, String exponent) {
		try {
			RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus), new BigInteger(exponent));
			return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String decryptByPublicKey(String data, RSAPublicKey publicKey) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			// Block size in bytes, rounded up: a 1024-bit modulus gives (1024 + 7) / 8 = 128, so
			// 512 hex digits make two blocks.
			int blockLen = (publicKey.getModulus().bitLength() + 7) / 8;
			// An odd trailing hex digit is ignored; a NumberFormatException from non-hex digits is
			// wrapped below.
			byte[] bytes = new byte[data.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int off = 0; off < bytes.length; off += blockLen) {
				// A last block shorter than blockLen is passed as it is; each doFinal resets the
				// cipher for the next block.
				out.write(cipher.doFinal(bytes, off, Math.min(blockLen, bytes.length - off)));
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
