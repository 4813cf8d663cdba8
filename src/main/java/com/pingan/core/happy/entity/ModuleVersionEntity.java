/*
 * Carries the version-check data for one module: its name, an update flag, the newest version's
 * download URL and number, and a local path. getModuleInfo turns this into a ModuleInfo so the
 * newest version can be compared with an installed module through ModuleInfo.compareVersion.
 */
package com.pingan.core.happy.entity;

public class ModuleVersionEntity {

	/** 模块唯一标识名称 **/
	private String modulesName;
	private String updateFlag;
	/** 模块最新版本下载地址 **/
	private String updateUrl;
	/** 模块最新版本号 **/
	private String lastVersion;
	/** 本地模块地址 **/
	private String localPath;

	public ModuleVersionEntity() {
		super();
	}

	/**
	 * localPath is left null here and is filled only through setLocalPath.
	 */
	public ModuleVersionEntity(String modulesName, String updateFlag, String updateUrl, String lastVersion) {
		super();
		this.modulesName = modulesName;
		this.updateFlag = updateFlag;
		this.updateUrl = updateUrl;
		this.lastVersion = lastVersion;
	}

	public ModuleInfo getModuleInfo() {
		// Only mid (from modulesName) and version (from lastVersion) are copied; name and
		// downloadUrl stay null, type stays App, and updateUrl is not carried over.
		ModuleInfo moduleInfo = new ModuleInfo();
		moduleInfo.setMid(this.modulesName);
		moduleInfo.setVersion(this.lastVersion);
		return moduleInfo;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getModulesName() {
		return modulesName;
	}

	public void setModulesName(String modulesName) {
		this.modulesName = modulesName;
	}

	public String getUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	@Override
	public String toString() {
		return "ModuleVersionEntity [modulesName=" + modulesName + ", updateFlag=" + updateFlag + ", updateUrl=" + updateUrl + ", lastVersion=" + lastVersion
				+ ", localPath=" + localPath + "]";
	}

}
