/*
 * Runs one DES pass over a byte range. Any failure, from key setup to cipher work, comes back as
 * null, so callers check for null rather than catching.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES of a package list's body with the session's system option key (PackageList, when its
 * encrypt flag is ENCRYPT_DES): ECB blocks of 8 bytes, no padding, so the output is as long as the
 * input.
 */
public class DesCipher {

    /**
     * Encrypts (encrypt true) or decrypts len bytes of buf from pos; null when the key or the
     * length does not fit DES.
     */
    public static byte[] Des(byte[] key, byte[] buf, int pos, int len, boolean encrypt) {
        // DESKeySpec needs at least 8 key bytes and uses the first 8. With NoPadding, len must be
        // a multiple of 8, or doFinal throws: 16 bytes work, 15 give null.
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return cipher.doFinal(buf, pos, len);
        } catch (Exception e) {
            return null;
        }
    }
}
