/*
 * One callback per failing file, carrying the code, a message, the owning module if there is one,
 * and the file's path.
 */
package com.pingan.core.happy.listener;

import com.pingan.core.happy.entity.ModuleInfo;

/**
 * Told when a scanned module file fails its check (2: content changed); the module is null when
 * the file belongs to none of the known modules.
 */
public interface ModulesScanListener {
	void onModuleScanException(int code, String message, ModuleInfo moduleInfo, String filePath);
}
