/*
 * A single callback that gives the init task's result code.
 */
package com.pingan.core.happy.listener;

/**
 * Told when the init task ends: 0 done, 1 module config failed, 2 exception.
 */
public interface CheckInitAppListener {
	void onInitCompleted(int code);
}
