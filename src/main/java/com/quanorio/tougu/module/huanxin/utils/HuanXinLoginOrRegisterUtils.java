/*
 * Manages the Hyphenate chat session for the logged-in app user. It fetches chat credentials from
 * a server, caches them under the "HXUser" preference key, logs in and out with retries, and opens
 * ChatActivity. The singleton from getInstance holds the DsShareUtils that every credential lookup
 * uses, so getInstance must run before any instance method. connectTouGu is the main entry: it
 * either sends the user to NewLoginActivity or goes through toChatWithTougu, which logs in with
 * the cached credentials or first has getHXUserInfo fetch them. setNotification sets how
 * notifications for incoming messages look and where they lead, and registers the message
 * listener.
 */
package com.quanorio.tougu.module.huanxin.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.module.huanxin.activity.ChatActivity;
import com.quanorio.tougu.module.huanxin.jsonbean.HXUser;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.DsShareUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import unnamed.JrjVolleyNet;
import unnamed.TextRequest;
import unnamed.UserManager;

public class HuanXinLoginOrRegisterUtils {

    /**
     * Created on the first getInstance call and reused afterwards; it also carries the retry
     * counters and the isFromAbout flag.
     */
    private static HuanXinLoginOrRegisterUtils instance = null;

    public static final String APP_CHANNELID = "demo";
    /**
     * Shared by both loginHX overloads. Each failed attempt increments it, and another attempt is
     * made while it is below 3; once it reaches 3 it resets to 0. A successful login does not
     * reset it, so a later series of failures starts from whatever count is left.
     */
    private int loginNum = 0;//记录登陆次数
    private int loginOutNum = 0;//记录登出次数

    /**
     * Set by connectTouGu and read in the asynchronous getHXUserInfo callback. When it is true, a
     * rejected credential response shows a busy toast and clears the flag, so the last caller's
     * value decides.
     */
    private boolean isFromAbout;

    /**
     * Static, but assigned only when the singleton is first created, using the context passed to
     * that first getInstance call; contexts passed in later calls are ignored.
     */
    private static DsShareUtils mDsShareUtils;

    public static HuanXinLoginOrRegisterUtils getInstance(Context context) {
        if (instance == null) {
            instance = new HuanXinLoginOrRegisterUtils();
            mDsShareUtils = new DsShareUtils(context);
        }
        return instance;
    }

    /**
     * 消息提示
     */
    public static void setNotification(final Context appContext) {
        Log.e("notification", "setNotification");
        EaseUI.getInstance().
                getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {
            @Override
            public String getTitle(EMMessage message) {
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                // The notification text is the sender id followed by this message digest.
                String ticker = EaseCommonUtils.getMessageDigest(message, appContext);

                if (message.getType() == EMMessage.Type.TXT) {
                    // For text messages, every group of 2 or 3 characters in square brackets is
                    // replaced with the label [表情]. For example, "hi[ab]" becomes "hi[表情]", while
                    // a bracket group of 1 or of 4 or more characters stays as it is.
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                Log.e("notification", "getDisplayedText");
                return message.getFrom() + ": " + ticker;


            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                Log.e("notification", "getLatestText");
                return null;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                Log.e("notification", "getLaunchIntent");
                // Tapping a notification opens MainActivity with the extra type=huanxin rather
                // than opening ChatActivity directly.
                Intent intent = new Intent(appContext, MainActivity.class);
                intent.putExtra("type", "huanxin");

                return intent;
            }
        });
        // Message notifications depend on this listener, so they appear only after setNotification
        // has run.
        registerMessageListener();

    }


    /**
     * Holds the listener created by the most recent registerMessageListener call.
     */
    private static EMMessageListener messageListener = null;

    //注册消息监听
    public static void registerMessageListener() {

        messageListener = new EMMessageListener() {
            private BroadcastReceiver broadCastReceiver = null;

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {

                    // A notification is posted only when EaseUI reports no foreground activities;
                    // otherwise this listener does nothing with the message.
                    if (!EaseUI.getInstance().hasForegroundActivies()) {

                        EaseUI.getInstance().getNotifier().onNewMsg(message);
                    }
                }

            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                }
            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> message) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }


    /**
     * 若已保存环信账号且未连接，则重新登陆环信
     */
    public void reConnectedHuanxin(Activity activity) {

        HXUser hXUser = mDsShareUtils.getEntryForShare("HXUser", HXUser.class);
        // Logs in only when both stored fields are non-empty and the client is not connected. It
        // uses the Activity overload with isToChat false, so a successful login does not open the
        // chat screen.
        if (hXUser != null && !StringUtils.isEmpty(hXUser.username) && !StringUtils.isEmpty(hXUser.password) && !EMClient.getInstance().isConnected()) {
            loginHX(activity, hXUser.username, hXUser.password, false);
        }

    }


    /**
     * 已登陆则联系投顾，否则进入登陆界面
     */
    public void connectTouGu(Activity activity, boolean fromAbout) {
        // The flag is kept on the singleton, so a later call to this method overwrites it before
        // an earlier server response arrives.
        this.isFromAbout = fromAbout;
        // Logged-in users go through toChatWithTougu with isToChat true. Other users are sent to
        // the login screen, and no chat attempt is made.
        if (UserManager.getInstance().isLogin()) {
            /*注册环信登陆*/
            toChatWithTougu(activity, UserManager.getInstance(), true);

        } else {

            Intent intent = new Intent();
            intent.setClass(activity, NewLoginActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 用已保存的环信账号登陆环信
     */
    public void loginHuanXin() {

        HXUser hXUser = mDsShareUtils.getEntryForShare("HXUser", HXUser.class);
        // Same checks as reConnectedHuanxin, but it calls the overload without an Activity, so a
        // successful login opens nothing.
        if (hXUser != null && !StringUtils.isEmpty(hXUser.username) && !StringUtils.isEmpty(hXUser.password) && !EMClient.getInstance().isConnected()) {
            loginHX(hXUser.username, hXUser.password);
        }

    }

    /**
     * @param isToChat 登陆成功后是否进入聊天界面；失败时最多重试3次
     */
    public void loginHX(final Activity activity, final String userName, final String pwd, final boolean isToChat) {

        // Retries are recursive: each failure starts a new login from onError with the same
        // arguments, and the count is kept in loginNum. Starting from loginNum 0, the first two
        // failures raise it to 1 and 2 and each triggers a retry. The third failure raises it to
        // 3, which stops the retries and resets it to 0, so at most three attempts are made.
        EMClient.getInstance().login(userName, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Only isToChat decides whether a successful login opens the chat screen.
                if (isToChat) {
                    gotoChatActivity(activity);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                Log.e("error", "error---" + s + "---code---" + i);
                loginNum++;
                if (loginNum < 3) {
                    loginHX(activity, userName, pwd, isToChat);

                } else {
                    loginNum = 0;
                }

            }
        });
    }

    public void loginHX(final String userName, final String pwd) {


        // An empty username or password skips the login entirely and no callback runs; the
        // Activity overload calls the SDK without this check.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            EMClient.getInstance().login(userName, pwd, new EMCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onProgress(int i, String s) {

                }

                @Override
                public void onError(int i, String s) {
                    loginNum++;
                    if (loginNum < 3) {
                        loginHX(userName, pwd);
                    } else {
                        loginNum = 0;
                    }

                }
            });
        }

    }

    /**
     * 环信 退出登录
     */
    public void loginOutHX(final Context context) {

        // Every attempt passes true as the first logout argument. Failures retry through
        // loginOutNum in the same pattern as loginNum, so there are at most three attempts, and
        // the counter resets to 0 after the third failure.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {


            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                loginOutNum++;
                if (loginOutNum < 3) {
                    loginOutHX(context);
                } else {
                    loginOutNum = 0;
                }
            }
        });
    }

    /**
     * 从shareferences中拿到环信的用户名和密码
     * 如果没有，就从服务器获取。
     * 如果有，登陆环信，到聊天界面
     */
    public void toChatWithTougu(Activity activity, UserManager qubController, boolean isToChat) {

        HXUser hXUser = mDsShareUtils.getEntryForShare("HXUser", HXUser.class);
        // Only null is checked here, not empty fields, so a cached record with a blank username or
        // password still goes to loginHX.
        if (hXUser != null) {

            // When the client is already connected, the chat screen opens directly, even if
            // isToChat is false.
            if (!EMClient.getInstance().isConnected()) {//登陆
                loginHX(activity, hXUser.username, hXUser.password, isToChat);
            } else {
                gotoChatActivity(activity);
            }

        } else {
            /*拿到用户环信的信息*/
            getHXUserInfo(activity, qubController, isToChat);

        }

    }

    /*进入聊天界面*/
    private void gotoChatActivity(final Activity activity) {
        // ChatActivity receives APP_CHANNELID as the chat partner's user id, plus the current
        // user's head image path and name from UserManager.
        activity.startActivity(new Intent(activity, ChatActivity.class)
                .putExtra("userId", APP_CHANNELID)
                .putExtra("headimage", UserManager.getInstance().getHeadPath())
                .putExtra("nickname", UserManager.getInstance().getUserName()));
    }

    /**
     * 从服务器获取环信账号，成功后保存并登陆
     */
    public void getHXUserInfo(final Activity context, final UserManager userManager, final boolean isToChat) {

        final HXUser mhxUser = mDsShareUtils.getEntryForShare("HXUser", HXUser.class);

        int method = 1;

        // The request sends the app user id, the APP_CHANNELID value and the user's display name.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userManager.getUserId());
        params.put("app", APP_CHANNELID);
        params.put("nickname", userManager.getUserName());

        TextRequest request = new TextRequest(method, " https://crm.example/easemob/getEid.do", params,
                new RequestHandlerListener(context) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(String url, Object data) {
                        final String info = (String) data;
                        // An empty or null response body is ignored: no toast and no login.
                        if (!StringUtils.isEmpty(info)) {

                            Gson gson = new Gson();

                            HXUser hxUser;
                            try {
                                hxUser = gson.fromJson(info, HXUser.class);
                                // Only a parsed record with retCode 0 is cached and used. It is
                                // cached before the login, so later calls to toChatWithTougu take
                                // the stored-credentials path instead of asking the server again.
                                if (hxUser != null && hxUser.retCode == 0) {//注册成功
                                    mDsShareUtils.setShareForEntry("HXUser", hxUser);
                                    loginHX(context, hxUser.username, hxUser.password, isToChat);/*登陆*/
                                } else if (isFromAbout) {
                                    Toast.makeText(context, "客服繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                                    isFromAbout = false;
                                }

                            } catch (Exception e) {
                                // Malformed JSON lands here, where it is only printed as a stack
                                // trace, and no login follows.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object target) {
                        super.onFailure(url, errorNo, strMsg, target);

                    }
                }
        );

        // Sent directly through JrjVolleyNet rather than through a RequestPresenter, so no loading
        // dialog is involved.
        JrjVolleyNet.getInstance().send(request);

    }


}
