/*
 * Encrypts text with AES in ECB mode with PKCS5 padding and returns it as Base64, and reverses
 * that in desEncrypt. The bytes of the key string are used directly as the AES key. Both methods
 * print the stack trace and return null on any failure.
 */
package com.quanorio.tougu.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密
 *
 */
public class AESUtils {

	public static String encrypt(String sSrc, String sKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key must come to 16, 24 or 32 bytes, for example a 16-character ASCII key for
            // AES-128. Any other length makes init throw, so null is returned.
            SecretKeySpec key_spec = new SecretKeySpec(sKey.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key_spec);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes());
            // Base64.DEFAULT inserts line breaks, and the decode in desEncrypt accepts them.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String desEncrypt(String sSrc, String sKey) {
        try {
            byte[] raw = sKey.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted1 = Base64.decode(sSrc.getBytes(), Base64.DEFAULT);//先用base64解密
            byte[] original = cipher.doFinal(encrypted1);
            // The plaintext bytes are read back as UTF-8.
            String originalString = new String(original, "UTF-8");
            return originalString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
