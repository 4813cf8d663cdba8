/*
 * Receives the module request result with two module lists, plus a separate update-check result
 * with a flag and message.
 */
package com.pingan.core.happy.listener;

import com.pingan.core.happy.entity.ModuleInfo;

import java.util.ArrayList;

public interface ModulesRequestListener {
	void onRequestFinish(int code, ArrayList<ModuleInfo> moduleList, ArrayList<ModuleInfo> allModuleList);

	void onCheckFinish(int updateFlag, String message);
}
