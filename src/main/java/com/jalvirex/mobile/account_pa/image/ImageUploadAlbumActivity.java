/*
 * Reuses the camera upload screen: it sends the camera-result hook to the album instead and tells
 * results apart by request code.
 */
package com.jalvirex.mobile.account_pa.image;

import android.app.Activity;
import android.content.Intent;

/**
 * The upload screen for a photo taken from the album: instead of a camera shot it opens the
 * picker (startAlbum, request 2) and shows the picked image for upload.
 */
public class ImageUploadAlbumActivity extends ImageUploadCameraActivity {
	/**
	 * Album results carry this code; any other code goes to the parent's handling.
	 */
	private static final int REQUEST_ALBUM = 2;

	@Override
	protected void processCameraReturnedData(int imageType, int lastOrientation, String filePath) {
		startAlbum();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of other requests keep the parent's handling, and a cancelled pick closes the
		// screen.
		if (requestCode != REQUEST_ALBUM) {
			super.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == Activity.RESULT_OK) {
			processAlbumReturnedData(data);
		} else {
			finish();
		}
	}
}
