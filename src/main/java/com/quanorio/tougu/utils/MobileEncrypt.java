/*
 * Scrambles a phone number string into text and back by stacking three ByteTextEncoder passes with
 * two XOR passes between them. It can also generate random 11-digit numbers to check that the
 * round trip holds.
 */
package com.quanorio.tougu.utils;

import unnamed.ByteTextDecoder;
import unnamed.ByteTextEncoder;

/**
 * 手机号加密
 */
public class MobileEncrypt {

	public static final int KEY = 7;  //0111

	/**
	 * 加密手机号
	 */
	public static String encodeMobile(String mobile) {
		ByteTextEncoder encoder = new ByteTextEncoder();
		// The order is encode, XOR, encode, XOR, encode, and decodeMobile undoes it in reverse.
		// XOR with the same key is its own inverse, so one helper serves both ways.
		return encoder.encode(codeByXor(encoder.encode(codeByXor(encoder.encode(mobile.toString().getBytes())).getBytes())).getBytes());
	}

	/**
	 * 解密手机号，失败时返回null
	 */
	public static String decodeMobile(String encoded) {
		ByteTextDecoder decoder = new ByteTextDecoder();
		try {
			return new String(decoder.decode(codeByXor(new String(decoder.decode(codeByXor(new String(decoder.decode(encoded))))))));
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("static-access")
	private static String codeByXor(String value) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			// Flips the low three bits of each char: '1' (0x31) ^ 7 gives 0x36, which is '6'.
			sb.append((char) (value.charAt(i) ^ KEY));
		}
		return sb.toString();
	}

	/**
	 * 产生随机号码
	 */
	public static String generateRandomNum() {
		StringBuffer sb = new StringBuffer();
		sb.append('1');
		for (int i = 0; i < 10; i++) {
			// Math.random() * 10 lies in [0, 10), so intValue gives one digit from 0 to 9; with
			// the leading '1' the result has 11 digits.
			sb.append(Double.valueOf(Math.random() * 10).intValue());
		}
		return sb.toString();
	}

	public static void main(String[] args) {
		System.out.println("start");
		long start = System.currentTimeMillis();
		for (int i = 0; i < 10000; i++) {
			String string = generateRandomNum();
			String encode = encodeMobile(string);
			String decode = decodeMobile(encode);
			// Round-trips 10000 random numbers, prints only the ones that come back different,
			// then prints the elapsed milliseconds.
			if (!decode.equals(string)) {
				System.out.println("原始 的字符串为:" + string);
				System.out.println("加密后 的字符串为:" + encode);
				System.out.println("解密后 的字符串为:" + decode);
			}
		}
		long end = System.currentTimeMillis();
		System.out.println("time cost:" + (end - start));
	}

}
