/*
 * Loads and updates the user's SMS push settings, keyed by the passportId from UserManager.
 * loadSMSPushSetting always ends in onGetDataEnd, falling back to a built-in default parsed from
 * DEFAULT_DATA_STR when the reply is null, has no data or the request fails. setSMSPushSetting
 * sends the new bizDept and msgType and reports nothing back through a hook.
 */
package com.quanorio.tougu.module.userinfo.presenter;

import com.google.gson.Gson;
import com.quanorio.tougu.module.userinfo.jsonbean.SMSPushResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResult;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.UserManager;

public class SMSPushPresenter extends RequestPresenter {

	private static final String TAG = "SMSPushPresenter";
	
	/**
	 * Fallback JSON with result code "0" and a single data entry; getDefaultData parses it afresh
	 * on each call.
	 */
	private String DEFAULT_DATA_STR = "{" +
			"\"resultCode\":\"0\","+
			"\"resultMsg\":null,"+
			"\"data\":[" +
			"{\"passportId\":\"161024010000531175\",\"bizDept\":\"TG_NC\",\"msgType\":0}" +
			"]}";
	
	public SMSPushPresenter(RequestSender sender) {
		super(sender);
	}

	/**
	 * Success calls nothing, and a failure whose body is a BaseResult gets no default handling;
	 * only other failures reach super.onFailure.
	 */
	public void setSMSPushSetting(String bizDept, String msgType) {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("passportId", UserManager.getInstance().getPassportId());
		params.put("bizDept", bizDept);
		params.put("msgType", msgType);
		
		JsonRequest<BaseResult> request = new JsonRequest<BaseResult>( 
				1,
				ApiEndpoints.UPDATE_USER_PUSH_BIZDEPL, params,
				new RequestHandlerListener<BaseResult>(getContext()) {
					@Override
					public void onSuccess(String tag, BaseResult response) {

					}

					@Override
					public void onFailure(String tag, int reuqsetId, String message,
							Object object) {
						if (object != null && object instanceof BaseResult) {
							BaseResult result = (BaseResult) object;
						} else {
							super.onFailure(tag, reuqsetId, message, object);
						}
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}

				}, BaseResult.class);
		
		send(request);
	}
	public void loadSMSPushSetting() {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("passportId", UserManager.getInstance().getPassportId());
		
		JsonRequest<SMSPushResult> request = new JsonRequest<SMSPushResult>( 
				0,
				ApiEndpoints.GET_USER_PUSH_BIZDEPL, params,
				new RequestHandlerListener<SMSPushResult>(getContext()) {
					@Override
					public void onSuccess(String tag, SMSPushResult response) {
						// Null, missing or empty data are all replaced by the default, so
						// onGetDataEnd never receives an empty list from this path.
						if(response==null||response.getData()==null||response.getData().size()==0){
							response = getDefaultData();
						}
						onGetDataEnd(response);
					}

					@Override
					public void onFailure(String tag, int reuqsetId, String message,
							Object object) {
						// The default is delivered before super.onFailure runs, so the view has
						// data whatever the default handling then does.
						onGetDataEnd(getDefaultData());
						super.onFailure(tag, reuqsetId, message, object);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						// Unlike the update call, loading always shows a dialog, hidden again in
						// onEnd.
						SMSPushPresenter.this.showDialog(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						SMSPushPresenter.this.hideDialog(request);
					}

				}, SMSPushResult.class);
		
		send(request);
	}
	
	/**
	 * A new instance per call, so a caller that changes the result leaves later fallbacks
	 * unaffected.
	 */
	private SMSPushResult getDefaultData() {
		return new Gson().fromJson(DEFAULT_DATA_STR, SMSPushResult.class);
	}
	
	/**
	 * Empty by default; a subclass overrides it to receive either the server data or the fallback.
	 */
	public void onGetDataEnd(SMSPushResult result){
		
	}
}
