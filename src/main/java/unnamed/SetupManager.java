/*
 * Loads the user's settings into SetupData's shared instance. If no settings file exists,
 * readSetupData builds defaults with Wi-Fi-only download on; otherwise it restores the serialized
 * object from the file.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class SetupManager {
	private static SetupManager mInstance = null;
	
	private File mFile = null;
	
	private SetupManager () {
		
	}
	
	public static synchronized SetupManager getInstance () {
		if (mInstance == null) {
			mInstance = new SetupManager ();
		}
		
		return mInstance;
	}
	
	/**
	 * 读取用户设置信息
	 */
	public synchronized void readSetupData (Context context) {
		if (mFile == null) {
			mFile = new File (SetupData.SetupFilePath);
		}
		
		if (!mFile.exists()) {
			SetupData.init(context);
			SetupData.getInstance().setOnlyWifiDown(true);
		} else {
			SetupData sd = (SetupData) ToastUtils.deserialize(SetupData.SetupFilePath);
			if (sd != null)
			{
				// A stored refresh frequency of 10 is changed to 5 and saved back, so later loads
				// read 5 directly.
				if( sd.getFreshFrequency() == 10)
				{
					sd.setFreshFrequency(5);
					ToastUtils.serialize(sd, SetupData.SetupFilePath);
				}
			}
			SetupData.setInstance(sd);
		}
		
		// Covers a file that exists but deserializes to null, which set a null instance just
		// above.
		if (SetupData.getInstance() == null) {
			SetupData.init(context);
		}
	}
}
