/*
 * Lazily created singleton that holds a fixed pool of three threads. Tasks beyond three wait in
 * the pool's unbounded queue and start in the order they were added.
 */
package com.pingan.core.happy.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the framework's background work (unzipping module packages).
 */
public class ThreadPoolManager {
	private static ThreadPoolManager sInstance;
	private final ExecutorService mPool = Executors.newFixedThreadPool(3);

	/**
	 * Synchronized so that two threads calling at once cannot create two pools.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (sInstance == null) {
			sInstance = new ThreadPoolManager();
		}
		return sInstance;
	}

	public void addTask(Runnable task) {
		mPool.execute(task);
	}
}
