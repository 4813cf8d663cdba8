/*
 * Builds a multipart/form-data body from two parallel lists: each add call appends a header block
 * to mHeads and its content to mBodies at the same index. The boundary is fixed per instance, so
 * getContentType must be sent with this entity's body. getContentLength sums the bytes writeTo
 * emits, so it can serve as a fixed length. writeTo then streams every part, lets
 * InputStreamAt.close remove marked files, and closes the output stream.
 */
package com.pingan.core.happy.http.util;

import android.content.Context;

import com.pingan.core.happy.http.HttpOperateException;
import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data body of text fields and file parts. Its length is known before writing
 * (for fixed-length streaming), and writing reports progress to the owning request's listener.
 */
public class MultipartEntity {
	private static final String CRLF = "\r\n";
	/**
	 * nanoTime in hex gives each entity its own boundary; it is ASCII, so its character count
	 * equals its byte count.
	 */
	private final String mBoundary = "----PAFormBoundary" + Long.toHexString(System.nanoTime());
	private final HttpRequest mRequest;
	private final Context mContext;
	/**
	 * Index i of mHeads always pairs with index i of mBodies; the two lists only grow together, in
	 * addField and addFile.
	 */
	private final List<byte[]> mHeads = new ArrayList<byte[]>();
	private final List<InputStreamAt> mBodies = new ArrayList<InputStreamAt>();
	private HttpURLConnection mConnection;

	public MultipartEntity(HttpRequest request, Context context) {
		mRequest = request;
		mContext = context;
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	public void setHttpUrlConnection(HttpURLConnection connection) {
		mConnection = connection;
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addField(String name, String value) {
		// A null value is sent as an empty field.
		mHeads.add(utf8("--" + mBoundary + CRLF + "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF + CRLF));
		mBodies.add(InputStreamAt.fromString(utf8(value == null ? "" : value)));
	}

	public void addFile(String name, String contentType, String fileName, InputStreamAt content) {
		mHeads.add(utf8("--" + mBoundary + CRLF + "Content-Disposition: form-data; name=\"" + name
				+ "\"; filename=\"" + fileName + "\"" + CRLF + "Content-Type: " + contentType + CRLF + CRLF));
		mBodies.add(content);
	}

	private byte[] tail() {
		// Closing delimiter, the boundary with two extra dashes, which ends the body.
		return utf8("--" + mBoundary + "--" + CRLF);
	}

	public long getContentLength() {
		// Worked sum: with boundary length B, the tail is B + 6 bytes, and one field with a
		// 60-byte header and a 5-byte value adds 60 + 5 + 2, giving B + 73. CRLF.length() counts
		// characters, which equals bytes because it is ASCII.
		long length = tail().length;
		for (int i = 0; i < mHeads.size(); i++) {
			length += mHeads.get(i).length + mBodies.get(i).length() + CRLF.length();
		}
		return length;
	}

	public void writeTo(OutputStream out) throws IOException, HttpOperateException {
		// The total is taken before any body is closed, because close may delete a file whose
		// length it reads.
		long total = getContentLength();
		long written = 0;
		byte[] buf = new byte[8192];
		byte[] crlf = utf8(CRLF);
		try {
			for (int i = 0; i < mHeads.size(); i++) {
				out.write(mHeads.get(i));
				written += mHeads.get(i).length;
				// Bodies are opened one at a time, so only one file stream is open at once.
				InputStream in = mBodies.get(i).open();
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						written += n;
						// Posted after every chunk read; written already includes the header and
						// separator bytes sent before it.
						HttpThread.postUploadProgress(mRequest, written, total);
					}
				} finally {
					in.close();
				}
				// Reached only after the whole body was copied, so a file marked deleteAfterUse is
				// removed only once it has been written out.
				mBodies.get(i).close();
				// Each part's content ends with CRLF before the next boundary line, matching the
				// CRLF.length() added per part in getContentLength.
				out.write(crlf);
				written += crlf.length;
			}
			out.write(tail());
			out.flush();
		} finally {
			// The output stream is closed even on failure, so it cannot be written to after this
			// call.
			out.close();
		}
	}
}
