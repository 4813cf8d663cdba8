/*
 * Converts HTTP bodies between plain form and an encrypted, compressed form, driven by the
 * request's data transfer type. Responses are read fully into memory and, for types 200 and 300,
 * 3DES-ECB decrypted, hex-decoded and inflated with the request's secret key. Outgoing strings are
 * transformed only for type 300: compressed, hex-encoded, encrypted, then hex-encoded again. Each
 * direction logs a start message and then a success or failure message tagged with the request
 * class and thread name.
 */
package com.pingan.core.happy.http.util;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.action.HttpActionRequest;
import com.pingan.core.happy.log.PALog;
import com.pingan.core.happy.utils.JzlibUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DesecUtil {
	private static final String TAG = DesecUtil.class.getSimpleName();

	public static byte[] uncompressByteArrary(InputStream inputStream, HttpURLConnection Connection, HttpActionRequest httpActionRequest) throws IOException {
		byte[] uncompressByte = Tools.inputStream2ByteArrary(inputStream);
		// Type 200 decrypts responses only; 300 also encrypts outgoing bodies in
		// compressByteArrary.
		if (httpActionRequest.getDataTransfersType() == 200 || httpActionRequest.getDataTransfersType() == 300) {
			try {
				PALog.i(TAG, "httpFrame  " + httpActionRequest.getClass().getSimpleName()  + "  threadName:"+Thread.currentThread().getName()+"  正在解密");
				// The steps must run in this order: the decrypted text is hex, which is decoded to
				// bytes before inflating.
				String uncompress = PA3DesCoder.decryptThreeDESECB(uncompressByte, httpActionRequest.getSecretKey());
				byte[] readbinary1 = Hex.hexToBytes(uncompress);
				uncompressByte = JzlibUtils.uncompressfile(readbinary1);
				PALog.i(TAG, "httpFrame  " + httpActionRequest.getClass().getSimpleName()  + "  threadName:"+Thread.currentThread().getName()+"  解密成功");
			} catch (Exception e) {
				PALog.w(TAG, "httpFrame  " + httpActionRequest.getClass().getSimpleName()  + "  threadName:"+Thread.currentThread().getName()+"  无法解压缩");
			}
		}
		return uncompressByte;
	}

	public static String compressByteArrary(String compressByte, HttpRequest httpRequest) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Requests that are not HttpActionRequest, or have another transfer type, return the input
		// string untouched.
		if (httpRequest instanceof HttpActionRequest) {
			HttpActionRequest httpActionRequest = (HttpActionRequest) httpRequest;
			if (httpActionRequest.getDataTransfersType() == 300) {
				PALog.d(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName()  + "  threadName:"+Thread.currentThread().getName()+"  正在加密");
				byte[] dataByte = JzlibUtils.compressfile(compressByte.getBytes("UTF-8"));
				compressByte=Hex.bytesToHex(dataByte);
				// The already hex-encoded compressed text is what gets encrypted, and the
				// ciphertext is hex-encoded again so the result is a plain hex string.
				compressByte=Hex.bytesToHex(PA3DesCoder.encryptThreeDESECB(compressByte, httpActionRequest.getSecretKey()));
				PALog.d(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:"+Thread.currentThread().getName()+"  加密成功" );
			}
		}
		return compressByte;
	}
}
