/*
 * Encrypts text with an RSA public key read from a raw resource and returns it in Base64 without
 * line breaks. encrypt makes a cipher per call and gets the key from getPublicKey. On first use,
 * getPublicKey reads the PEM resource, strips its armour lines and whitespace, decodes the Base64
 * body as X.509 key data and keeps the key for later calls.
 */
package com.quanorio.stock.trade.utils;

import android.util.Base64;

import com.quanorio.trade.base.JRJAppApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import unnamed.Resources2;

/**
 * Encrypts the passwords the trade requests send with rsaFlag 1: RSA (PKCS#1 v1.5) under the
 * trade public key of the raw resource trade_rsa_public_key (PEM), the result in Base64. The key
 * is read once.
 */
public class RSAEncodeUtil {
    private static PublicKey publicKey;

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            // A new Cipher per call, since Cipher objects are not safe to share between threads.
            // With PKCS#1 v1.5 padding the UTF-8 text may be at most the key size in bytes minus
            // 11, e.g. 245 bytes for a 2048-bit key, and longer text fails.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, including an over-long input or an unreadable key, surfaces as an
            // unchecked IllegalStateException with the cause attached.
            throw new IllegalStateException("RSA encrypt failed", e);
        }
    }

    private static synchronized PublicKey getPublicKey() throws Exception {
        // The field is set only after a full successful parse, so a failure leaves it null and the
        // next call tries again.
        if (publicKey == null) {
            InputStream in = JRJAppApplication.getInstance().getResources()
                    .openRawResource(Resources2.RawRes.trade_rsa_public_key);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            String pem = new String(bos.toByteArray(), "US-ASCII")
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            byte[] der = Base64.decode(pem, Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        }
        return publicKey;
    }
}
