/*
 * Runs app start-up on a worker thread. It hands the shared Handler to FinanceDBController before
 * the first getInstance call, loads module config, then unpacks bundled modules. The listener gets
 * 0 on success, 1 when module config fails and 2 on any exception.
 */
package com.pingan.core.happy;

import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.listener.CheckInitAppListener;
import com.pingan.core.happy.network.ModulesManager;

/**
 * 初始化App需要做的耗时操作,如创建数据库，解压模块包等
 * 通过此任务将初始化操作放到一个子线程中进行，避免阻塞主线程进入应用，
 * 也便于初始化完成时的提示以及错误情况的处理
 * 
 *
 */
public class InitTask extends Thread {
	private CheckInitAppListener mCheckInitAppListener;

	public InitTask(CheckInitAppListener checkInitAppListener){
		this.mCheckInitAppListener=checkInitAppListener;
	}
	@Override
	public void run() {
		try {
			FinanceDBController.setHandler(AppGlobal.getInstance().getHandler());
			FinanceDBController.getInstance();
			boolean initModuleConfig=PAHappy.getInstance().initModuleConfig();
			if (!initModuleConfig) {
				mCheckInitAppListener.onInitCompleted(1);
				return;
			}
			ModulesManager.getInstance().decompressPreInstalledModule(); // 解压内置的模块
			mCheckInitAppListener.onInitCompleted(0);
		} catch (Exception e) {
			e.printStackTrace();
			mCheckInitAppListener.onInitCompleted(2);
		}finally{
			// Drops the listener reference once a result has been delivered.
			mCheckInitAppListener=null;
		}
	}
}
