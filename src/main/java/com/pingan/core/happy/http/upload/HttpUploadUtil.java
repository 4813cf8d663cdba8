/*
 * Provides the arithmetic for splitting a file into BLOCK_SIZE blocks read in PUT_CHUNK_SIZE
 * chunks, plus URL-safe Base64 helpers used to build upload fields. The block methods all take the
 * bytes read so far, the file length, the current block index and the block count. They treat the
 * last block (index + 1 == count) as ending at the file length rather than at a block boundary.
 */
package com.pingan.core.happy.http.upload;

import android.util.Base64;

import com.pingan.core.happy.log.PALog;

import java.io.RandomAccessFile;

/**
 * 上传相关的工具方法：分块计算、分片读取以及URL安全的Base64编解码
 * 
 */
public class HttpUploadUtil {
	/**
	 * 请求头中授权字段
	 */
	public static final String	REQEUST_HEADER_AUTHORIZTION	= "Authorization";

	private static final String	TAG							= "HttpUploadUtil";

	/**
	 * 4 MiB blocks and 20 KiB chunks; both fields are public and mutable, and every block method
	 * reads their current values.
	 */
	public static int				BLOCK_SIZE					= 1024 * 1024 * 4;
	public static int				PUT_CHUNK_SIZE				= 1024 * 20;
	public static String			UP_HOST						= "https://up.qbox.me";
	/**
	 * Read by HttpUploadRequest when it builds its entity.
	 */
	public static String			UP_HOST_URL 				= "https://up.qbox.me/upload";

	public static boolean isBlockEnd(long hasReadBytes, long fileLength,
			int blockIndex, int blockCount) {
		boolean end;
		// The comparison is the "blockIndex + 1 == blockCount" used elsewhere.
		// Only blocks before the last use the modulo test.
		if (blockIndex + 1 == blockCount) {
			end = fileLength == hasReadBytes;
		} else {
			end = hasReadBytes % BLOCK_SIZE == 0;
		}
		return end;
	}

	/**
	 * Reads the next chunk of the current block: at most PUT_CHUNK_SIZE bytes starting at
	 * hasReadBytes. It returns null once the block has nothing left and throws if the file yields
	 * fewer bytes than asked for.
	 */
	public static byte[] nextChunk(RandomAccessFile raf, long hasReadBytes,
			long fileLength, int blockIndex, int blockCount) throws Exception {
		byte[] buffer = null;
		long blockRemain = getBlockRemain(hasReadBytes, fileLength, blockIndex,
				blockCount);
		if (blockRemain > 0) {
			raf.seek(hasReadBytes);
			int needRead = (int) (blockRemain > PUT_CHUNK_SIZE ? PUT_CHUNK_SIZE
					: blockRemain);
			buffer = new byte[needRead];
			if (raf.read(buffer, 0, buffer.length) != buffer.length) {
				PALog.e(TAG, "httpFrame  threadName:"
						+ Thread.currentThread().getName()
						+ " nextChunk  读取字节数失败  hasReadBytes:" + hasReadBytes
						+ "  fileLength:" + fileLength + "  blockIndex:"
						+ blockIndex + "  blockCount:" + blockCount);
				throw new Exception("nextChunk  读取字节数失败  hasReadBytes:"
						+ hasReadBytes + "  fileLength:" + fileLength
						+ "  blockIndex:" + blockIndex + "  blockCount:"
						+ blockCount);
			}
		}
		return buffer;

	}

	private static long getBlockRemain(long hasReadBytes, long fileLength,
			int blockIndex, int blockCount) {
		long remain;
		if (blockIndex + 1 == blockCount) {
			remain = fileLength - hasReadBytes;
		} else {
			// For example, in block 1 of a larger file after 5 MiB have been read, 8 MiB - 5 MiB
			// leaves 3 MiB.
			remain = BLOCK_SIZE * (blockIndex + 1) - hasReadBytes;
		}
		return remain;
	}

	public static long getBlockOffset(long hasReadBytes, long fileLength,
			int blockIndex, int blockCount) {
		long offset;
		// Gives the position inside the current block. For a block before the last it is
		// BLOCK_SIZE minus the remaining bytes, so reading 5 MiB into block 1 gives 1 MiB.
		if (blockIndex + 1 == blockCount) {
			offset = fileLength
					- BLOCK_SIZE
					* blockIndex
					- getBlockRemain(hasReadBytes, fileLength, blockIndex,
							blockCount);
		} else {
			offset = BLOCK_SIZE
					- getBlockRemain(hasReadBytes, fileLength, blockIndex,
							blockCount);
		}
		return offset;
	}

	public static int getBlockCount(long fileLength) {
		// Rounds up, so a 9 MiB file gives 2 full blocks plus one for the 1 MiB rest, 3 in all; a
		// 0-byte file gives 0.
		int result = (int) (fileLength / BLOCK_SIZE);
		if (fileLength % BLOCK_SIZE > 0) {
			result++;
		}
		return result;
	}

	public static long makeBlockLength(long hasReadBytes, long fileLength,
			int blockIndex, int blockCount) {
		long length;
		// On the last block this is the number of bytes still unread, which equals the block's
		// size when called at its start.
		if (blockIndex + 1 == blockCount) {
			length = fileLength - hasReadBytes;
		} else {
			length = BLOCK_SIZE;
		}
		return length;
	}

	public static byte[] getCheckSums(String[] checkSums) {
		// Each decoded checksum is copied into its own 20-byte slot, so three checksums fill a
		// 60-byte array.
		byte[] checkSumBytes = new byte[checkSums.length * 20];
		for (int i = 0; i < checkSums.length; i++) {
			byte[] checkSum = urlsafeDecode(checkSums[i]);
			System.arraycopy(checkSum, 0, checkSumBytes, i * 20,
					checkSum.length);
		}
		return checkSumBytes;
	}

	public static String urlsafeEncodeString(byte[] source) {
		return new String(urlsafeEncodeBytes(source));
	}

	public static String urlsafeEncode(String source) {
		return new String(urlsafeEncodeBytes(source.getBytes()));
	}

	public static byte[] urlsafeEncodeBytes(byte[] source) {
		int len = source.length;
		byte[] ret;
		if (len % 3 == 0) {
			ret = Base64.encode(source, Base64.URL_SAFE | Base64.NO_WRAP);
		} else {
			ret = Base64.encode(source, Base64.URL_SAFE | Base64.NO_WRAP);
			// Appends one or two '=' to reach a multiple of 4; an 18-byte result, for example,
			// gets two.
			if (ret.length % 4 != 0) {
				int needPad = 4 - ret.length % 4;
				byte[] tmp = new byte[ret.length + needPad];
				System.arraycopy(ret, 0, tmp, 0, ret.length);
				tmp[ret.length] = '=';
				if (needPad > 1) {
					tmp[ret.length + 1] = '=';
				}
				ret = tmp;
			}
		}
		return ret;
	}

	public static byte[] urlsafeDecode(String source) {
		return Base64.decode(source, Base64.URL_SAFE | Base64.NO_WRAP);
	}

}
