/*
 * Derives a lowercase hex MD5 digest of a code, a second string and a fixed alphanumeric table,
 * joined in that order. toHex turns each digest byte into two hex digits, so encode returns 32
 * characters, or an empty string if hashing fails.
 */
package com.jalvirex.mobile.account_pa.utils;

import java.security.MessageDigest;

public class EncrUtil {
 

  //备用的字符表
  private static final String ALPHABET="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

  //将二进制摘要转为16进制
  private static String toHex(byte[] data) {
    StringBuffer buf=new StringBuffer();
    for(int i=0; i < data.length; i++) {
      // Masking after the unsigned shift keeps only the high nibble even for negative bytes: 0xAB
      // (-85) gives 0xA, printed as a, and the low nibble B then gives b.
      int halfbyte=(data[i] >>> 4) & 0x0F;
      int two_halfs=0;
      String temp;
      String alphabet="0123456789ABCDEF";
      do {
        temp=alphabet.substring(halfbyte,halfbyte+1).toLowerCase();
        buf.append(temp);
        halfbyte=data[i] & 0x0F;
      }
      while(two_halfs++ < 1);
    }
    return buf.toString();
  }
  
  public static String encode(String code, String lastPawed) {
            String ret="";
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across platforms; a null code or lastPawed throws before the try is reached.
            byte[] bData = code.getBytes();
            String l = lastPawed;
            
            
            byte[] bliker = l.getBytes();
            try {
              // MD5(code + lastPawed + 字符表)
              MessageDigest md=MessageDigest.getInstance("MD5");
              byte[] plain_text=new byte[bData.length+ bliker.length+ALPHABET.length()];
              System.arraycopy(bData,0,plain_text,0,bData.length);
              System.arraycopy(bliker,0,plain_text,bData.length,bliker.length);
              // The table is ASCII, so its length in chars equals its byte count.
              System.arraycopy(ALPHABET.getBytes(),0,plain_text,bData.length+ bliker.length,ALPHABET.length());
              md.update(plain_text);
              ret=EncrUtil.toHex(md.digest());
              
            } catch(Exception ex) {
            }

      // An exception inside the try leaves ret empty, and that empty string is what callers
      // receive.
      return ret;
      
  }

  /**
   * Prints the encoding of a sample pair, then the current epoch milliseconds.
   */
  public static void main(String[] args) {
		
		String code = EncrUtil.encode("1365430963609","D27959C96E65FB6F");
		System.out.println(code);
        long currentTime = System.currentTimeMillis();
		System.out.println(currentTime);

  }
}
