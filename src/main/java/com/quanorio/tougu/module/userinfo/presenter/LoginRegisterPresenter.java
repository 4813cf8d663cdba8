/*
 * Builds and sends the account requests for combined register-and-login, password login and
 * SMS-code quick login, then reports outcomes through public empty hooks that a subclass
 * overrides. Each method checks what it needs, fills a parameter map and hands a JsonRequest with
 * an anonymous listener to the inherited send. Password login and quick login both stop early when
 * UserManager already reports a logged-in user. Register and quick login log the server result
 * code and message through PointLogManager.
 */
package com.quanorio.tougu.module.userinfo.presenter;

import android.text.TextUtils;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.module.userinfo.Urls;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginBaseResult;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.RegistResultBean;
import com.quanorio.tougu.utils.CheckUtils;
import com.quanorio.tougu.utils.NetUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.PointLogManager;
import unnamed.UserManager;

public class LoginRegisterPresenter extends RequestPresenter {

	public LoginRegisterPresenter(RequestSender sender) {
		super(sender);
	}
	
	/**
	 * @des 注册，登录一体化接口，不需要验证码 
	 * @param mobile
	 * @param pwd
	 */
	public void doAccountRegister(String mobile,String pwd){
		// Empty url and invitation mean neither imageURL nor invitationCode is added to the
		// request.
		doAccountRegister(mobile,pwd,"","");
	}
	
	/**
	 * @des 形图码图片url和邀请码
	 * @param url
	 * @param invitation
	 */
	public void doAccountRegister(String mobile,String pwd,String url,String invitation){
		// Only the password is validated here; the mobile is sent without a phone-number check.
		CheckUtils.CheckResponse response = CheckUtils.isValidPassword(pwd);
		if (!response.isValid) {
			showToast(response.rtMsg);
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		// Two hashes are sent, one of the password lowercased with the Chinese locale and one as
		// typed, so "Abc1" yields md5("abc1") and md5("Abc1").
		params.put("password",StringUtils.md5(pwd.toLowerCase(Locale.CHINA)));
		params.put("password1",StringUtils.md5(pwd));
		if(!StringUtils.isEmpty(url))
		params.put("imageURL",url);
		if(!StringUtils.isEmpty(invitation))
		params.put("invitationCode", invitation);
		params.put("bizSource", "JRJ_APP_android");
		params.put("charset","utf-8");
		
		final String requestUrl = Urls.RIGIST_AND_LOGIN;
		JsonRequest<RegistResultBean> request = new JsonRequest<RegistResultBean>(
				1, requestUrl,
				params,new RequestHandlerListener<RegistResultBean>(getContext()) {
					
					@Override
					public void onSuccess(String tag, RegistResultBean response) {
						PointLogManager.getInstance().addLog("10007",requestUrl, String.valueOf(response.getResultCode()),response.getResultMsg());
						// A delivered reply with a non-zero code shows the server message but
						// calls neither hook, so onAccountRegisterFail covers only failures routed
						// to onFailure.
						if (response.getResultCode() == 0) {
							onAccountRegisterSucces(response);
						} else {
							LoginRegisterPresenter.this.showToast(response.getResultMsg());
						}
					}

					@Override
					public void onFailure(String tag, int reuqsetId,
							String message, Object object) {
						if(object!=null&&object instanceof RegistResultBean){
							RegistResultBean bResult = (RegistResultBean) object;
							PointLogManager.getInstance().addLog("10007",requestUrl, String.valueOf(bResult.getResultCode()),bResult.getResultMsg());
						}
						// The message toast follows the hook whether or not the body parsed as
						// RegistResultBean.
						onAccountRegisterFail();
						LoginRegisterPresenter.this.showToast(message);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}

				}, RegistResultBean.class);
		send(request);
	}
	
	/**
	 * @des 用户名和密码校验,点击校验接口
	 * @param loginId
	 * @param pwd 
	 */
	public void doAcountLogin(final boolean isShowLoading,final String loginId,String pwd,String code){
		doAcountLogin(isShowLoading,loginId,pwd,code,null);
	}

    /**
     * A non-null mCookie is sent as a Cookie header through the addCustomHeader override below.
     */
    public void doAcountLogin(final boolean isShowLoading,final String loginId,String pwd,String code,final String mCookie){
    	
        // An existing login means no request and no hook call, not even onLoginEnd.
        if(UserManager.getInstance().isLogin()){
            return;
        }
       
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("loginID", loginId);
        // Same two-hash password scheme as doAccountRegister, under passwd and passwd1.
        params.put("passwd",StringUtils.md5(pwd.toLowerCase(Locale.CHINA)));
        params.put("passwd1",StringUtils.md5(pwd));
        params.put("charset", "utf8");
        if(!TextUtils.isEmpty(code)){
            params.put("verifyCode", code);
        }
        
        String deviceId = UserManager.getInstance().getDeivceId();
        if(!StringUtils.isEmpty(deviceId))
        params.put("deviceId", deviceId);
        params.put("bizSource", "JRJ_APP_android");
        String url = Urls.ACCOUNT_LOGIN_URL;

        // The request is an anonymous subclass so addCustomHeader can add the cookie after the
        // base headers.
        send(new JsonRequest(1,url,params,
                new RequestHandlerListener<LoginResult>(getContext()){

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        onLoginStart(request);
                    }
                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }
					
					@Override
					public void onSuccess(String tag, LoginResult response) {
						int resultCode = response.getResultCode();
						// A non-zero code on success calls no hook, and onLoginEnd runs only on
						// the failure path.
						if (resultCode == 0) {
							onLoginSuccess(response);
						}
					}

					@Override
					public void onFailure(String tag, int reuqsetId,
							String message, Object object) {
					    // onLoginEnd runs before onLoginFail, so an override can clear loading
					    // state before handling the error.
					    onLoginEnd();
					    onLoginFail(reuqsetId, message, object);
					}
				},LoginResult.class){
			@Override
			public void addCustomHeader(Map map) {
				super.addCustomHeader(map);
				if (mCookie != null)
					map.put("Cookie", mCookie);
			}
		});
	}
	
    /**
     * Empty login hooks follow for subclasses to override; both login methods call onLoginStart
     * from onStart.
     */
    public void onLoginStart(Request request){
    	
    }
    
    public void onLoginEnd(){
    	
    }
    
    public void onLoginFail(int reuqsetId,String message, Object object){
    	
    }
    public void onLoginSuccess(LoginResult response){
    	
    }
    
    /**
	 * @des 快捷注册
	 */
	public void doQuickLogin(final boolean isShowLoading,final String mobile,String code){
		
	        // Checks run in order of empty mobile, empty code, invalid number, then existing
	        // login, and each early return calls onLoginEnd so a caller can reset its loading
	        // state.
	        if(TextUtils.isEmpty(mobile)){
                showToast(getContext().getString(R.string.tip_input_mobile));
                onLoginEnd();
                return;
            }
            
            if(TextUtils.isEmpty(code)){
                showToast(getContext().getString(R.string.tip_input_sms_checkcode));
                onLoginEnd();
                return;
            }
	        
	        CheckUtils.CheckResponse response = CheckUtils.isValidPhoneNum(mobile);
	        if (!response.isValid) {
	            showToast(response.rtMsg);
	            onLoginEnd();
	            return;
	        }
	        
	        if(UserManager.getInstance().isLogin()){
	            onLoginEnd();
	            return;
	        }
	        
	        Map<String,Object> params = new HashMap<String,Object>();
	        params.put("mobile", mobile);
	        params.put("verifyCode", code);
	        params.put("appParam","JRJ");
	        // The device IP is read through the application context, not the presenter's context.
	        params.put("userIP", NetUtils.getPhoneIp(MyApplication.get()));
	        params.put("bizSource", "JRJ_APP_android");
	        final String requestUrl = Urls.QUICK_LOGIN_URL;
	        JsonRequest<LoginResult> request = new JsonRequest<LoginResult>(1, requestUrl,params,
	                new RequestHandlerListener<LoginResult>(getContext()) {
            
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                onLoginStart(request);
            }
            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
            }
			
			@Override
			public void onSuccess(String tag, LoginResult response) {
				PointLogManager.getInstance().addLog("10000",requestUrl, String.valueOf(response.getResultCode()),response.getResultMsg());
				// Unlike doAcountLogin, success is reported without checking the result code.
				onLoginSuccess(response);
			}

			@Override
			public void onFailure(String tag, int reuqsetId,
					String message, Object object) {
			    onLoginEnd();
				if(object!=null&&object instanceof LoginBaseResult){
					LoginBaseResult loginBResult = (LoginBaseResult) object;
					int resultCode = loginBResult.getResultCode();
					// Result code 1 maps to the fixed SMS-code error string, other codes show the
					// server message, and bodies that are not LoginBaseResult get default
					// handling.
					if (resultCode == 1) {
						LoginRegisterPresenter.this.showToast(LoginRegisterPresenter.this.getContext().getString(R.string.tip_check_smscode_error));
					}else{
						LoginRegisterPresenter.this.showToast(loginBResult.getResultMsg());
					}
				}else{
					super.onFailure(tag, reuqsetId, message, object);
				}
			}
		},LoginResult.class);

		send(request);
	}
	
	/**
	 * Called only when the register reply carries result code 0.
	 */
	public void onAccountRegisterSucces(RegistResultBean response){
		
	}
	
	public void onAccountRegisterFail(){
		
	}
}
