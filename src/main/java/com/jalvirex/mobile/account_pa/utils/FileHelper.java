/*
 * Reads a whole file into memory and returns it as a Base64 string, and checks whether a path
 * exists.
 */
package com.jalvirex.mobile.account_pa.utils;

import Decoder.BASE64Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件转换工具类<br/>
 * Base64编码
 * 
 */
public class FileHelper {

	/**
	 * 将文件进行Base64编码
	 * 
	 * @param path
	 *            文件路径
	 * @return Base64编码字符串，文件不存在时为空串
	 * @throws IOException
	 */
	public static String encodeBase64File(String path) throws IOException {
		File file = new File(path);
		if (!file.exists())
			return "";
		FileInputStream inputFile = new FileInputStream(file);
		// The buffer is sized to the full file length, so the entire file sits in memory before
		// encoding.
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return new BASE64Encoder().encode(buffer);
	}

	public static boolean fileIsExists(String strFile) {
		File f = new File(strFile);
		// exists is also true for directories, so this tells whether anything is at the path, not
		// only a regular file.
		if (!f.exists()) {
			return false;
		}
		return true;
	}
}
