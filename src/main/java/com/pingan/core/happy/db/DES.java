/*
 * Encrypts and decrypts strings with one DES key derived from the device id. A lazily created
 * singleton builds the key text once. encrypt reverses the UTF-8 bytes, runs the cipher and
 * Base64-encodes the result, and decrypt undoes these steps in the opposite order. Any failure
 * yields an empty string instead of an exception.
 */
package com.pingan.core.happy.db;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.text.TextUtils;

import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.log.PALog;
import com.pingan.core.happy.utils.MD5;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {
    /**
     * Key text derived from the device id. It stays null if derivation throws, so later cipher
     * calls fall into their catch blocks and return an empty string.
     */
    private String password;

    private static final String TAG = DES.class.getSimpleName();

    private static DES sInstance;

    /**
     * Creates the instance on first call while holding the PAHappy class lock, so the device id is
     * read only once.
     */
    public static DES getInstance() {
        if (sInstance == null) {
            synchronized (PAHappy.class) {
                if (sInstance == null) {
                    sInstance = new DES();
                }
            }
        }
        return sInstance;
    }

    private DES() {
        createPassword();
    }


    private void createPassword() {
        String id = PAHappy.getInstance().getDeviceId();
        try {
            password = MD5.GetMD5Code(id.getBytes("UTF-8"));
            PALog.i(TAG, "--password created--");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String encrypt(String input) {
        String result = "";
        if (!TextUtils.isEmpty(input)) {
            try {
                SecureRandom sr = new SecureRandom();
                // DESKeySpec uses only the first 8 bytes of this key text, which is encoded with
                // the platform default charset.
                DESKeySpec dks = new DESKeySpec(password.getBytes());
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey key = keyFactory.generateSecret(dks);

                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.ENCRYPT_MODE, key, sr);

                byte data[] = input.getBytes("UTF-8");
                // The bytes are reversed in place before encryption, so decrypt must reverse them
                // after decrypting to restore the original order.
                reverseArray(data);
                byte encryptedData[] = cipher.doFinal(data);
                BASE64Encoder encoder = new BASE64Encoder();
                result = encoder.encode(encryptedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String decrypt(String input) {
        String result = "";
        if (!TextUtils.isEmpty(input)) {
            try {
                SecureRandom sr = new SecureRandom();
                DESKeySpec dks = new DESKeySpec(password.getBytes());
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey key = keyFactory.generateSecret(dks);
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, key, sr);


                BASE64Decoder decoder = new BASE64Decoder();
                byte encryptedData1[] = decoder.decodeBuffer(input);

                byte decryptedData[] = cipher.doFinal(encryptedData1);
                // Restores the byte order that encrypt reversed; reversing twice gives back the
                // original bytes.
                reverseArray(decryptedData);
                result = new String(decryptedData, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        }

        return result;
    }

    /**
     * Swaps bytes from both ends toward the middle in place, so {1,2,3} becomes {3,2,1} and the
     * middle byte stays put. Null or empty arrays are returned as they are.
     */
    private byte[] reverseArray(byte[] array) {
        if (array == null || array.length == 0)
            return array;
        byte temp;
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            temp = array[i];
            array[i] = array[j];
            array[j] = temp;
        }
        return array;
    }
}
