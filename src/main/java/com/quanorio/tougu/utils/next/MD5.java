/*
 * Computes MD5 digests of a string's UTF-8 bytes or of a file's contents, and both encrypt
 * overloads render the digest as lowercase hex through byteToHex.
 */
package com.quanorio.tougu.utils.next;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密类
 */
public class MD5 {
	public static final int BUF_SIZE = 4096;

	/**
	 * 对一个字符串进行MD5加密
	 * 
	 * @param info
	 *            要加密的信息
	 * @return String 加密后的字符串
	 */
	public static String encrypt(String info) {
		MessageDigest digester = null;
		byte[] digest = null;
		try {
			// If the MD5 algorithm is unavailable, the method returns an empty string instead of
			// throwing.
			digester = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		try {
			digest = digester.digest(info.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return byteToHex(digest);
	}

	public static String encrypt(File file) {
		FileInputStream fis = null;
		String result = null;
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			byte[] buf = new byte[BUF_SIZE];
			int len;
			// Reads in BUF_SIZE chunks and feeds only the len bytes actually read, so a short
			// final chunk adds no leftover buffer data.
			while ((len = fis.read(buf)) != -1) {
				digester.update(buf, 0, len);
			}

			byte[] digest = digester.digest();
			result = byteToHex(digest);

		} catch (IOException e) {
			e.printStackTrace();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Stays null if opening, reading or creating the digester failed.
		return result;
	}

	public static String byteToHex(byte digest[]) {

		StringBuffer sbr = new StringBuffer();
		String hex = null;
		for (int i = 0; i < digest.length; i++) {
			// Masking with 0xFF keeps negative bytes in 0-255, and values below 16 get a leading
			// zero (byte 0x0A gives "a", then "0a"), so every byte gives two characters.
			hex = Integer.toHexString(0xFF & digest[i]);
			if (hex.length() < 2) {
				sbr.append("0");
			}
			sbr.append(hex);
		}
		return sbr.toString();

	}

	
	public static void main(String[] args) {
		System.out.println(MD5.encrypt("sfsd中"));
	}
}
