package com.pingan.core.happy.entity;

import android.text.TextUtils;

import com.pingan.core.happy.AppGlobal;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.utils.FileUtil;

/**
 * 模块的基本信息
 */
public class ModuleInfo {

	/** 模块id **/
	private String mid;
	/** 模块名称 **/
	private String name;
	/** 版本号 **/
	private String version;

	/** 模块下载地址 **/
	private String downloadUrl;
	/** 模块类型 **/
	private ModuleType type = ModuleType.App;



	public String getAbsolutePath(String relativePath) {
		StringBuilder stringBuilder = new StringBuilder(String.valueOf(AppGlobal.getInstance().getWebroot())).append("/").append(this.mid);
		return FileUtil.splitJointPath(stringBuilder.toString(), relativePath);
	}

	public String getFileAbsolutePath(String relativePath) {
		String testUrl = PAHappy.getInstance().getmTestUrl();
		// When PAHappy has a non-empty test URL, the result ignores this module's mid and the web
		// root, uses PAHappy's last module id instead, and appends relativePath with no separator.
		if (!TextUtils.isEmpty(testUrl)) {
			return testUrl + PAHappy.getInstance().getLastModuleId() + relativePath;
		}else {
			return "file://"+getAbsolutePath(relativePath);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public ModuleType getType() {
		return type;
	}

	public void setType(ModuleType type) {
		this.type = type;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String toString() {
		return "ModuleInfo [mid=" + mid + ", name=" + name + ", version=" + version + ", downloadUrl=" + downloadUrl + ", type=" + type + "]";
	}

	public static enum ModuleType {
		Core, App
	}

	/**
	 * 和另一个ModuleInfo比较版本版本号（按字符串比较）
	 * 
	 * @param moduleInfo
	 * @return 0 版本号相同或无法比较，负数 本版本低于另一个版本，正数 本版本高于另一个版本
	 */
	public int compareVersion(ModuleInfo moduleInfo) {
		int result = 0;
		if (moduleInfo != null) {
			String version = moduleInfo.getVersion();
			if (this.version != null && version != null) {
				// String.compareTo is lexicographic, so "1.10" sorts below "1.9" because '1' < '9'
				// at index 2; result stays 0 when either version is null.
				result = this.version.compareTo(version);
			}
		}
		return result;
	}

}
