/*
 * Computes the MD5 digest of a string and returns it as lowercase hex, two characters per digest
 * byte. The text is encoded with the given charset, or with the platform default when the charset
 * is null or empty.
 */
package unnamed;

import java.security.MessageDigest;

public class Md5Util {
	private static final String hexDigits[] = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	private static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}

	private static String byteToHexString(byte b) {
		// Java bytes are signed, so adding 256 maps the value into 0..255 before it is split into
		// two hex digits. For example, byte 0xAB is -85, and -85+256=171 gives 171/16=10 ("a") and
		// 171%16=11 ("b").
		int n = b;
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	public static String MD5Encode(String origin, String charsetname) {
		String resultString = null;
		try {
			resultString = new String(origin);
			MessageDigest md = MessageDigest.getInstance("MD5");
			if (charsetname == null || "".equals(charsetname))
				resultString = byteArrayToHexString(md.digest(resultString
						.getBytes()));
			else
				resultString = byteArrayToHexString(md.digest(resultString
						.getBytes(charsetname)));
		} catch (Exception exception) {
		}
		// If an exception is thrown, it is swallowed and whatever resultString holds at that point
		// is returned.
		return resultString;
	}

}
