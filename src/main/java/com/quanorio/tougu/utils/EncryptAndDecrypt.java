/*
 * Scrambles text by reversing its UTF-8 bytes, swapping each adjacent byte pair, then writing the
 * result as uppercase hex; decrypt_aex parses the hex and undoes both steps in the opposite order.
 * Both byte steps change the given array in place and return that same array.
 */
package com.quanorio.tougu.utils;

import java.io.UnsupportedEncodingException;

import unnamed.Logger2;

public class EncryptAndDecrypt {
	
	private static final String TAG = EncryptAndDecrypt.class.getName();
	
	public static final String ENCRYPT_AEX = "ec_aex_";

	public static String encrypt_aex(String s){
		byte[] encrpyed = null;
		try {
			// Bytes [1,2,3,4] become [4,3,2,1] and then [3,4,1,2], which gives "03040102"; if
			// UTF-8 is unsupported, the input is returned unchanged.
			encrpyed = translate(s.getBytes("utf8"));
			s = parseByte2HexStr(encrpyed);
		} catch (UnsupportedEncodingException e) {
			Logger2.error(TAG, e.getMessage());
		}
		return s;
	}
	
	public static String decrypt_aex(String s_0){
			byte[] temp = parseHexStr2Byte(s_0);
			// Pair swap first and reversal second, so [3,4,1,2] becomes [4,3,2,1] and then
			// [1,2,3,4].
			byte[] decrypted = exchange(exchange_0(temp));
			try {
				s_0 = new String(decrypted,"utf8");
			} catch (UnsupportedEncodingException e) {
				Logger2.error(TAG, e.getMessage());
			}
		return s_0;
	}
	
	public static byte[] translate(byte[] s){
		
		return exchange_0(exchange(s));
		
	}
	public static byte[] exchange(byte[] s){
		if (s != null) {
			int res = 0;
			int mid = 0;
			mid = s.length / 2;
			res = s.length;
			byte _r = 0;
			for (int i = 0; i < mid; i++) {
				_r = s[i];
				s[i] = s[res - (i+1)];
				s[res-(i+1)] = _r;
			}
		}
		return s;
	}
	public static byte[] exchange_0(byte[] res){
		if (res != null) {
			byte _r = 0;
			int len = res.length;

			// Stopping before len-1 leaves the last byte of an odd-length array where it is.
			for (int i = 0; i < len-1; i = i + 2) {
				_r = res[i];
				res[i] = res[i+1];
				res[i + 1] = _r;
			}
		}
		return res;
	}
	
	/**
	 * 将2进制的byte数组转换成16进制的字符串
	 */
	public static String parseByte2HexStr(byte buf[]){
			StringBuffer sb = new StringBuffer();
			for(int i = 0;i < buf.length;i++){
				// Masking with 0xFF turns a negative byte such as -1 into FF rather than a
				// sign-extended value.
				String hex = Integer.toHexString(buf[i] & 0xFF);
				if(hex.length() == 1){
					hex = '0'+hex;
				}
				sb.append(hex.toUpperCase());
			}
			return sb.toString();
	}
	
	/**
	 * 将16进制的字符串转换成2进制的byte数组
	 */
	public static byte[] parseHexStr2Byte(String hex){
		byte[] b = null;
		if(hex.length() < 1){
			return null;
		}else{
			b = new byte[hex.length()/2];
			for(int i =0;i < hex.length()/2;i++){
				int high = Integer.parseInt(hex.substring(i*2,i*2+1),16);
				int low = Integer.parseInt(hex.substring(i*2+1,i*2+2),16);
				b[i] = (byte)(high*16+low);
			}
		}
		return b;
	}
}
