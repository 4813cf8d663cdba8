// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatCoreSDK (not served by any
// registry). The native video engine is not rebuilt: options are kept, no capture device is known
// to it, and a connection to the video server fails as when the server cannot be reached, so no
// log-in, room, recording or snapshot follows.
package com.bairuitech.anychat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AnyChatCoreSDK {
    public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();

    private static final Map<Integer, Object> options = new HashMap<Integer, Object>();
    private static AnyChatCoreSDK instance;

    public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();

    private AnyChatBaseEvent baseEvent;

    private AnyChatCoreSDK() {
    }

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (instance == null) {
            instance = new AnyChatCoreSDK();
        }
        return instance;
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        baseEvent = event;
    }

    public void SetRecordSnapShotEvent(AnyChatRecordEvent event) {
    }

    public void InitSDK(int osVersion, int flags) {
    }

    public static synchronized void SetSDKOptionString(int option, String value) {
        options.put(option, value);
    }

    public static synchronized void SetSDKOptionInt(int option, int value) {
        options.put(option, value);
    }

    public static synchronized int GetSDKOptionInt(int option) {
        Object value = options.get(option);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public String[] EnumVideoCapture() {
        return new String[0];
    }

    public String GetCurVideoCapture() {
        return "";
    }

    public void SelectVideoCapture(String name) {
    }

    public void Connect(String address, int port) {
        final AnyChatBaseEvent event = baseEvent;
        if (event != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    event.OnAnyChatConnectMessage(false);
                }
            });
        }
    }

    public void Login(String user, String password) {
    }

    public void EnterRoom(int roomId, String password) {
    }

    public void LeaveRoom(int roomId) {
    }

    public void Logout() {
    }

    public void UserCameraControl(int userId, int open) {
    }

    public void UserSpeakControl(int userId, int open) {
    }

    public void StreamRecordCtrlEx(int userId, int start, int flags, int param, String userStr) {
    }

    public void SnapShot(int userId, int flags, int param) {
    }
}
