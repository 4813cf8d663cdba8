/*
 * Shared base for the push agents. A subclass gets a token from its SDK; dealPushMsg stores it and
 * triggers registDevice, which posts the token and user details to the app server through
 * doRequest. init must run first, because it sets mContext, the "xginfo" preferences and
 * mRegFailHandler, a main-looper Handler that drives retries. Message 1 calls the subclass's
 * register() for a new token and message 2 re-runs registDevice(). Failed server requests re-post
 * through that handler up to MAX_REPEAT_COUNT times. showNotify and showNotification decide
 * whether and how an incoming push is displayed.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.easeui.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.next.DeviceUtil;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.service.cache.CacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送Agent基类
 */
public abstract class BasePushAgent implements PushClient {
    private static final String TAG = "BasePushAgent";

    /**
     * Result codes passed to dealPushMsg; only SUCCESS_CODE stores a new token.
     */
    public static final int ERROR_CODE = 0;
    public static final int SUCCESS_CODE = 1;

    public SharedPreferences sharedPreferences;
    /**
     * Set true by a subclass's register() and false by its ungister() or stop().
     */
    protected boolean isOpen;
    public Context mContext;
    /**
     * Each subclass's init sets this to 1, 2 or 3, the same codes PushAgentSelector uses to pick
     * the agent.
     */
    protected int mDeviceType;
    //重连
    private static int MAX_REPEAT_COUNT = 2;
    /**
     * Static, so one failure counter is shared by every agent. With MAX_REPEAT_COUNT 2, failures
     * one and two each schedule a retry, and failure three resets the counter to 0 without
     * retrying. Nothing else resets it.
     */
    private static int currentRepeatCount = 0;
    public Handler mRegFailHandler;

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void init(Context context) {
        mContext = context;
        sharedPreferences = mContext.getSharedPreferences("xginfo",
                Context.MODE_PRIVATE);
        // The handler is created only once per agent, so a repeated init keeps the existing
        // handler and any messages already queued on it.
        if (mRegFailHandler == null) {
            // Bound to the main looper, so delayed retries run on the main thread whichever thread
            // posted them.
            mRegFailHandler = new Handler(MyApplication.get().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Message 2 re-sends server registration with the stored token; message 1 asks
                    // the push SDK for a token again.
                    if (msg.what == 2) {
                        registDevice();
                    } else if (msg.what == 1) {
                        register();
                    }
                }
            };
        }
    }

    @Override
    public void clearNotification(Context context, int notifyId) {
    }

    /**
     * 处理推送注册结果
     */
    public void dealPushMsg(int resultCode, final String token) {
        // Before init, mContext is null and the result is silently dropped.
        if (mContext != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Pending retries are cleared first, so this result replaces any scheduled
                    // retry instead of adding a second one.
                    mRegFailHandler.removeMessages(1);
                    mRegFailHandler.removeMessages(2);
                    if (SUCCESS_CODE == resultCode) {
                        // The current token and channel type move into the "old" keys before the
                        // new ones are written, so buildParam can report the previous token.
                        // Example: stored deviceid "A" and new token "B" give olddeviceid "A" and
                        // deviceid "B".
                        String confirmDeviceId = sharedPreferences.getString("deviceid", "");
                        String channelType = sharedPreferences.getString("newchanneltype", "");
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("olddeviceid", confirmDeviceId);
                        editor.putString("deviceid", token);
                        editor.putString("oldchanneltype", channelType);
                        editor.putString("newchanneltype", PushUtils2.getDeviceType() + "");
                        editor.commit();

                        UserManager.getInstance().setDeivceId(token);
                        CacheManager.getRegisterInfo(mContext);
                        // Once the token is stored, server registration is queued at once on the
                        // handler.
                        mRegFailHandler.sendEmptyMessage(2);
                    } else {
                        // On failure with no known device id, fetching a token is retried after 20
                        // s; if an id already exists, the server is registered with that id
                        // straight away.
                        if (TextUtils.isEmpty(UserManager.getInstance().getDeivceId())) {
                            mRegFailHandler.sendEmptyMessageDelayed(1, 20 * 1000);
                        } else {
                            mRegFailHandler.sendEmptyMessage(2);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 注册
     */
    public void registDevice() {
        Log.i("test", "registDevice");
        // An empty userId makes buildParam fall back to UserManager's user id, and no callback is
        // passed.
        registDevice("", null);
    }

    /**
     * 注册设备
     */

    public void registDevice(String userId, SuccessCallback callback) {
        if (mContext != null) {
            Map<String, String> params = buildParam(userId);
            Log.i("test", "registDevice params = " + params);
            doRequest(params, (UserManager.getInstance().isLogin()) ? ApiUrls2.JRJ_REGIST_LOGIN : ApiUrls2.JRJ_REGIST_OPENAPP, callback);
        }
    }

    /**
     * 注销
     */
    public void unRegistDevice(String deviceToken, String userId) {
        if (mContext != null) {
            // The base parameters are built first and then overwritten with the given token, user
            // id and the not-logged-in user type "23".
            Map<String, String> params = buildParam("");
            params.put("deviceToken", PushUtils2.encode(deviceToken));
            params.put("userId", userId);
            params.put("userType", "23");
            Log.i("test", "unRegistDevice params = " + params);
            doRequest(params, ApiUrls2.JRJ_REGIST_LOGINOUT, null);
        }
    }

    /**
     * Returns false only for a chat push (msgType 9) whose dataId matches the user of the chat
     * open while the app is in the foreground. Empty content, unparsable JSON or any other message
     * returns true.
     */
    public boolean showNotify(Context context, String customContent) {
        boolean flag = true;
        if (!TextUtils.isEmpty(customContent)) {
            try {
                JSONObject json = new JSONObject(customContent);
                JSONObject extendJson = json.optJSONObject("pushExtendContentJson");
                //普通聊天消息处理
                if (extendJson != null
                        && 9 == extendJson.optInt("msgType")
                        && ChatManager.getInstance().isChating()
                        && PushUtils2.isAppOnForeground(context)
                        && ChatManager.getInstance().getCurreMessageUser() != null) {
                    String userId = ((ChatUser) ChatManager.getInstance().getCurreMessageUser()).getUserId();
                    String contentId = extendJson.optString("dataId");
                    // optString yields an empty string when dataId is absent, so equals can be
                    // called without a null check.
                    if (contentId.equals(userId)) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public void showNotification(Context context, String title, String content, String customContent) {
        Log.i("test", "title = " + title + ", content = " + content);
        try {
            JSONObject extendJson = null;
            // msgType stays 0 when customContent is empty or lacks pushExtendContentJson.
            int msgType = 0;
            if (!TextUtils.isEmpty(customContent)) {
                JSONObject json = new JSONObject(customContent);
                extendJson = json.optJSONObject("pushExtendContentJson");
                if (extendJson != null) {
                    msgType = extendJson.optInt("msgType");
                }
            }
            Intent notificationIntent = new Intent();
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setClass(context, MainActivity.class);
            notificationIntent.putExtra("pushflag", 1);
            notificationIntent.putExtra("customcontent", customContent);
            notificationIntent.putExtra("title", (CharSequence) "Demo Markets");
            notificationIntent.putExtra("content", content);

            // The time-based request code gives each notification its own PendingIntent, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification. The
            // int cast keeps the low 32 bits.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_NOTIFICATION);
            // setDefaults replaces the flags rather than adding to them, so the later DEFAULT_ALL
            // is the value that takes effect.
            mBuilder.setAutoCancel(true).setDefaults(Notification.DEFAULT_VIBRATE)
                    .setContentTitle("Demo Markets").setContentText(content)
                    .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher1).setTicker(content)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content));
            Notification n = mBuilder.build();

            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The default notification sound is played separately through MediaPlayer only when
            // the system stream volume is nonzero. A playback error is printed and does not stop
            // the notification.
            if (audio.getStreamVolume(AudioManager.STREAM_SYSTEM) != 0) {
                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(context, uri);
                    mp.prepare();
                    mp.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //msgType 为 3 或 15 时以 dataId 作为通知 id
            if (3 == msgType || 15 == msgType) {
                notificationManager.notify(String.valueOf(msgType), extendJson.optInt("dataId"), n);
            } else {
                notificationManager.notify(String.valueOf(msgType), (int) System.currentTimeMillis(), n);
            }

            // 发送本地接收到新消息的广播
            Intent localIntent = new Intent("JRJ_new_message_sx");
            context.sendBroadcast(localIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the form parameters shared by registration and unregistration.
     */
    private Map<String, String> buildParam(String userId) {
        Map<String, String> params = new HashMap<String, String>();

        String olddeviceid = sharedPreferences.getString("olddeviceid", "");
        // The device id comes from UserManager first. If that is empty, the XG token is used and
        // cached back into UserManager; if that is also empty, "".
        String deviceId = UserManager.getInstance().getDeivceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = XGPushConfig.getToken(mContext);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            } else {
                UserManager.getInstance().setDeivceId(deviceId);
            }
        }
        String oldchanneltype = sharedPreferences.getString("oldchanneltype", "");
        // When an old token exists but no old channel type was saved, a client version code of 31
        // or lower, or an unparsable one, defaults it to "1". Example: "30" gives "1" and "40"
        // leaves "".
        if (!TextUtils.isEmpty(olddeviceid) && TextUtils.isEmpty(oldchanneltype)) {
            try {
                if (Integer.parseInt(DeviceUtil.mClientVersionCode) <= 31) {
                    oldchanneltype = "1";
                }
            } catch (Exception e) {
                oldchanneltype = "1";
            }

        }

        // An unchanged token clears both old fields. Example: olddeviceid "B" and deviceId "B"
        // send "" for both.
        if (deviceId.equals(olddeviceid)) {
            olddeviceid = "";
            oldchanneltype = "";
        }

        // Encoding happens after the comparison, so the comparison uses the raw tokens.
        olddeviceid = PushUtils2.encode(olddeviceid);
        deviceId = PushUtils2.encode(deviceId);

        params.put("oldDeviceToken", olddeviceid);
        params.put("deviceToken", deviceId);
        params.put("oldChannelType", oldchanneltype);
        params.put("newChannelType", sharedPreferences.getString("newchanneltype", ""));
        params.put("deviceType", "3");

        // An explicit userId takes precedence; otherwise the logged-in user's id is used if
        // present, and if neither exists the key is omitted.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        } else if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            params.put("userId", UserManager.getInstance().getUserId());
        }

        params.put("appName", PushUtils2.getPushAppName());
        // User type codes: "23" not logged in, "20" logged-in non-tougu user, and for tougu users
        // "22" when getType() is 2, otherwise "24".
        if (!UserManager.getInstance().isLogin()) {
            params.put("userType", "23"); // 未登录
        } else {
            if (UserManager.getInstance().isTougu()) {
                if (2 != UserManager.getInstance()
                        .getTouguUserBean().getType()) {
                    params.put("userType", "24");
                } else {
                    params.put("userType", "22");
                }
            } else {
                params.put("userType", "20"); // 注册用户
            }
        }
        params.put("productId", "1");
        return params;
    }

    /**
     * Sends the parameters with method code 1 and parses the reply as ApiResponse. Failures
     * schedule retries on mRegFailHandler; successes are logged and may invoke the callback.
     */
    private void doRequest(Map<String, String> params, final String url, final SuccessCallback callback) {

        JsonRequest<ApiResponse> request = new JsonRequest<ApiResponse>(
                1, url, params, new RequestHandlerListener<ApiResponse>(
                mContext) {

            @Override
            public void onStart(Request request) {

                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {

                super.onEnd(request);
            }

            @Override
            public void onFailure(String tag, int code, String msg,
                                  Object rawResult) {

                int what;
                String funName;
                // Logout is told apart from registration by URL equality, which selects both the
                // retry message and the log label.
                if (ApiUrls2.JRJ_REGIST_LOGINOUT.equals(url)) {
                    what = 3;
                    funName = "unRegistDevice";
                } else {
                    what = 2;
                    funName = "registDevice";
                }

                PointLogManager.getInstance().addPointLog(funName + " fail", "0");
                Logger2.info(TAG, "code = " + code + ", obj = " + rawResult);
                PointLogManager.getInstance().addLog("20004", url, code + "", funName + " fail");

                // Retries fire 20 s later on the shared counter; see currentRepeatCount for the
                // sequence.
                if (currentRepeatCount < MAX_REPEAT_COUNT) {
                    currentRepeatCount++;
                    mRegFailHandler.sendEmptyMessageDelayed(what, 20 * 1000);
                } else {
                    currentRepeatCount = 0;
                }
            }

            @Override
            public void onSuccess(String tag, ApiResponse obj) {
                String funName;
                if (ApiUrls2.JRJ_REGIST_LOGINOUT.equals(url)) {
                    funName = "unRegistDevice";
                } else {
                    funName = "registDevice";
                }
                PointLogManager.getInstance().addLog("20004", url, obj.getRet(), funName + " success");
                // With a callback, it runs only when ret is "1"; without one, a success point log
                // is written instead.
                if (callback != null) {
                    if ("1".equals(obj.getRet())) {
                        callback.onSuccess();
                    }
                } else {
                    PointLogManager.getInstance()
                            .addPointLog(funName + " success", "0");
                }
            }
        }, ApiResponse.class);
        RequestManager.init(mContext).send(request);

    }

}
