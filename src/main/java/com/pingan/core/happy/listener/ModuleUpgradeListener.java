/*
 * Reports the start of a module upgrade and its end, passing the affected ModuleInfo with the
 * result.
 */
package com.pingan.core.happy.listener;

import com.pingan.core.happy.entity.ModuleInfo;

/**
 * Module package download and unpack; code 0 is success, 1 failure.
 */
public interface ModuleUpgradeListener {
	void onUpgradeStart();

	void onUpgradeFinish(int code, String message, ModuleInfo moduleInfo);
}
