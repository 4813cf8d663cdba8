/*
 * Builds and sends JSON HTTP requests for the user's account: profile and adviser data, adviser
 * certification, wallet, avatar change, completing and updating the profile, password change, the
 * password-empty check and the identity lookup after login. Every public request method creates a
 * JsonRequest with an anonymous RequestHandlerListener and hands it to the inherited send. Results
 * come back through empty public hook methods (the Success, End and Error variants) that
 * subclasses override to update their screens. Loading dialogs follow the request lifecycle:
 * showDialog runs in onStart and hideDialog runs in onEnd with the same request object. Input that
 * fails validation shows a toast and returns before any request is built. Session values come from
 * the UserManager singleton each time a method is called.
 */
package com.quanorio.tougu.module.userinfo.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.module.userinfo.Urls;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.userinfo.activity.SetupActivity;
import com.quanorio.tougu.module.userinfo.jsonbean.AccountWalletResult;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginResult;
import com.quanorio.tougu.module.userinfo.jsonbean.UserIdentifiedResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResult;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.tougu.RegistResultBean;
import com.quanorio.tougu.utils.CheckUtils;
import com.quanorio.tougu.utils.ErrorMessageParse;
import com.quanorio.tougu.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AdvisorCertificationResult;
import unnamed.AdviserDataResult;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.Md5Util;
import unnamed.PointLogManager;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.UserDataResult;
import unnamed.UserManager;
import unnamed.ApiUrls3;
import unnamed.ApiUrls4;
import unnamed.ApiEndpoints;

/**
 * Gives the request lifecycle a fixed shape and leaves each outcome to an overridable no-op hook,
 * so a subclass only overrides the hooks its screen needs.
 */
public class UserInfoPresenter extends RequestPresenter {
    /**
     * The sender is kept by the superclass and used by every send call below.
     */
    public UserInfoPresenter(RequestSender requestSender) {
        super(requestSender);
    }

    /**
     * Fetches user data from a URL the caller supplies. Parsed results go to
     * requestUserDataSuccess, and requestUserDataEnd is called from onEnd whether the request
     * succeeded or failed.
     */
    public void requestUserData(final String url) {
        // method 0 = GET
        JsonRequest<UserDataResult> request = new JsonRequest<UserDataResult>(0, url,
                new RequestHandlerListener<UserDataResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        boolean isCurrentPage = MainActivity.isMySelected();
                        if (isCurrentPage) {

                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        requestUserDataEnd();
                    }

                    @Override
                    public void onSuccess(String url, UserDataResult response) {

                        // Any exception thrown by an overriding requestUserDataSuccess is caught
                        // here, so it does not reach the request listener.
                        try {
                            requestUserDataSuccess(response);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object result) {
                        // Failures get only the base listener's handling and no hook.
                        // requestUserDataEnd still runs from onEnd.
                        super.onFailure(url, errorNo, strMsg, result);
                    }

                }, UserDataResult.class);
        send(request);
    }

    /**
     * Same pattern as requestUserData, for adviser data parsed as AdviserDataResult.
     */
    public void requestAdviserData(final String url) {
        JsonRequest<AdviserDataResult> request = new JsonRequest<AdviserDataResult>(0, url,
                new RequestHandlerListener<AdviserDataResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        boolean isCurrentPage = MainActivity.isMySelected();
                        if (isCurrentPage) {

                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        requestAdviserDataEnd();
                    }

                    @Override
                    public void onSuccess(String url, AdviserDataResult response) {
                        try {
                            requestAdviserDataSuccess(response);
                        } catch (Exception e) {
                            // Unlike requestUserData, an exception thrown by the success hook is
                            // logged, not dropped.
                            Logger2.info("requestAdviserData", e.toString());
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object result) {
                        super.onFailure(url, errorNo, strMsg, result);
                    }

                }, AdviserDataResult.class);
        send(request);
    }

    /**
     * Hook that receives the parsed adviser data. The default does nothing.
     */
    public void requestAdviserDataSuccess(AdviserDataResult result) {

    }

    public void requestAdviserDataEnd() {

    }

    /**
     * Hook for the parsed user data. It is called inside a try block, so an exception thrown here
     * ends only this call.
     */
    public void requestUserDataSuccess(UserDataResult result) {

    }

    public void requestUserDataEnd() {

    }

    /**
     * Formats the certification URL with the current user id from UserManager. isShowNoName is not
     * used by the request and is only passed through to doAdvisorCertificationSuccess.
     */
    public void doAdvisorCertification(boolean showLoading, final boolean isShowNoName) {
        String certificationUrl = String.format(ApiUrls3.AdvisorCertification,
                UserManager.getInstance().getUserId());
        JsonRequest<AdvisorCertificationResult> request = new JsonRequest<AdvisorCertificationResult>(0, certificationUrl, new RequestHandlerListener<AdvisorCertificationResult>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (MainActivity.isMySelected()) {
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (MainActivity.isMySelected()) {
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg, Object result) {
                // A non-empty failure message is replaced by a fixed toast saying the operation
                // timed out and to try again later, and the base handling is skipped. Only a null
                // or empty message reaches super.onFailure.
                if (!StringUtils.isEmpty(strMsg)) {
                    UserInfoPresenter.this.showToast("操作超时，请稍后再试");
                } else {
                    super.onFailure(url, errorNo, strMsg, result);
                }
            }

            @SuppressLint("ShowToast")
            @Override
            public void onSuccess(String url, AdvisorCertificationResult response) {
                // The response goes to the hook unchecked, together with the flag captured from
                // the caller.
                doAdvisorCertificationSuccess(response, isShowNoName);
            }
        }, AdvisorCertificationResult.class);

        send(request);
    }

    public void doAdvisorCertificationSuccess(AdvisorCertificationResult response, final boolean isShowNoName) {

    }

    /**
     * Reads the wallet of the current user. The URL is formatted with the user id at call time.
     */
    public void getAccountWallet() {
        String url = String.format(ApiUrls3.GET_ACCOUNT_WALLET, UserManager.getInstance().getUserId());
        JsonRequest<AccountWalletResult> request = new JsonRequest<AccountWalletResult>(
                0, url, new RequestHandlerListener<AccountWalletResult>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
            }

            @Override
            public void onSuccess(String url, AccountWalletResult result) {
                // The hook runs only when both the result and its data are non-null, so an
                // override always receives a non-null bean. Otherwise the response is dropped with
                // no callback.
                if (result != null && result.getData() != null) {
                    getAccountWalletSuccess(result.getData());
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg, Object result) {
                super.onFailure(url, errorNo, strMsg, result);
            }
        }, AccountWalletResult.class);

        send(request);
    }

    public void getAccountWalletSuccess(AccountWalletResult.AccountWalletBean result) {

    }

    /**
     * Posts a new avatar file name for a user id and shows the loading dialog while the request
     * runs. The outcome is reported through onUpdateHeadSuccess or onUpdateHeadError.
     */
    public void updateHead(final String path, final String passportId) {
        // If either argument is null or empty, the method logs and returns. No request is sent and
        // neither hook is called.
        if (StringUtils.isEmpty(path) || StringUtils.isEmpty(passportId)) {
            Logger2.error("updateHead", "error");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("filename", path);
        params.put("user_id", passportId);
        String url = "http://i.userhost.example/pass/saveHeadPicApp.jspa";
        // method 1 = POST
        JsonRequest<BaseResult> request = new JsonRequest<BaseResult>(
                1, url, params,
                new RequestHandlerListener<BaseResult>(getContext()) {
                    @Override
                    public void onSuccess(String url, BaseResult result) {
                        // Only result code 0 counts as success on this path. Any other code calls
                        // no hook, but the point log below is still written.
                        if (result.getResultCode() == 0) {
                            onUpdateHeadSuccess();
                        }
                        // Every parsed response is logged to PointLogManager with its result code
                        // and message, whatever the code is.
                        PointLogManager.getInstance().addLog("10006", "http://i.userhost.example/pass/saveHeadPicApp.jspa", String.valueOf(result.getResultCode()), result.getResultMsg());
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object result) {
                        // A failure that still carries a parsed BaseResult is logged like a
                        // success. Result code 1 there calls the success hook, and any other code
                        // calls the error hook. Without a parsed result, the base handling runs
                        // first and then the error hook.
                        if (result instanceof BaseResult) {
                            BaseResult baseResult = (BaseResult) result;
                            PointLogManager.getInstance().addLog("10006", "http://i.userhost.example/pass/saveHeadPicApp.jspa", String.valueOf(baseResult.getResultCode()), baseResult.getResultMsg());
                            if (baseResult.getResultCode() == 1) {
                                onUpdateHeadSuccess();
                            } else {
                                onUpdateHeadError();
                            }
                        } else {
                            super.onFailure(url, errorNo, strMsg, result);
                            onUpdateHeadError();
                        }
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // The dialog is keyed by the request object, and onEnd passes the same
                        // object to hideDialog.
                        UserInfoPresenter.this.showDialog(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        UserInfoPresenter.this.hideDialog(request);
                    }

                }, BaseResult.class);

        send(request);
    }

    public void onUpdateHeadSuccess() {

    }

    public void onUpdateHeadError() {

    }

    /**
     * Adds the access token and passport id from UserManager to every request. Verify code, mobile
     * and password are added only when non-empty. An invalid mobile or password shows the
     * checker's message and stops before anything is sent.
     */
    public void completeUserInfo(final boolean showLoading, String verifyCode, String mobile, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("spToken", UserManager.getInstance().getAccessToken());
        params.put("passportId", UserManager.getInstance().getPassportId());
        if (!TextUtils.isEmpty(verifyCode))
            params.put("verifyCode", verifyCode);
        if (!TextUtils.isEmpty(mobile)) {
            // The mobile is checked before the password, so when both are invalid only the mobile
            // error is shown.
            CheckUtils.CheckResponse checkResponse = CheckUtils.isValidPhoneNum(mobile);
            if (!checkResponse.isValid) {
                showToast(checkResponse.rtMsg);
                return;
            }
            params.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(password)) {
            CheckUtils.CheckResponse checkResponse = CheckUtils.isValidPassword(password);
            if (!checkResponse.isValid) {
                showToast(checkResponse.rtMsg);
                return;
            }
            // Two hashes are sent. password is the MD5 of the lower-cased input, with the hex also
            // lower-cased. password1 is the MD5 of the input as typed. For "Abc123" the first
            // hashes "abc123" and the second hashes "Abc123", so the two match only when the input
            // has no upper-case letters.
            String md5pwd = Md5Util.MD5Encode(password, null);
            params.put("password", Md5Util.MD5Encode(password.toLowerCase(Locale.CHINA), null).toLowerCase());
            params.put("password1", md5pwd);
        }
        // A constant appParam value is sent with every completion request.
        params.put("appParam", "JRJ");
        JsonRequest<BaseResult> request = new JsonRequest<BaseResult>(1, Urls.COMPLETE_PASSPORT_INFO_URL,
                params,
                new RequestHandlerListener<BaseResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // The same showLoading flag gates both showDialog and hideDialog, so a
                        // dialog is hidden only if it was shown.
                        if (showLoading)
                            UserInfoPresenter.this.showDialog(request);
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object result) {
                        super.onFailure(url, errorNo, strMsg, result);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (showLoading)
                            UserInfoPresenter.this.hideDialog(request);
                    }

                    @Override
                    public void onSuccess(String url, BaseResult response) {
                        // The hook receives the response without its result code being checked.
                        onCompleteUserInfoSuccess(response);
                    }
                }, BaseResult.class);
        send(request);
    }

    public void onCompleteUserInfoSuccess(BaseResult response) {

    }

    /**
     * Validates the mobile first, then the nickname. Either failure shows a toast and sends
     * nothing. bizSource, passport id and token are added after validation passes.
     */
    public void updateUserInfo(final boolean showLoading, String nickname, String mobile) {
        Map<String, String> params = new HashMap<String, String>();
        CheckUtils.CheckResponse response;
        if (!TextUtils.isEmpty(mobile)) {
            response = CheckUtils.isValidPhoneNum(mobile);
            if (!response.isValid) {
                showToast(response.rtMsg);
                return;
            }
            params.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(nickname)) {
            // The length is checked on the untrimmed string and must be 2 to 30 inclusive. " ab "
            // has length 4 and passes here, then its trimmed form "ab" is tested by the pattern.
            // "a" fails with length 1.
            if (nickname.length() < 2 || nickname.length() > 30) {
                String nicknameErrorTip = getContext().getString(R.string.tip_user_nickname_error);
                showToast(nicknameErrorTip);
                return;
            }
            // Allowed characters are dot, underscore, hyphen, ASCII letters and digits, and CJK
            // ideographs in U+4E00 to U+9FA5. Spaces inside the name fail the match. The pattern
            // is compiled on every call.
            Pattern pattern = Pattern.compile("^[\\.\\_\\-a-zA-Z0-9\\u4E00-\\u9FA5]+$");
            Matcher matcher = pattern.matcher(nickname.trim());
            boolean isValid = matcher.matches();
            if (!isValid) {
                String nicknameErrorTip = getContext().getString(R.string.tip_user_nickname_error);
                showToast(nicknameErrorTip);
                return;
            }

            // The trimmed nickname is sent, matching what the pattern tested.
            params.put("nickName", nickname.trim());
        }
        params.put("bizSource", "JRJ_APP_android");
        params.put("passportId", UserManager.getInstance().getPassportId());
        params.put("spToken", UserManager.getInstance().getAccessToken());
        JsonRequest<BaseResult> request = new JsonRequest<BaseResult>(1, Urls.UPDATE_INFO_URL,
                params,
                new RequestHandlerListener<BaseResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (showLoading)
                            UserInfoPresenter.this.showDialog(request);
                    }

                    @Override
                    public void onSuccess(String url, BaseResult response) {
                        onUpdateUserInfoSuccess(response);
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object result) {
                        super.onFailure(url, errorNo, strMsg, result);
                        // Error number 3 is handled after the base handling: the user is logged
                        // out through SetupActivity and sent to the login screen.
                        if (errorNo == 3) {
                            SetupActivity.logOutReal();
                            NewLoginActivity.goToLoginActivity(UserInfoPresenter.this.getContext());
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (showLoading)
                            UserInfoPresenter.this.hideDialog(request);
                    }
                }, BaseResult.class);
        send(request);
    }

    /**
     * Hook for a successful profile update. The response arrives unchecked.
     */
    public void onUpdateUserInfoSuccess(BaseResult response) {

    }

    /**
     * 修改密码
     */
    public void modifyPassword(final boolean showLoading, String oldPass, String newPass) {
        // Both passwords are required. An empty value shows a prompt to enter the current or the
        // new login password and stops.
        if (TextUtils.isEmpty(oldPass)) {
            showToast("请输入当前登录密码");
            return;
        } else {
            CheckUtils.CheckResponse checkResponse = CheckUtils.isValidPassword(oldPass);
            // Only rtCode values 7 through 11 block the request. For example, an invalid result
            // with rtCode 3 is let through and the password is still sent.
            if (!checkResponse.isValid
                    && (checkResponse.rtCode == 7
                    || checkResponse.rtCode == 8
                    || checkResponse.rtCode == 9
                    || checkResponse.rtCode == 10
                    || checkResponse.rtCode == 11)) {
                showToast(checkResponse.rtMsg);
                return;
            }
        }
        if (TextUtils.isEmpty(newPass)) {
            showToast("请输入新登录密码");
            return;
        } else {
            CheckUtils.CheckResponse checkResponse = CheckUtils.isValidPassword(newPass);
            if (!checkResponse.isValid
                    && (checkResponse.rtCode == 7
                    || checkResponse.rtCode == 8
                    || checkResponse.rtCode == 9
                    || checkResponse.rtCode == 10
                    || checkResponse.rtCode == 11)) {
                showToast(checkResponse.rtMsg);
                return;
            }
        }
        // The comparison is exact and case-sensitive, so "Abc1" and "abc1" count as different and
        // the request proceeds.
        if (oldPass.equals(newPass)) {
            showToast("新旧密码一致，请重新输入");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // This is the same lower-cased and as-typed hash pair as completeUserInfo, built with
        // StringUtils.md5 and without a final lower-casing of the hash. The old and new passwords
        // each get both forms.
        params.put("oldPassword", StringUtils.md5(oldPass.toLowerCase(Locale.CHINA)));
        params.put("oldPassword1", StringUtils.md5(oldPass));
        params.put("password", StringUtils.md5(newPass.toLowerCase(Locale.CHINA)));
        params.put("password1", StringUtils.md5(newPass));
        params.put("bizSource", "JRJ_APP_android");
        params.put("passportId", UserManager.getInstance().getPassportId());
        params.put("spToken", UserManager.getInstance().getAccessToken());
        // The password change posts to the same update endpoint as updateUserInfo.
        JsonRequest<BaseResult> request = new JsonRequest<BaseResult>(1, Urls.UPDATE_INFO_URL,
                params,
                new RequestHandlerListener<BaseResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (showLoading)
                            UserInfoPresenter.this.showDialog(request);
                    }

                    @Override
                    public void onSuccess(String url, BaseResult response) {
                        // The success toast for the password change is shown before the hook runs,
                        // and the response is not inspected.
                        UserInfoPresenter.this.showToast("修改密码成功");
                        modifyPasswordSuccess(response);
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object result) {
                        if (result instanceof BaseResult) {
                            // Result code 2001 shows a wrong-password toast instead of the base
                            // handling. Every other case falls through to super.onFailure.
                            if (((BaseResult) result).getResultCode() == 2001) {
                                UserInfoPresenter.this.showToast("您输入的密码有误");
                            } else {
                                super.onFailure(url, errorNo, strMsg, result);
                            }
                        } else {
                            super.onFailure(url, errorNo, strMsg, result);
                        }

                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (showLoading)
                            UserInfoPresenter.this.hideDialog(request);
                    }
                }, BaseResult.class);
        send(request);
    }

    public void modifyPasswordSuccess(BaseResult response) {

    }

    /**
     * Asks whether the current passport has no password set, using the passport id from
     * UserManager. Any success reports false and any failure reports true. The response body is
     * never read.
     */
    public void requestPasswordEmptyState() {
        String url = String.format(Urls.IS_PASSWORD_EMPTY_URL, UserManager.getInstance().getPassportId());
        JsonRequest<BaseResult> request = new JsonRequest<BaseResult>(
                0, url,
                new RequestHandlerListener<BaseResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(String url, BaseResult response) {
                        getIsPasswordEmptySuccess(false);
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg,
                                          Object result) {
                        // The base failure handling is not called, so a failed check shows no
                        // error and only reports true to the hook.
                        getIsPasswordEmptySuccess(true);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                }, BaseResult.class);
        send(request);
    }

    public void getIsPasswordEmptySuccess(boolean isPasswordEmpty) {

    }

    /**
     * Looks up identity data with the passport id and access token taken from loginResult, not
     * from UserManager, so the call does not depend on the stored session. isRegister picks which
     * success hook runs.
     */
    public void getUserInfo(final LoginResult loginResult, final boolean showLoading, final boolean isRegister) {
        String url = String.format(ApiEndpoints.USER_IDENTIFY, loginResult.getPassportId());
        JsonRequest<UserIdentifiedResult> request = new JsonRequest<UserIdentifiedResult>(0, url,
                new RequestHandlerListener<UserIdentifiedResult>(getContext()) {
                    @Override
                    public void onSuccess(String url, UserIdentifiedResult result) {
                        // The point log is written from the result's retCode and message before
                        // the result goes to a hook.
                        PointLogManager.getInstance().addLog("10001", ApiUrls4.USER_IDENTIFY, String.valueOf(result.getRetCode()), result.getMsg());
                        // The login path goes to onGetUserInfoSuccess and the register path goes
                        // to onRegisterUserInfoSuccess. Both receive the original loginResult.
                        if (!isRegister) {
                            onGetUserInfoSuccess(loginResult, result);
                        } else {
                            onRegisterUserInfoSuccess(loginResult, result);
                        }
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (showLoading) {
                            UserInfoPresenter.this.showDialog(request);
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object result) {
                        super.onFailure(url, errorNo, strMsg, result);
                        // A BaseResultWeb failure payload is logged. onGetUserInfoFailure is then
                        // called on both login and register paths.
                        if (result != null && result instanceof BaseResultWeb) {
                            BaseResultWeb baseResultWeb = (BaseResultWeb) result;
                            PointLogManager.getInstance().addLog("10001", ApiUrls4.USER_IDENTIFY, String.valueOf(baseResultWeb.getRetCode()), baseResultWeb.getMsg());
                        }
                        onGetUserInfoFailure(errorNo, result);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (showLoading) {
                            UserInfoPresenter.this.hideDialog(request);
                        }
                        // onGetUserInfoEnd fires only on the login path. Registration gets no end
                        // callback.
                        if (!isRegister) {
                            onGetUserInfoEnd();
                        }
                    }
                }, UserIdentifiedResult.class) {
            // The credentials are sent as request headers through this JsonRequest subclass, in
            // addition to the passport id in the URL.
            @Override
            public void addCustomHeader(Map<String, String> header) {
                header.put("passportId", loginResult.getPassportId());
                header.put("accessToken", loginResult.getAccessToken());
            }
        };
        send(request);
    }

    public void onGetUserInfoEnd() {

    }

    /**
     * Hook for the register path of getUserInfo. The default does nothing.
     */
    public void onRegisterUserInfoSuccess(LoginResult loginResult, UserIdentifiedResult result) {
    }

    public void onGetUserInfoFailure(int errorNo, Object result) {

    }

    public void onGetUserInfoSuccess(LoginResult loginResult, UserIdentifiedResult result) {

    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(final Map<String, String> paramsMap) {
        // A null map sends nothing. An empty map is still sent.
        if (paramsMap == null) {
            return;
        }
        // The caller's map is posted as-is. Nothing is validated and no session fields are added,
        // so the caller must include passport id and token itself.
        JsonRequest<RegistResultBean> request = new JsonRequest<RegistResultBean>(1, Urls.UPDATE_INFO_URL, paramsMap,
                new RequestHandlerListener<RegistResultBean>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        UserInfoPresenter.this.showDialog(request);
                    }

                    @Override
                    public void onSuccess(String url, RegistResultBean response) {
                        // Only result code 0 calls onUpdateOk. Other codes are dropped silently,
                        // and the dialog is still hidden by onEnd.
                        if (response.getResultCode() == 0) {//成功

                            onUpdateOk(url, response);
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object result) {
                        // The error number is mapped to a message. A non-empty mapping is shown as
                        // a toast in place of the base handling, and an empty one falls back to
                        // super.onFailure.
                        String errorMsg = ErrorMessageParse.parseFromErrorCode(errorNo);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            UserInfoPresenter.this.showToast(errorMsg);
                        } else {
                            super.onFailure(url, errorNo, strMsg, result);
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        UserInfoPresenter.this.hideDialog(request);
                    }
                }, RegistResultBean.class
        );
        send(request);
    }

    /**
     * Hook for a successful map-based update. It receives the request URL and the parsed result.
     */
    public void onUpdateOk(String url, RegistResultBean response) {

    }
}
