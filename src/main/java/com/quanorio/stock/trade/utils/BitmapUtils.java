/*
 * Decodes a Base64 string with no line breaks into a Bitmap. Blank input, invalid Base64 (whose
 * exception is caught) or bytes that BitmapFactory cannot read all return null.
 */
package com.quanorio.stock.trade.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtils {

	public static Bitmap createValidImg(String bitStr) {
		Bitmap desBit = null;
		if (!StringUtils.isBlank(bitStr)) {
			try {
				byte[] bitByte = Base64.decode(bitStr, Base64.NO_WRAP);
				if (bitByte != null && bitByte.length > 0) {
					Bitmap toDesBit = BitmapFactory.decodeByteArray(bitByte, 0, bitByte.length);
					if (toDesBit != null)
						desBit = toDesBit;
				}
			} catch (Exception e) {

			}
		}

		return desBit;
	}
}
