/*
 * Keeps one process-wide UserManager that holds the account fields in memory and mirrors them to a
 * private SharedPreferences file. init records the application context and loads the stored values
 * into the singleton. Setters change memory only, so a change lasts across restarts only after
 * save or saveUserInfo writes every persisted field in one blocking commit. deviceId is the
 * exception: setDeivceId writes it through at once. clear restores the same defaults that read
 * gives an empty file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quanorio.tougu.net.result.tougu.TouguUserBean;

/**
 * The logged-in tougu user. Log-in and register screens fill it, then call save/saveUserInfo;
 * the stored copy is read back by init when the application starts. isLogin is true only while a
 * user id is held; clearUserInfo/logout wipe memory and the stored copy.
 */
public class UserManager {
    /**
     * The preferences file name; every key read and written below lives in it, so renaming it
     * leaves earlier stored values unread.
     */
    private static final String PREF_NAME = "tougu_user_info";

    private static UserManager instance;
    /**
     * Null until init runs; setDeivceId writes to storage only once this is set.
     */
    private static Context appContext;

    private String userId;
    private String passportId;
    private String loginName;
    private String userName;
    private String nickName;
    private String loginToken;
    private String accessToken;
    private String ssoToken;
    private String mobile;
    private String isNeedComplete;
    private String headPath;
    private String status;
    private int isAdviser;
    private int userType;
    private int levelType;
    private int loginType;
    private int userBeanType;
    private long timeout;
    private String deviceId;
    /**
     * Neither read nor saveUserInfo touches this field, so it lasts only as long as the process.
     */
    private int firstPage;

    /**
     * Called by the application at start: reads the stored user back.
     */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        // Overwrites every persisted field with the stored value, including a deviceId that was
        // set in memory before init.
        getInstance().read(appContext);
    }

    /**
     * Lazy and synchronized, so callers on different threads get the same single instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys fall back to null strings, "0" for isNeedComplete and 0 for numbers, the same
     * values clear() sets, so a first run reads as logged out.
     */
    private void read(Context context) {
        SharedPreferences sp = prefs(context);
        userId = sp.getString("userId", null);
        passportId = sp.getString("passportId", null);
        loginName = sp.getString("loginName", null);
        userName = sp.getString("userName", null);
        nickName = sp.getString("nickName", null);
        loginToken = sp.getString("loginToken", null);
        accessToken = sp.getString("accessToken", null);
        ssoToken = sp.getString("ssoToken", null);
        mobile = sp.getString("mobile", null);
        isNeedComplete = sp.getString("isNeedComplete", "0");
        headPath = sp.getString("headPath", null);
        status = sp.getString("status", null);
        isAdviser = sp.getInt("isAdviser", 0);
        userType = sp.getInt("userType", 0);
        levelType = sp.getInt("levelType", 0);
        loginType = sp.getInt("loginType", 0);
        userBeanType = sp.getInt("userBeanType", 0);
        timeout = sp.getLong("timeout", 0);
        deviceId = sp.getString("deviceId", null);
    }

    /**
     * Writes every field of the given manager to the stored copy.
     */
    public static void saveUserInfo(Context context, UserManager um) {
        // Android's editor treats putString with a null value as removing the key, so a null field
        // is read back as its default. commit blocks until the write is done, and its boolean
        // result is ignored.
        prefs(context).edit()
                .putString("userId", um.userId)
                .putString("passportId", um.passportId)
                .putString("loginName", um.loginName)
                .putString("userName", um.userName)
                .putString("nickName", um.nickName)
                .putString("loginToken", um.loginToken)
                .putString("accessToken", um.accessToken)
                .putString("ssoToken", um.ssoToken)
                .putString("mobile", um.mobile)
                .putString("isNeedComplete", um.isNeedComplete)
                .putString("headPath", um.headPath)
                .putString("status", um.status)
                .putInt("isAdviser", um.isAdviser)
                .putInt("userType", um.userType)
                .putInt("levelType", um.levelType)
                .putInt("loginType", um.loginType)
                .putInt("userBeanType", um.userBeanType)
                .putLong("timeout", um.timeout)
                .putString("deviceId", um.deviceId)
                .commit();
    }

    public static void save(Context context, UserManager um) {
        // Does the same as saveUserInfo.
        saveUserInfo(context, um);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(userId);
    }

    public boolean isLogined() {
        return isLogin();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isMySelf(String id) {
        // The isLogin guard makes sure userId is non-null before equals is called; a null or
        // different id gives false.
        return isLogin() && userId.equals(id);
    }

    /**
     * Drops the user from memory; the device id (push token) stays.
     */
    public void clear() {
        // Sets the values that read uses for missing keys; firstPage is left alone as well as
        // deviceId.
        userId = null;
        passportId = null;
        loginName = null;
        userName = null;
        nickName = null;
        loginToken = null;
        accessToken = null;
        ssoToken = null;
        mobile = null;
        isNeedComplete = "0";
        headPath = null;
        status = null;
        isAdviser = 0;
        userType = 0;
        levelType = 0;
        loginType = 0;
        userBeanType = 0;
        timeout = 0;
    }

    public void clearUserInfo(Context context) {
        clear();
        // Persists the cleared fields; deviceId is written again with its current value, so it
        // survives.
        saveUserInfo(context, this);
    }

    public void logout(Context context) {
        clearUserInfo(context);
    }

    /** The user's id; "" for a guest, whose watch list the local store keeps under it. */
    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUid() {
        // Unlike getUserId, this returns the raw field and so can return null.
        return userId;
    }

    public void setUid(String uid) {
        this.userId = uid;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getPassportName() {
        // Returns the value stored by setLoginName.
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setDisplayName(String displayName) {
        // Writes the same field as setNickName.
        this.nickName = displayName;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    /**
     * Returns the value stored by setSsoToken.
     */
    public String getSpToken() {
        return ssoToken;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIsNeedComplete() {
        return isNeedComplete;
    }

    public void setIsNeedComplete(String isNeedComplete) {
        this.isNeedComplete = isNeedComplete;
    }

    public void setNeedComplete(String isNeedComplete) {
        this.isNeedComplete = isNeedComplete;
    }

    public void setIsAdviser(int isAdviser) {
        this.isAdviser = isAdviser;
    }

    public void setAdviser(int isAdviser) {
        this.isAdviser = isAdviser;
    }

    public boolean isAdviser() {
        // Any positive value counts, so 1 or 2 gives true, while 0 or a negative value gives
        // false; isTougu checks the same condition.
        return isAdviser > 0;
    }

    public boolean isTougu() {
        return isAdviser > 0;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Quote level of the account: 2 is level-2 (ten-level order book), else level 1.
     */
    public int getLevelType() {
        return levelType;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    /**
     * getLevel, getQuoteLevel, getDepthLevel and getDepthMode all return levelType unchanged.
     */
    public int getLevel() {
        return levelType;
    }

    public int getQuoteLevel() {
        return levelType;
    }

    public int getDepthLevel() {
        return levelType;
    }

    public int getDepthMode() {
        return levelType;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getHeadPath() {
        return headPath;
    }

    public String getHeadImage() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    /**
     * Takes name, head image and account type from the server's user profile.
     */
    public void setTouguUserBean(TouguUserBean user) {
        if (user == null) {
            return;
        }
        // A null name or head image from the server leaves the held one in place; the type is
        // always replaced.
        if (user.getUserName() != null) {
            userName = user.getUserName();
        }
        if (user.getHeadImage() != null) {
            headPath = user.getHeadImage();
        }
        userBeanType = user.getType();
    }

    public void setUser(TouguUserBean user) {
        setTouguUserBean(user);
    }

    public TouguUserBean getTouguUserBean() {
        // Builds a new bean on every call, filled from four fields, so changing the bean does not
        // change the manager.
        TouguUserBean user = new TouguUserBean();
        user.setUserId(userId);
        user.setUserName(userName);
        user.setHeadImage(headPath);
        user.setType(userBeanType);
        return user;
    }

    public String getDeivceId() {
        return deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeivceId(String deviceId) {
        this.deviceId = deviceId;
        // Before init, appContext is null and the id stays in memory only, where init's read will
        // then replace it with the stored value.
        if (appContext != null) {
            prefs(appContext).edit().putString("deviceId", deviceId).commit();
        }
    }

    public void setFirstPage(int firstPage) {
        // Memory only; see the field.
        this.firstPage = firstPage;
    }
}
