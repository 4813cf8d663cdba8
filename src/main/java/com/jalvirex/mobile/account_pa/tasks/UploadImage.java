/*
 * A one-shot worker thread: run does all the work off the UI thread and always ends by posting
 * exactly one message, whether the upload worked or not. It decodes and shrinks the image, writes
 * the JPEG bytes to disk, keeps their Base64 form, and then post streams a hand-built multipart
 * body and reads the answer back as text.
 */
package com.jalvirex.mobile.account_pa.tasks;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.jalvirex.mobile.account_pa.image.ImageUploadCameraActivity;
import com.jalvirex.mobile.account_pa.tools.PictureUtils;
import com.jalvirex.mobile.account_pa.utils.Params;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Uploads a photo: scales it down to the screen size, saves it as JPEG under fileName, and posts
 * it as multipart form data (every param as a field, the image as part "file") to the params'
 * "url". The handler then gets MSG_IMG_UPLOAD_DONE with a Bundle of "result" (the server's answer,
 * "" when the upload failed) and "source" (the image as Base64).
 */
public class UploadImage extends Thread {
	private final String mImagePath;
	private final String mFileName;
	private final int mWidth;
	private final int mHeight;
	private final Params mParams;
	private final Handler mHandler;

	/**
	 * width and height are the size the photo is scaled down to before it is compressed.
	 */
	public UploadImage(String imagePath, String fileName, int width, int height, Params params, Handler handler) {
		mImagePath = imagePath;
		mFileName = fileName;
		mWidth = width;
		mHeight = height;
		mParams = params;
		mHandler = handler;
	}

	@Override
	public void run() {
		// Both start empty, so a failure after encoding, say in post, sends result "" with source
		// already filled in.
		String result = "";
		String source = "";
		try {
			// upright is false, so the EXIF orientation is not applied; if decoding yields null,
			// compress throws and the catch turns it into a failed upload.
			Bitmap bitmap = PictureUtils.getSmallBitmap(mImagePath, mWidth, mHeight, false);
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			// These bytes are written to disk, encoded and posted alike, so all three copies
			// match.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
			byte[] image = jpeg.toByteArray();
			File file = new File(mFileName);
			// A bare file name has no parent folder, so this throws and the upload ends as a
			// failure.
			file.getParentFile().mkdirs();
			FileOutputStream fileOut = new FileOutputStream(file);
			try {
				fileOut.write(image);
			} finally {
				fileOut.close();
			}
			// NO_WRAP gives one line with no breaks, which suits passing the text on as a single
			// string.
			source = Base64.encodeToString(image, Base64.NO_WRAP);
			result = post(image, file.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		bundle.putString("source", source);
		// The Bundle goes in msg.obj, not setData, so the handler must read it from obj.
		Message msg = mHandler.obtainMessage(ImageUploadCameraActivity.MSG_IMG_UPLOAD_DONE, bundle);
		mHandler.sendMessage(msg);
	}

	private String post(byte[] image, String name) throws Exception {
		// The boundary comes from the current nanoTime in hex, so each request gets its own
		// separator.
		String boundary = "----KHUpload" + Long.toHexString(System.nanoTime());
		HttpURLConnection conn = (HttpURLConnection) new URL(mParams.getString("url")).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// 30 seconds for connecting and 30 for each read; a timeout throws and ends as result "".
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		String jsessionid = mParams.getString("jsessionid");
		// A session cookie is sent only when jsessionid is present and not empty.
		if (jsessionid != null && jsessionid.length() > 0) {
			conn.setRequestProperty("Cookie", "JSESSIONID=" + jsessionid);
		}
		OutputStream out = conn.getOutputStream();
		try {
			// Every param becomes a form field, url and jsessionid included; a null value is sent
			// as an empty field.
			Iterator<String> keys = mParams.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = mParams.getString(key);
				// Each field part reads, for example, --B, then Content-Disposition: form-data;
				// name="k", a blank line, then the value v, with CRLF line ends.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
						+ (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
			}
			// The image part is always named "file" and carries only the last path segment as its
			// file name.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
					+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			out.write(image);
			// The closing delimiter is the boundary followed by "--", which ends the multipart
			// body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		} finally {
			// The request body is closed before the response is read, which completes the request.
			out.close();
		}
		// HttpURLConnection throws here on an error status (400 and above), so such answers also
		// end as result "".
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			// The body is decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
