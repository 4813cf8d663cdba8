/*
 * Static helpers for file work on Android: splitting a path at its last slash, checking and
 * creating files, recursive deletion and search, reading and writing strings through app-private
 * storage or plain streams, and copying bundled assets into the app's files directory.
 * seperateDirAndFileName underlies the existence check, path-based creation and file search. An
 * instance adds helpers rooted at a dld folder inside the files directory, held in SDPATH.
 * CreateSDDir makes that folder with mkdirs, and CreateSDFile and CreateFile need it to exist
 * before they can create anything.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	private static final String TAG = FileUtils.class.getSimpleName();
	/**
	 * Always ends in a slash, so the instance methods append names directly; e.g. a files dir of
	 * /data/x/files gives /data/x/files/dld/.
	 */
	private String SDPATH;
	private File file = null;

	public FileUtils(Context context) {
		SDPATH = context.getFilesDir().getAbsolutePath() + "/dld/";
	}

	/**
	 * 判定文件是否存在
	 * 
	 * @param filePath
	 *            路径加文件名
	 * @return true为存在，false为不存在
	 */
	public static boolean IsFileExists(String filePath) {
		// A path with no slash yields null here, so it is reported as missing without touching the
		// disk; otherwise the parent folder is checked before the full path.
		String[] files = seperateDirAndFileName(filePath);
		if (files != null) {
			File dir = new File(files[0]);
			if (dir.exists())
				return new File(filePath).exists();
		}
		return false;
	}

	/**
	 * 根据路径删除文件
	 * 
	 * @param curFile
	 */
	public static void deleteFiles(File curFile) {
		if (null == curFile || !curFile.exists()) {
			return;
		}
		// Depth-first: children are removed before their folder, since File.delete does not remove
		// a non-empty directory.
		if (curFile.isDirectory()) {
			File[] files = curFile.listFiles();
			// listFiles can return null on an I/O error, which is treated here as having no
			// children.
			if (null != files) {
				for (File f : files) {
					deleteFiles(f);
				}
			}
		}
		curFile.delete();
	}

	/**
	 * 根据路径删除文件
	 * 
	 * @param path
	 */
	public static void deleteFiles(String path) {
		// Goes through IsFileExists, so a path without any slash is never deleted.
		if (IsFileExists(path)) {
			File curFile = new File(path);
			if (curFile.isDirectory()) {
				File[] files = curFile.listFiles();
				for (File f : files) {
					deleteFiles(f);
				}
			}
			curFile.delete();
		}
	}

	/**
	 * 在相对地址中新建文件
	 * 
	 * @param dir
	 *            文件相对路径
	 * @param fileName
	 *            文件名
	 * @return 新建的文件
	 */
	public static File createNewFile(String dir, String fileName) {
		// mkdir makes only the last folder level, so the parent of dir must already exist. The
		// returned File is just a path; nothing is created on disk for fileName.
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdir();
		}
		return new File(file, fileName);
	}

	/**
	 * 根据绝对地址新建文件
	 * 
	 * @param filePath
	 *            文件的绝对地址
	 * @return 新建的文件
	 */
	public static File createNewFile(String filePath) {
		// filePath must contain a slash, otherwise seperateDirAndFileName returns null and
		// indexing it throws NullPointerException. As in the two-argument form, only the folder is
		// made, not the file.
		String[] f = seperateDirAndFileName(filePath);
		File file = new File(f[0]);
		if (!file.exists()) {
			file.mkdir();
		}
		return new File(f[0], f[1]);
	}

	/**
	 * 按照"/"从最后拆分地址中的文件名和文件夹位置
	 * 
	 * @param filePath
	 * @return [0]为文件夹位置，[1]为文件名；不含"/"时为null
	 */
	public static String[] seperateDirAndFileName(String filePath) {
		// Splits at the last slash, which goes into neither part: /data/files/a.txt gives
		// [/data/files, a.txt]. A null filePath throws NullPointerException at contains.
		String[] f = new String[2];
		if (!filePath.contains("/"))
			return null;
		String name = "";
		String path = "";
		int pos = filePath.lastIndexOf("/");
		name = filePath.substring(pos + 1);
		path = filePath.substring(0, pos);
		f[0] = path;
		f[1] = name;
		return f;
	}

	public class SeperateFile {
		String name;
		String path;
	}

	/**
	 * 方法描述： readInStream方法
	 * 
	 * @param ：
	 *            Context context 上下文
	 * @param ：
	 *            String fileName 文件名称
	 * @return：String 内容
	 */
	public static String readInStream(Context context, String fileName) {
		FileInputStream inStream = null;
		try {
			// openFileInput takes a bare name inside the app's private files directory. Chunks are
			// gathered in memory and decoded with the platform default charset; if opening or
			// reading throws IOException the method returns null.
			inStream = context.openFileInput(fileName);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = inStream.read(buffer, 0, buffer.length)) != -1) {
				outStream.write(buffer, 0, length);
			}
			outStream.close();
			inStream.close();
			return outStream.toString();
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * 方法描述： outputStream方法 ：
	 * 
	 * @param ：Context
	 *            context 上下文
	 * @param ：String
	 *            fileName 文件名称
	 * @param ：String
	 *            content 内容
	 * @param ：int
	 *            mode 模式
	 * @return：void
	 */
	public static void outputStream(Context context, String fileName, String content,
			int mode) {
		FileOutputStream fileOutputStream;
		try {
			// mode goes to openFileOutput as is, such as Context.MODE_PRIVATE to replace the file
			// or Context.MODE_APPEND to add to it. Text is encoded with the platform default
			// charset.
			fileOutputStream = context.openFileOutput(fileName, mode);
			fileOutputStream.write(content.getBytes());
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * 将字符串写入到文本文件中
	 * 
	 * @param curFile
	 * @param str
	 * @param isAppend
	 */
	public static void saveToFile(File curFile, String str, boolean isAppend) {
		FileOutputStream fos = null;
		try {
			// isAppend true adds to the end of an existing file; false truncates it first.
			fos = new FileOutputStream(curFile, isAppend);
			// 将要写入的字符串转换为byte数组
			byte[] bytes = str.getBytes();
			fos.write(bytes); // 将byte数组写入文件
			fos.close(); // 关闭文件输出流
		} catch (IOException e) {

		}
	}

	/**
	 * 向SD卡写入文件
	 * 
	 * @param fileName
	 * @param str
	 * @return
	 */
	public static boolean saveFileToSDCard(String fileName, String str) {
		// Writes to the root of external storage, replacing any file of that name. The result is
		// false only when opening or writing throws.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			File sdFile = new File(sdCardDir, fileName);
			FileOutputStream out;
			try {
				out = new FileOutputStream(sdFile);
				out.write(str.getBytes());
				out.close();
			} catch (FileNotFoundException e) {
				return false;
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 更改文件名
	 * 
	 * @param originName
	 * @param newName
	 */
	public static void renameFile(String originName, String newName) {
		File originFile = new File(originName);
		File newFile = new File(newName);
		originFile.renameTo(newFile);
	}

	/**
	 * 从assets下拷贝文件夹到getFielsDir()中
	 * 
	 * @param context
	 * @param assetPath
	 * @throws IOException
	 */
	public static void copyAssetDirToFiles(Context context,
			String assetPath) throws IOException {
		// Mirrors the asset tree under getFilesDir. mkdir makes one level, which works for nested
		// folders because each recursive call runs after its parent folder was made.
		// AssetManager.list returning an empty array marks a plain file. Example: for web holding
		// js/a.js, files/web is made; list(web/js) is non-empty, so the call recurses and makes
		// files/web/js; list(web/js/a.js) is empty, so that file is copied.
		File dir = new File(context.getFilesDir().getAbsoluteFile() + "/"
				+ assetPath);
		dir.mkdir();

		AssetManager asset = context.getAssets();
		String[] childFileNames = asset.list(assetPath);
		for (String childName : childFileNames) {
			String filePath = assetPath + "/" + childName;
			String[] childFilePaths = asset.list(filePath);
			if (childFilePaths.length == 0) {// 如果是文件，生成文件
				copyAssetFileToFiles(context, filePath);
			} else {// 如果是文件夹，递归查询其内容
				copyAssetDirToFiles(context, filePath);
			}

		}
	}

	/**
	 * 从assets拷贝单个文件到getFielsDir()中
	 * 
	 * @param context
	 * @param filename
	 * @throws IOException
	 */
	public static void copyAssetFileToFiles(Context context,
			String filename) throws IOException {
		InputStream is = context.getAssets().open(filename);
		int size = is.available();

		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();

		// The target keeps the asset's relative path under getFilesDir, so its folder must already
		// exist, as copyAssetDirToFiles ensures.
		File of = new File(context.getFilesDir() + "/" + filename);
		of.createNewFile();
		FileOutputStream os = new FileOutputStream(of);
		os.write(buffer);
		os.close();
	}

	/**
	 * 寻找包含filename的dirPath路径下的文件
	 * @param filename
	 * @param dirPath
	 * @return
	 */
	public static File findFilePath(String filename, String dirPath) {
		File res = null;
		File f = new File(dirPath);
		// A dirPath that is not an existing folder yields null.
		if (f.isDirectory() && f.exists()) {
			for (File fi : f.listFiles()) {
				if (fi.isDirectory()) {
					// Each later match overwrites res, so the match from the last entry scanned
					// wins; a subtree without a match leaves res as it was.
					File sub = findFilePath(filename, fi.getAbsolutePath());
					if (sub != null) {
						res = sub;
					}
				} else {
					String[] file = seperateDirAndFileName(fi.getAbsolutePath());
					// Matches a substring of the file's name only, not its folder: filename log
					// matches both app.log and login.txt.
					if (file[1].contains(filename)) {
						res = fi;
					}
				}
			}
		}
		return res;
	}

	
	/**
	 * 寻找包含filename的dirPath路径下的短目录
	 * @param filename
	 * @param dirPath
	 * @return
	 */
	public static File findDirectory(String filename, String dirPath) {
		File res = null;
		File f = new File(dirPath);
		if (f.isDirectory() && f.exists()) {
			for (File fi : f.listFiles()) {
				if (fi.isDirectory()) {
					File sub = findDirectory(filename, fi.getAbsolutePath());
					if (sub != null) {
						res = sub;
					}
					// Checked after the recursion, so this folder replaces any deeper match inside
					// it. The test uses the whole absolute path: for dirPath /a holding /a/x/y and
					// filename x, the recursion returns /a/x/y, then /a/x itself wins.
					if(fi.getAbsolutePath().contains(filename)){
						res = fi;
					}
				} 
			}
		}
		return res;
	}
	
	/**
	 * Copies in 1024-byte chunks, so memory use does not grow with file size; des is created or
	 * truncated.
	 */
	public static void copyFile(File src, File des) throws IOException {
        FileInputStream fis = new FileInputStream(src);
        FileOutputStream fos = new FileOutputStream(des);
        byte[] bt = new byte[1024];
        int c;
        while ((c = fis.read(bt)) != -1) {
            fos.write(bt, 0, c);
        }
        fis.close();
        fos.close();
    }

	public String GetSDPATH() {
		return SDPATH;
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public File CreateSDFile(String fileName) throws IOException {
		// The dld folder must exist, otherwise createNewFile throws IOException. An existing file
		// is left as is and returned.
		File file = new File(SDPATH + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public File CreateSDDir(String dirName) {
		// mkdirs also makes dld and download, e.g. dirName app gives dld/download/app; File
		// collapses the doubled slash after dld.
		File dir = new File(SDPATH + "/download/" + dirName + "/");
		dir.mkdirs();
		return dir;
	}

	/**
	 * 在指定目录下创建文件
	 * 
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public File CreateFile(String fileName) throws IOException {
		// The file sits in a folder of its own name, e.g. app gives dld/download/app/app, so
		// CreateSDDir with the same name must run first, or createNewFile throws IOException.
		File file = new File(SDPATH + "/download/" + fileName + "/" + fileName
				+ "");
		file.createNewFile();
		return file;
	}

	public long getFileSizes(String fileName) throws IOException {
		FileInputStream fis = null;
		// The size comes from available on a fresh stream of dld/fileName; a missing file throws
		// FileNotFoundException.
		File file = new File(SDPATH + fileName);
		fis = new FileInputStream(file);
		return fis.available();
	}

}
