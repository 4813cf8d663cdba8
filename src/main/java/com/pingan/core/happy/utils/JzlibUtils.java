/*
 * Compresses a whole byte array into a zlib stream at the default level, and inflates one back,
 * both in memory.
 */
package com.pingan.core.happy.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib (RFC 1950) compression of the encrypted HTTP body.
 */
public class JzlibUtils {
	public static byte[] compressfile(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		// end frees the Deflater's native memory at once instead of leaving it to finalization.
		deflater.end();
		return out.toByteArray();
	}

	public static byte[] uncompressfile(byte[] data) throws IOException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// A zero-byte inflate that needs more input means the data ended early. A preset
				// dictionary is never supplied here. Without this check the loop would spin
				// forever in either case.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IOException("truncated zlib data");
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			throw new IOException(e);
		} finally {
			// Runs on success and on failure alike, freeing the Inflater's native memory.
			inflater.end();
		}
		return out.toByteArray();
	}
}
