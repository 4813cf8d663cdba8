/*
 * Converts between Java numbers and little-endian byte sequences (least significant byte first),
 * reads them from streams or arrays, and builds strings from byte ranges. OasisProtocol uses
 * toSmallByte to lay out its frame headers, and the readers undo that encoding. It also maps a
 * market string to the numeric code sent in messages.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ByteUtils {

	// 返回market在消息中的编码
	public static int getIntegerStockMarket(String dmContent) {
		// Only the exact string "cn.sz" yields 2; null or any other value yields 1.
		if ("cn.sz".equals(dmContent)) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * InputStream.read returns 0..255 per byte, so no mask is needed here; the fourth byte lands
	 * in the sign bit, so 0xff in that byte gives a negative int.
	 */
	public static int readSmallInt(InputStream iStream) throws IOException {
		int result = 0;
		result += (iStream.read() << 0);
		result += (iStream.read() << 8);
		result += (iStream.read() << 16);
		result += (iStream.read() << 24);
		return result;
	}

	public static long readSmallLong(InputStream iStream) throws IOException {
		long result = 0L;
		// The 0xffL mask widens each read to long before shifting, so shifts of 32 and more keep
		// their bits instead of wrapping as int shifts would.
		result += ((0xffL & iStream.read()) << 0);
		result += ((0xffL & iStream.read()) << 8);
		result += ((0xffL & iStream.read()) << 16);
		result += ((0xffL & iStream.read()) << 24);
		result += ((0xffL & iStream.read()) << 32);
		result += ((0xffL & iStream.read()) << 40);
		result += ((0xffL & iStream.read()) << 48);
		result += ((0xffL & iStream.read()) << 56);
		return result;
	}

	/**
	 * Masking with 0xff stops sign extension, since Java bytes are signed. Example: the bytes
	 * {0x11, 0x27, 0, 0} give 17 + 39*256 = 10001.
	 */
	public static int readSmallInt(byte[] content, int offset) {
		int result = 0;
		for (int i = 0; i < 4; i++) {
			result += ((0xff & content[offset + i]) << (8 * i));
		}
		return result;
	}

	/**
	 * Works like readSmallInt, but in a long so the value is unsigned: the bytes ff ff ff ff give
	 * 4294967295, not -1.
	 */
	public static long readSmallUnInt(byte[] content, int offset) {
		long result = 0;
		for (int i = 0; i < 4; i++) {
			result += ((0xffL & content[offset + i]) << (8 * i));
		}
		return result;
	}

	public static long readSmallLong(byte[] content, int offset) {
		long result = 0;
		for (int i = 0; i < 8; i++) {
			result += ((0xffL & content[offset + i]) << (8 * i));
		}
		return result;
	}

	/**
	 * Decodes with the platform default charset.
	 */
	public static String readString(byte[] content, int offset, int length) {
		return new String(content, offset, length);
	}

	public static String readString(byte[] content, int offset, int length,
			String charsetName) throws UnsupportedEncodingException {
		return new String(content, offset, length, charsetName);
	}

	/**
	 * Inverse of readSmallInt(byte[], int). For example, -1 becomes four 0xff bytes and 10001
	 * becomes {0x11, 0x27, 0, 0}.
	 */
	public static byte[] toSmallByte(int input) {
		byte[] result = new byte[4];
		result[0] = (byte) (input & 0xff);
		result[1] = (byte) ((input >> 8) & 0xff);
		result[2] = (byte) ((input >> 16) & 0xff);
		result[3] = (byte) ((input >> 24) & 0xff);
		return result;
	}

	/**
	 * Round-trip check: it prints 10001.
	 */
	public static void main(String[] args) {
		byte[] test = ByteUtils.toSmallByte(10001);
		System.out.println(ByteUtils.readSmallInt(test, 0));
	}

}
