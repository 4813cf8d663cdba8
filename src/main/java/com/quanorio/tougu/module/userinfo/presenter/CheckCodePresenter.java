/*
 * Sends phone-number checks, SMS and voice code requests and code verification through the
 * inherited send, each guarded by local checks that show a toast and return before any network
 * call. Every request carries an anonymous RequestHandlerListener that turns the server outcome
 * into calls on public empty hook methods, which a subclass overrides to update its view. The
 * mobile field holds the last number accepted by checkPhoneNum or checkMobileExsist, and
 * onCheckMobileExsit reads it to chain into getCheckCode, so it must be set before that reply
 * arrives. Loading dialogs are shown in onStart and hidden in onEnd only when the caller's flag
 * asks for them.
 */
package com.quanorio.tougu.module.userinfo.presenter;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.userinfo.Urls;
import com.quanorio.tougu.module.userinfo.jsonbean.CheckPhoneNumReslt;
import com.quanorio.tougu.module.userinfo.jsonbean.VoiceCodeResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResult;
import com.quanorio.tougu.utils.CheckUtils;
import com.quanorio.tougu.utils.MobileEncrypt;
import com.quanorio.tougu.utils.NetUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.PointLogManager;

public class CheckCodePresenter extends RequestPresenter {
	
	/**注册*/
	public static final int  TYPE_VERIFYCODE_REGIST = 0;
	
	/**忘记密码*/
	public static final int  TYPE_VERIFYCODE_FINDPASS = 1;
	
	/**修改手机号*/
	public static final int  TYPE_VERIFYCODE_MODIFY_PHONE = 2;
	
	/**绑定手机号*/
	public static final int  TYPE_VERIFYCODE_BIND_PHONE = 3;
	
	/**
	 * Last phone number that passed validation in checkPhoneNum or checkMobileExsist;
	 * onCheckMobileExsit requests the SMS code for this value, so a later check with another
	 * number changes the target.
	 */
	private String mobile;
	/**
	 * Holds the request built by the three-argument checkMobileExsist; checkPhoneNum builds its
	 * own local request and leaves this field unchanged.
	 */
	JsonRequest<CheckPhoneNumReslt> request = null;
	
	public CheckCodePresenter(RequestSender sender) {
		super(sender);
	}

	/**
	 * Asks the server whether the number needs a code: success reports onCheckPhoneNum(false, ""),
	 * while a failure with id 1 reports true plus the decoded passportId when the body is a
	 * CheckPhoneNumReslt. Other failure ids go to the listener's default handling.
	 */
	public void checkPhoneNum(final boolean isShowLoading,String phoneNum){
		
		// Connectivity is checked before validation, so an offline user sees the network toast
		// even for a malformed number.
		if(!NetUtils.isConnected(getContext())){
			showToast(getContext().getString(R.string.tip_net_error));
			return;
		}
		
		CheckUtils.CheckResponse response = CheckUtils.isValidPhoneNum(phoneNum);
		if (!response.isValid) {
			showToast(response.rtMsg);
			return;
		}
		
		// Stored only after validation, so the field never holds a rejected number.
		this.mobile = phoneNum;
		
		Map<String, Object> params = new HashMap<String, Object>();
		// The number is sent encoded with MobileEncrypt, and the passportId in a failure reply is
		// decoded with the matching call.
		params.put("mobile", MobileEncrypt.encodeMobile(phoneNum));
		String url = Urls.CHECK_PHONE;
		
		JsonRequest<CheckPhoneNumReslt> request = new JsonRequest<CheckPhoneNumReslt>(
				1,url,
				params,new RequestHandlerListener<CheckPhoneNumReslt>(getContext()){

					@Override
					public void onSuccess(String tag, CheckPhoneNumReslt response) {
					    onCheckPhoneNum(false, "");
					}
					
					@Override
					public void onFailure(String tag, int reuqsetId, String message,
							Object object) {
						// Stays empty when the failure body is not a CheckPhoneNumReslt, so
						// onCheckPhoneNum(true, "") is still reported.
						String passportId = "";
						if(reuqsetId==1){
							if(object instanceof CheckPhoneNumReslt){
								passportId = ((CheckPhoneNumReslt) object).getPassportId();
								passportId = MobileEncrypt.decodeMobile(passportId);
							}
							onCheckPhoneNum(true, passportId);
						}else{ 
							super.onFailure(tag, reuqsetId, message, object);
						}
					}
					
					@Override
					public void onStart(Request request) {
						super.onStart(request);
						// Show and hide both take the same request object, so the flag checks in
						// onStart and onEnd must stay paired.
						if(isShowLoading){
							CheckCodePresenter.this.showDialog(request);
						}
					}
					
					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						if(isShowLoading){
							CheckCodePresenter.this.hideDialog(request);
						}
					}
					
				},CheckPhoneNumReslt.class);

		send(request);
	}
	
	/**
	 * @des 验证短信验证码
	 * @param mobile
	 * @param verifyCode
	 */
	public void verifyCode(final boolean isShowDialog,final String mobile,String verifyCode,final int type){
		// Kept final so both listener callbacks log against the same URL.
		final String requestUrl = Urls.VERIFY_VCODE;
		// Unlike checkPhoneNum there is no connectivity check; the number is validated first, then
		// the code must be non-empty.
		CheckUtils.CheckResponse response = CheckUtils.isValidPhoneNum(mobile);
		if (!response.isValid) {
			showToast(response.rtMsg);
			return;
		}else{

			if(StringUtils.isEmpty(verifyCode)){
				showToast(getContext().getString(R.string.tip_input_sms_checkcode));
				return;
			}else{
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("code", verifyCode);
				// The mobile is sent as given, while the CHECK_PHONE and GET_VCODE requests send
				// it encoded.
				params.put("mobile", mobile);
				params.put("appParam", "JRJ");
				params.put("bizSource", "JRJ_APP_android");
				
				JsonRequest<BaseResult> request = new JsonRequest<BaseResult>(1,requestUrl,
						params,new RequestHandlerListener<BaseResult>(getContext()){
	
					@Override
					public void onSuccess(String tag, BaseResult response) {
						PointLogManager.getInstance().addLog("10005",requestUrl, 
								String.valueOf(response.getResultCode()),response.getResultMsg());
						// A delivered reply with a non-zero result code still reports false, but
						// without the error toast that onFailure shows.
						onVerifyCode(response.getResultCode()==0);
					}
					
					@Override
					public void onFailure(String tag, int reuqsetId, String message,Object object) {
						// The hook fires before the toast and the log, so an override learns of
						// the failure even when the body is missing.
						onVerifyCode(false);
						CheckCodePresenter.this.showToast(CheckCodePresenter.this.getContext().getString(R.string.tip_check_smscode_error));
						if(object!=null&&object instanceof BaseResult){
							BaseResult bResult = (BaseResult) object;
							PointLogManager.getInstance().addLog("10005",requestUrl, 
									String.valueOf(bResult.getResultCode()),bResult.getResultMsg());
						}
					}
					
					@Override
					public void onStart(Request request) {
						super.onStart(request);
						if(isShowDialog)
						CheckCodePresenter.this.showDialog(request);
					}
					
					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						if(isShowDialog)
						CheckCodePresenter.this.hideDialog(request);
					}
				},BaseResult.class);
				
				send(request);
			}
		}
	}
	
	/**
	 * 校验手机号是否为登录号
	 * @param phoneNum
	 */
	public void checkMobileExsist(final String phoneNum,final boolean only, final boolean isShowLoading) {
		// Same checks and encoded CHECK_PHONE request as checkPhoneNum, but success goes to
		// onCheckMobileExsit unless only is true, and a failure with id 1 calls onMobileExsist.
		if (!NetUtils.isConnected(getContext())) {
			showToast(getContext().getString(R.string.tip_net_error));
			return;
		}

		CheckUtils.CheckResponse response = CheckUtils.isValidPhoneNum(phoneNum);
		if (!response.isValid) {
			showToast(response.rtMsg);
			return;
		}
		this.mobile = phoneNum;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", MobileEncrypt.encodeMobile(phoneNum));
		String url = Urls.CHECK_PHONE;

		request = new JsonRequest<CheckPhoneNumReslt>(
				1, url, params,
				new RequestHandlerListener<CheckPhoneNumReslt>(getContext()) {

					@Override
					public void onSuccess(String tag,
							CheckPhoneNumReslt response) {
						// With only set, a successful check calls no hook, so no SMS code is
						// requested through onCheckMobileExsit.
						if (!only) {
							onCheckMobileExsit(response);
						}
					}

					@Override
					public void onFailure(String tag, int reuqsetId,
							String message, Object object) {
						if (reuqsetId == 1) {
							onMobileExsist();
						} else {
							super.onFailure(tag, reuqsetId, message, object);
						}
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						if (isShowLoading) {
							CheckCodePresenter.this.showDialog(request);
						}
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						if (isShowLoading) {
							CheckCodePresenter.this.hideDialog(request);
						}
					}

				}, CheckPhoneNumReslt.class);
		send(request);
	}
	
	/**
	 * Passes only as false, so a successful check reaches onCheckMobileExsit and, on result code
	 * 0, getCheckCode.
	 */
	public void checkMobileExsist(String mobile,final boolean isShowLoading) {
		checkMobileExsist(mobile, false, isShowLoading);		
	}
	
	public void getCheckCode(String mobile){
		
		// Requests an SMS code for the encoded number; onGetCodeStart fires from onStart, and
		// every failure calls onGetCodeFailure before a toast is chosen.
		CheckUtils.CheckResponse response = CheckUtils.isValidPhoneNum(mobile);
		if(!response.isValid){
			showToast(response.rtMsg);
			return;
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", MobileEncrypt.encodeMobile(mobile));
		params.put("appParam", "JRJ");
		String url = Urls.GET_VCODE;
		JsonRequest<BaseResult> request = new JsonRequest<BaseResult>(
				1,url,
				params,new RequestHandlerListener<BaseResult>(getContext()){

					@Override
					public void onSuccess(String tag, BaseResult response) {
					    onGetCodeSuccess();
					}
					
					@Override
					public void onFailure(String tag, int reuqsetId, String message,
							Object object) {
						onGetCodeFailure();
						// The listed ids go to the listener's default handling; any other failure
						// id shows a fixed SMS-failure toast instead.
						if (reuqsetId==-10||reuqsetId==-20||reuqsetId==-30||reuqsetId==-40||reuqsetId==-50||reuqsetId==-60||reuqsetId==-90){
							super.onFailure(tag, reuqsetId, message, object);
						}else{
							CheckCodePresenter.this.showToast("短信验证码获取失败");
						}
					}
					
					@Override
					public void onStart(Request request) {
						super.onStart(request);
						// There is no onEnd override here, so callers get start and outcome hooks
						// but no end hook.
						onGetCodeStart();
					}
				},BaseResult.class
		);

		send(request);
	}
	
	public void sendVoiceRequest(String mobile){
		// Requests a voice-call code; the mobile is sent unencoded and no loading dialog is shown.
		CheckUtils.CheckResponse response = CheckUtils.isValidPhoneNum(mobile);
		if(!response.isValid){
			showToast(response.rtMsg);
			return;
		}
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("appParam","JRJ");
		String url = Urls.VOICE_CALL;
		JsonRequest<VoiceCodeResult> request = new JsonRequest<VoiceCodeResult>(
				1,url,
				params,new RequestHandlerListener<VoiceCodeResult>(getContext()){
					
					@Override
					public void onSuccess(String tag, VoiceCodeResult response) {
						onGetVoiceSuccess();
					}
					
					@Override
					public void onFailure(String tag, int reuqsetId, String message,
							Object object) {
						// Same id split as getCheckCode, but onGetVoiceFailure runs after the
						// toast rather than before it.
						if (reuqsetId==-10||reuqsetId==-20||reuqsetId==-30||reuqsetId==-40||reuqsetId==-50||reuqsetId==-60||reuqsetId==-90){
							super.onFailure(tag, reuqsetId, message, object);
						}else{
							CheckCodePresenter.this.showToast("语音验证码获取失败");
						}
						onGetVoiceFailure();
					}
					
					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}
					
					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}
				},VoiceCodeResult.class);
		send(request);
	}
	/**
	 * Empty by default; checkPhoneNum's listener passes whether a code is needed and the decoded
	 * passportId, which may be empty.
	 */
	public void onCheckPhoneNum(boolean isNeedCheckCode,String passportId){
		
	}
	
	/**
	 * Empty by default; receives true only when verifyCode's reply has result code 0.
	 */
	public void onVerifyCode(boolean result){
		
	}
	
	/**
	 * Reads the mobile field rather than the reply, so the code goes to the number most recently
	 * checked; non-zero result codes do nothing.
	 */
	public void onCheckMobileExsit(CheckPhoneNumReslt response){
		int resultCode = response.getResultCode();
		if (resultCode == 0) {
			getCheckCode(mobile);
		}
	}
	
    /**
     * The empty hooks from here on are called by the listeners above; a subclass overrides them to
     * react.
     */
    public void onGetVoiceSuccess(){
		
	}
    
    public void onGetVoiceFailure(){
		
	}
    
    public void onGetCodeStart(){
    	
    }
    
    public void onGetCodeSuccess(){
    	
	}
    
    public void onGetCodeFailure(){
		
	}
    /**
     * Called when checkMobileExsist fails with id 1.
     */
    public void onMobileExsist(){
		
	}
}
