/*
 * Checks loaded web resources against an MD5 manifest. When config isCheckFileMD5 is "true",
 * loadManifest decrypts the manifests of the core module and the given module with an RSA public
 * key from config. It fills manifestMD5Map with absolute file paths and their digests.
 * onLoadResource only queues the path to a private HandlerThread, where ScanerHandler recomputes
 * the file's MD5. On a mismatch it reports code 2 to the listener with the matching module. close
 * quits that thread and clears the singleton so the next getInstance starts a new one.
 */
package com.pingan.core.happy;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.listener.ModulesScanListener;
import com.pingan.core.happy.log.PALog;
import com.pingan.core.happy.utils.FileUtil;
import com.pingan.core.happy.utils.MD5;
import com.pingan.core.happy.utils.RSA;

import java.io.IOException;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 模块扫描器:用于检测本地资源是否被篡改
 * 
 *
 */
public class ModulesScaner {
	private static final String TAG = ModulesScaner.class.getSimpleName();

	private static ModulesScaner sInstance;
	private HashMap<String, String> manifestMD5Map = new HashMap<String, String>();
	private ModuleInfo mCore;
	private ModuleInfo mCurrentModule;

	private Looper mScanerLooper;
	private ScanerHandler mScanerHandler;

	private static final int HANDLER_DO_LOADMANIFEST = 0;	//加载清单文件
	private static final int HANDLER_DO_ONLOADRESOURCE = 1;	//扫描加载的资源

	private ModulesScaner() {
		HandlerThread handlerThread = new HandlerThread(ModulesScaner.class.getSimpleName());
		handlerThread.setName("ModulesScaner");
		handlerThread.start();
		// getLooper waits until the started thread has prepared its Looper, so the handler below
		// always gets one.
		mScanerLooper = handlerThread.getLooper();
		mScanerHandler = new ScanerHandler(mScanerLooper);
	}

	public static ModulesScaner getInstance() {
		if (sInstance == null) {
			synchronized (ModulesScaner.class) {
				if (sInstance == null) {
					sInstance = new ModulesScaner();
				}
			}
		}
		return sInstance;
	}

	public void close() {
		if (mScanerLooper != null) {
			mScanerLooper.quit();
			mScanerLooper = null;
			// A second close on the same instance does nothing because mScanerLooper is already
			// null.
			sInstance = null;
		}
	}

	/**
	 * 初始化本地资源文件MD5清单
	 * 
	 * @param currentModule
	 *            当前模块
	 */
	public void loadManifest(ModuleInfo currentModule) {
		//是否检查MD5
		String IS_CHECK_FILEMD5 = PAConfig.getConfig("isCheckFileMD5");
		// Any other value, including a missing one, skips loading, so the map stays empty and
		// every later check finds no digest.
		if("true".equalsIgnoreCase(IS_CHECK_FILEMD5)) {
			mCore = FinanceDBController.getInstance().getModuleDao().getModule(		//获取core
					Constant.Json.COREMODULE_ID);
			mCurrentModule = currentModule;
			// Both manifests write into one map, so an absolute path listed by both keeps the
			// current module's digest.
			doLoadManifest(mCore);
			doLoadManifest(mCurrentModule);
		}
	}

	/**
	 * 资源加载的监听
	 * 
	 * @param filePath
	 *            加载资源的路径
	 */
	public void onLoadResource(String filePath) {
		// obtain sets this handler as the target, so the check runs on the scanner thread and this
		// call returns at once.
		Message message = Message.obtain(mScanerHandler);
		message.what = HANDLER_DO_ONLOADRESOURCE;
		message.obj = filePath;
		message.sendToTarget();
	}

	private ModulesScanListener modulesScanListener;

	public ModulesScanListener getModulesScanListener() {
		return modulesScanListener;
	}

	public void setModulesScanListener(ModulesScanListener modulesScanListener) {
		this.modulesScanListener = modulesScanListener;
	}

	private void doLoadManifest(ModuleInfo module) {
		String filePath = module.getAbsolutePath(PAConfig.getConfig(Constant.Config.MODULE_MANIFEST));
		long time = System.currentTimeMillis();
		String json = readManifest(filePath);
		PALog.i(TAG,
				"readManifest time:" + (System.currentTimeMillis() - time)
						+ "  " + filePath);
		// readManifest returns null for an empty manifest file, leaving this module with no
		// digests.
		if (null != json) {
			parseManifest(json, module);
		}

	}

	private String readManifest(final String filePath) {
		String manifestString = null;
		try {
			String encryptedString = FileUtil.readFileToString(filePath);
			if (!TextUtils.isEmpty(encryptedString)) {
				// 得到公钥
				RSAPublicKey publicKey = RSA.getPublicKey(
						PAConfig.getConfig(Constant.Config.RSA_MODULUS), 
						PAConfig.getConfig(Constant.Config.RSA_EXPONENT));
				// 解密
				manifestString = RSA.decryptByPublicKey(
						encryptedString.trim(), publicKey);
			}
		} catch (Exception e) {
			// Passes any read or decryption failure up through doLoadManifest to loadManifest's
			// caller.
			throw e;
		}
		
		return manifestString;
	}

	private void parseManifest(String json, ModuleInfo module) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<?> iterator = jsonObject.keys();
			if (null != iterator) {
				String key = null;
				String value = null;
				String absolutePath;
				while (iterator.hasNext()) {
					key = "" + iterator.next();
					value = jsonObject.optString(key);
					absolutePath = module.getFileAbsolutePath(key);
					//添加各模块的字符串清单
					manifestMD5Map.put(absolutePath, value);
				}
			}
		} catch (Exception e) {
			// rethrowUnchecked throws e itself, checked or not; the throw keyword here only
			// satisfies the compiler, since the call never returns.
			throw rethrowUnchecked(e);
		}
	}

	private void doOnLoadResource(String filePath) {
		String md5 = manifestMD5Map.get(filePath);
		if (TextUtils.isEmpty(md5)) {
			PALog.v(TAG, "文件清单中，找不到该文件的MD5值，则认为该文件不需要校验MD5:" + filePath);
		} else {
			// 计算 MD5值
			String newMD5 = calculationMD5(filePath);
			// 比较MD5值是否相等
			if (!md5.equals(newMD5)) {
				PALog.w(TAG, "资源被篡改：" + filePath);
				if (null != modulesScanListener) {
					// Core is tested first, so a path under both prefixes is reported against
					// core; a path under neither is reported with a null module.
					if (filePath.startsWith(mCore.getAbsolutePath(""))) {
						modulesScanListener.onModuleScanException(
								2,
								"资源被篡改", mCore, filePath);
					} else if (filePath.startsWith(mCurrentModule
							.getAbsolutePath(""))) {
						modulesScanListener.onModuleScanException(
								2,
								"资源被篡改", mCurrentModule, filePath);
					} else {
						modulesScanListener.onModuleScanException(
								2, "资源被篡改",
								null, filePath);
					}
				}
			} else {
				PALog.i(TAG, "资源扫描安全：" + filePath);
			}
		}
	}

	private String calculationMD5(String filePath) {
		if (filePath.startsWith("file://")) {
			filePath = filePath.replaceFirst("file://", "");
		}
		String md5Value = "";
		try {
			// On IOException the result stays "", which differs from any non-empty manifest
			// digest, so an unreadable file is reported as changed.
			md5Value = MD5.GetMD5Code(FileUtil.readStream(
					FileUtil.readFile(filePath)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return md5Value;
	}

	/**
	 * 获取文件对应的MD5值信息
	 * @param filePath 文件完整路径信息
	 * @return 该文件的MD5值
	 */
	public String getFileMD5(String filePath){
		return manifestMD5Map == null ? null  : 
			manifestMD5Map.get(filePath);
	}

	// 不声明受检异常而将其原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public final class ScanerHandler extends Handler {
		public ScanerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_DO_ONLOADRESOURCE:
				// Queued requests carrying this same path object are dropped, as it is checked now;
				// requests for other paths stay queued and are each checked in turn.
				removeMessages(HANDLER_DO_ONLOADRESOURCE, msg.obj);
				doOnLoadResource(msg.obj + "");
				break;
			}
		}

	}

}
