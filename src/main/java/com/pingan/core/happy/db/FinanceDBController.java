/*
 * Lazily builds one shared holder for the three table DAOs, all created from the application
 * context and the static handler. setHandler must be called before the first getInstance. The
 * constructor copies sHandler into each DAO, so later calls to setHandler do not reach DAOs
 * already built.
 */
package com.pingan.core.happy.db;

import android.content.Context;
import android.os.Handler;

import com.pingan.core.happy.AppGlobal;

public class FinanceDBController {
    private static Handler sHandler;
    private static FinanceDBController sInstance;
    private FinanceConfigDao mFinanceConfigDao;
    private ModuleDao mModuleDao;
    private WebCacheDao mWebCacheDao;

    private FinanceDBController() {
        super();
        Context context = AppGlobal.getInstance().getApplicationContext();
        this.mFinanceConfigDao = new FinanceConfigDao(context, sHandler);
        this.mModuleDao = new ModuleDao(context, sHandler);
        this.mWebCacheDao = new WebCacheDao(context, sHandler);
    }

    public static FinanceDBController getInstance() {
        if (FinanceDBController.sInstance == null) {
            Class<FinanceDBController> lock = FinanceDBController.class;
            synchronized (lock) {
                // Checked again inside the class lock so that concurrent first callers construct
                // only one instance.
                if (FinanceDBController.sInstance == null) {
                    FinanceDBController.sInstance = new FinanceDBController();
                }
            }
        }

        return FinanceDBController.sInstance;
    }

    public static void setHandler(Handler handler) {
        FinanceDBController.sHandler = handler;
    }

    public FinanceConfigDao getFinanceConfigDao() {
        return this.mFinanceConfigDao;
    }

    public ModuleDao getModuleDao() {
        return this.mModuleDao;
    }

    public WebCacheDao getWebCacheDao() {
        return this.mWebCacheDao;
    }
}
