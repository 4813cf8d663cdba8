/*
 * A single callback that carries the check's code together with the download address, size text
 * and message.
 */
package com.pingan.core.happy.listener;

/**
 * Result of the app version check: -1 failed, 0 up to date, 1 optional update, 2 forced update.
 */
public interface AppUpgradeListener {
	void onCheckFinish(int code, String downloadUrl, String appSize, String message);
}
