/*
 * Acts as a relay: onCreate launches the system camera, and onActivityResult turns its bitmap into
 * a JPEG in the cache folder and returns the file's path. Every failure path sets RESULT_CANCELED
 * and finishes, so the caller always gets a result.
 */
package com.jalvirex.mobile.account_pa.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Retake from the upload screen: takes a photo with the system camera, saves it as JPEG and
 * answers RESULT_OK with filePath, imageType (the int of the "imageType" extra, 4 when absent)
 * and lastOrientation (the screen orientation); RESULT_CANCELED when no photo was taken.
 */
public class CameraActivity extends Activity {
	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With no camera app to take the intent, cancel at once instead of failing on
		// startActivityForResult.
		if (capture.resolveActivity(getPackageManager()) == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		startActivityForResult(capture, REQUEST_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without an output Uri, the camera hands back a small bitmap in the "data" extra; a
		// cancelled shot gives no bitmap and ends as RESULT_CANCELED.
		Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
				? (Bitmap) data.getExtras().get("data") : null;
		if (photo == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The millisecond timestamp keeps each shot in its own file.
		File file = new File(getCacheDir(), "kh_camera_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Quality 100 keeps as much of the small returned bitmap as JPEG allows.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int imageType = 4;
		try {
			// Integer.parseInt(null) also throws NumberFormatException, so a missing extra keeps 4
			// as well.
			imageType = Integer.parseInt(getIntent().getStringExtra("imageType"));
		} catch (NumberFormatException e) {
			// not a number: keep the landscape type
		}
		Intent result = new Intent();
		result.putExtra("filePath", file.getAbsolutePath());
		result.putExtra("imageType", imageType);
		// Configuration.orientation, for example 1 for portrait and 2 for landscape.
		result.putExtra("lastOrientation", getResources().getConfiguration().orientation);
		setResult(RESULT_OK, result);
		finish();
	}
}
