package com.torvora.app.sjkh.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.loopj.android.http.RequestParams;
import com.torvora.app.sjkh.base.BaseFileUploadCallbackActivity;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads a recorded video: the text fields and files of the RequestParams go as a multipart
 * POST, with the session cookie of the opening pages, and the screen is told the outcome on the
 * main thread (onUploadSuccess for HTTP 2xx with the answer, onUploadFailure otherwise, status 0
 * when no answer came).
 */
public class FileUploadUtil {
	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public FileUploadUtil(Context context) {
		mContext = context;
	}

	/**
	 * The cookie named name that the web pages hold for domain, as a store for the upload; empty
	 * when the pages have none.
	 */
	public static CookieStore parseCookie(Context context, String domain, String path, String name) {
		BasicCookieStore store = new BasicCookieStore();
		String cookies = CookieManager.getInstance().getCookie(domain);
		if (cookies == null || name == null) {
			return store;
		}
		for (String pair : cookies.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
				BasicClientCookie cookie = new BasicClientCookie(name, pair.substring(eq + 1).trim());
				cookie.setDomain(domain);
				cookie.setPath(path);
				store.addCookie(cookie);
			}
		}
		return store;
	}

	public void uploadFileStrengthen(final BaseFileUploadCallbackActivity callback, final String url,
			final RequestParams params, final CookieStore cookieStore) {
		new Thread() {
			@Override
			public void run() {
				int status = 0;
				String content;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						status = post(conn, params, cookieStore);
						InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
						content = in == null ? "" : read(in);
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					content = String.valueOf(e.getMessage());
				}
				final int code = status;
				final String text = content;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (code >= 200 && code < 300) {
							callback.onUploadSuccess(code, text);
						} else {
							callback.onUploadFailure(code, text);
						}
					}
				});
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	private static <T> Map<String, T> paramMap(RequestParams params, String field) throws Exception {
		Field f = RequestParams.class.getDeclaredField(field);
		f.setAccessible(true);
		return (Map<String, T>) f.get(params);
	}

	private static int post(HttpURLConnection conn, RequestParams params, CookieStore cookieStore) throws Exception {
		String boundary = "----CRHUpload" + Long.toHexString(System.nanoTime());
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(120000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		StringBuilder cookieHeader = new StringBuilder();
		if (cookieStore != null) {
			for (Cookie cookie : cookieStore.getCookies()) {
				if (cookieHeader.length() > 0) {
					cookieHeader.append("; ");
				}
				cookieHeader.append(cookie.getName()).append('=').append(cookie.getValue());
			}
		}
		if (cookieHeader.length() > 0) {
			conn.setRequestProperty("Cookie", cookieHeader.toString());
		}
		OutputStream out = conn.getOutputStream();
		try {
			Map<String, String> fields = paramMap(params, "urlParams");
			for (Map.Entry<String, String> e : fields.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
						+ e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			Map<String, RequestParams.FileWrapper> files = paramMap(params, "fileParams");
			byte[] buf = new byte[8192];
			for (Map.Entry<String, RequestParams.FileWrapper> e : files.entrySet()) {
				File file = e.getValue().file;
				String type = e.getValue().contentType == null ? "application/octet-stream" : e.getValue().contentType;
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return conn.getResponseCode();
	}

	private static String read(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
