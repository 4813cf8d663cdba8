/*
 * Two helpers for a picked image: one resolves its Uri to a file path, by scheme or by a
 * media-store query, and the other turns a bitmap by a given angle.
 */
package com.jalvirex.mobile.account_pa.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtil {
	/** The file path behind a picked image: a file: Uri's path, or the media store's DATA column. */
	public static String uri2FilePath(Context context, Uri uri) {
		// A file: Uri already holds the path, so no query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		// A null cursor, or one with no rows, throws instead of returning null, and the finally
		// still closes any cursor that was opened.
		if (cursor == null) {
			throw new IllegalArgumentException("no image at " + uri);
		}
		try {
			if (!cursor.moveToFirst()) {
				throw new IllegalArgumentException("no image at " + uri);
			}
			return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} finally {
			cursor.close();
		}
	}

	/** The bitmap turned by angle degrees when rotate is set, else as it is. */
	public static Bitmap rotateBitmap(Bitmap bitmap, int angle, boolean rotate) {
		// Any multiple of 360, for example 720, means no turn, so the same bitmap comes back;
		// otherwise a new filtered bitmap is built.
		if (!rotate || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
