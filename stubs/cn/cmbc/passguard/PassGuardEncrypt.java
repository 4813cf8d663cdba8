// Stand-in for the CMBC secure keypad's cn.cmbc.passguard.PassGuardEncrypt (a native engine that no
// registry serves): keeps typed text only as ciphertext. Each key made by makeKey is a fresh
// AES key held in this process; text is AES-encrypted under it with a random IV. The salted hash
// of the original engine is not published: this one is the MD5 of first salt + text + second
// salt. Strength is counted from the kinds of characters used.
package cn.cmbc.passguard;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class PassGuardEncrypt {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static PassGuardEncrypt instance;

    private final Map<Integer, SecretKey> keys = new HashMap<Integer, SecretKey>();
    private final SecureRandom random = new SecureRandom();

    private PassGuardEncrypt() {
    }

    public static synchronized PassGuardEncrypt a() {
        if (instance == null) {
            instance = new PassGuardEncrypt();
        }
        return instance;
    }

    public synchronized int makeKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, random);
            int id;
            do {
                id = random.nextInt(Integer.MAX_VALUE - 1) + 1;
            } while (keys.containsKey(id));
            keys.put(id, generator.generateKey());
            return id;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null for null text or an unknown key. */
    public synchronized String Encrypt(String text, int keyCode) {
        SecretKey key = keys.get(keyCode);
        if (text == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null for null text, an unknown key or text not made under that key. */
    public synchronized String Decrypt(String cipherText, int keyCode) {
        SecretKey key = keys.get(keyCode);
        if (cipherText == null || key == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            if (in.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Salted hash of text. */
    public String a(String text, String firstSalt, String secondSalt) {
        return getMd5(firstSalt + text + secondSalt);
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * {strength, 3}: strength counts the kinds of characters used (digits, letters, others), 0 for
     * empty text, out of 3.
     */
    public int[] passlevel(String text) {
        boolean digit = false, letter = false, other = false;
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else {
                other = true;
            }
        }
        int strength = (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
        return new int[] {strength, 3};
    }
}
