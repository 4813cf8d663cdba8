/*
 * Collects a user name, a password, an optional invite code and an optional cropped head photo to
 * finish a phone sign-up, then logs the new account in. The step field decides what a submit does.
 * At step 0 a chosen photo is uploaded through smsCallback, whose success stores the presenter's
 * headUrl as verifyToken and moves to step 1. At step 1 the inputs are validated and sent through
 * registerTask, whose success fills accountInfo, moves to step 2 and calls completeRegistration.
 * That call fetches the user info, saves the session in UserManager, broadcasts the login and
 * returns to NewLoginActivity.
 */
package com.quanorio.tougu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.dialog.BottomDialog;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginBaseResult;
import com.quanorio.tougu.module.userinfo.jsonbean.UserIdentifiedResult;
import com.quanorio.tougu.net.result.tougu.RegistResultBean;
import com.quanorio.tougu.presenter.IFileUploadPresenter;
import com.quanorio.tougu.service.JrjNetDataService;

import java.util.Map;

import unnamed.MyStockHolder;
import unnamed.AccountHelper;
import unnamed.UserManager;
import unnamed.CropCallback;
import unnamed.ImageCropUtils;
import unnamed.CropParams;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.ApiUrls;
import unnamed.HttpRequest;
import unnamed.RegisterCallback;
import unnamed.InputValidator;
import unnamed.StorageUtils;
import unnamed.StringUtils;

/**
 * Acts as the CropCallback for ImageCropUtils, which reads getCropParams and getTargetContext and
 * reports back through onPhotoCropped, onCropFailed or onCropCancel.
 */
public class Regist3Activity extends BaseActivity implements CropCallback {

	/**
	 * The view fields are assigned by Regist3Activity_.onViewChanged once the layout is set, and
	 * stay null until then.
	 */
	protected EditText nameInput;

	protected EditText inviteCodeInput;

	protected CheckBox passwordCheck;

	protected EditText passwordInput;

	protected ImageView headImage;

	protected ImageView helpImage;

	/**
	 * Wired to the help image; it opens a web page titled "What is an invite code".
	 */
	void onInviteHelpClicked() {
		WebViewActivity.gotoWebViewActivity(this, "什么是邀请码",
				"http://app.example/invite/code.html");
	}

	/**
	 * Wired to the auth_text view; it runs the same step dispatch as onSubmitClicked but sets
	 * retrying to true first.
	 */
	void onAuthClicked() {

		retrying = true;

		// STEP_INPUT and STEP_CHOOSEHEAD are both 0, so a fresh screen takes the
		// upload-then-register branch.
		switch (step) {

		case STEP_CHOOSEHEAD:
			uploadPhotoThenRegister();
			break;

		case STEP_SMSFIN:
			validateAndRegister();
			break;

		case STEP_REGFIN:
			completeRegistration();
			break;

		default:
			break;

		}
	}

	/**
	 * Called at the end of Regist3Activity_.onViewChanged, after passwordCheck and passwordInput
	 * are bound; neither is null-checked here.
	 */
	protected void initListeners() {

		setTitle(R.string.regist3);
		passwordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					passwordInput
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					// After the transformation is swapped, the selection is set to the text length
					// so the cursor stays after the last character.
					passwordInput.setSelection(passwordInput.getText()
							.length());

				} else {
					passwordInput
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					passwordInput.setSelection(passwordInput.getText()
							.length());

				}
			}
		});
		// titleLeft1 is inherited, and its clicks go to this activity's onClick.
		titleLeft1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Regist3Activity.this.onClick(v);
			}
		});
	}

	void showPhotoDialog() {

		BottomDialog dialog = new BottomDialog(this);
		dialog.setText1(R.string.phoneSelect1);
		dialog.setText2(R.string.phoneSelect2);
		dialog.setOnConfirmListener(new BottomDialog.OnConfirmListener() {
			@Override
			public void onConfirm(int which) {
				// Index 0 starts the camera and index 1 opens the gallery; any other index does
				// nothing.
				if (which == 0) {
					takePhoto();
				} else if (which == 1) {
					pickFromGallery();
				}
			}
		});
		dialog.show();
	}

	public void pickFromGallery() {
		// Request code 129 is not checked here. onActivityResult passes it on unchanged to
		// ImageCropUtils.handleResult.
		startActivityForResult(ImageCropUtils.buildCropFromGalleryIntent(photoHolder),
				129);

	}

	public void takePhoto() {
		// The capture intent writes to photoHolder.uri; without an SD card only a warning is shown
		// and no activity is started.
		if (StorageUtils.hasSdcard()) {
			startActivityForResult(ImageCropUtils.buildCaptureIntent(photoHolder.uri),
					128);
		} else {
			showToast(R.string.warn_no_sdcard);
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ImageCropUtils turns the result into a call to onPhotoCropped, onCropFailed or
		// onCropCancel on this activity.
		ImageCropUtils.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void onPhotoCropped(Uri uri) {

		// The uri argument is ignored and photoHolder.uri is read instead, the same location
		// getCropParams hands to the crop helper. photoPath is set even if decoding fails and the
		// preview is left unchanged.
		photoPath = photoHolder.uri.getPath();
		Bitmap head = ImageCropUtils.decodeUriAsBitmap(this, photoHolder.uri);
		if (head != null) {
			headImage.setImageBitmap(head);
		}
		// Setting step back to 0 makes the next submit upload the new photo before registering.
		step = STEP_CHOOSEHEAD;

	}

	@Override
	public void onCropFailed(String info) {
	}

	@Override
	public void onCropCancel() {

	}

	@Override
	public CropParams getCropParams() {
		return photoHolder;
	}

	@Override
	public Activity getTargetContext() {
		return this;
	}

	/**
	 * Wired to the submit view; it clears retrying and dispatches on the current step.
	 */
	void onSubmitClicked() {

		retrying = false;

		switch (step) {

		case STEP_CHOOSEHEAD:
			uploadPhotoThenRegister();
			break;

		case STEP_SMSFIN:
			validateAndRegister();
			break;

		case STEP_REGFIN:
			completeRegistration();
			break;

		default:
			break;

		}

	}

	/**
	 * Filled from the "phone" intent extra by Regist3Activity_.injectExtras; it stays null when
	 * that extra is missing and is passed as-is to register.
	 */
	String phone;

	/**
	 * 验证并注册
	 */
	private void validateAndRegister() {

		// Checks run in order and the first failure shows a toast and stops: empty name, empty
		// password, then InputValidator's name rule and password rule, each showing the
		// validator's message. The invite code is not checked and may be empty. verifyToken is
		// only set after a photo upload succeeds, so it is null when no photo was chosen.
		String nameStr = nameInput.getText().toString();
		String passwdStr = passwordInput.getText().toString();
		String invCode = inviteCodeInput.getText().toString();

		if (StringUtils.isEmpty(nameStr)) {
			showToast("请输入用户名");
			return;
		} else if (StringUtils.isEmpty(passwdStr)) {
			showToast("请设置登录密码");
			return;
		} else {

			InputValidator.Result val = InputValidator.checkUserName(nameStr);

			if (!val.valid) {
				showToast(val.message);
				return;
			}

			val = InputValidator.checkPassword(passwdStr);

			if (!val.valid) {
				showToast(val.message);
				return;
			}

			this.userName = nameStr;
			this.password = passwdStr;
			registerTask.register(nameStr, passwdStr, phone, verifyToken, invCode);

			return;
		}
	}

	/**
	 * 先上传头像，然后提交注册信息
	 */
	private void uploadPhotoThenRegister() {

		// photoPath is set only by onPhotoCropped. With no photo the upload is skipped and
		// registration runs at once; otherwise it continues from smsCallback.onSuccessed.
		if (!StringUtils.isEmpty(photoPath)) {
			smsCallback.uploadHeadIcon(photoPath);
		} else {
			validateAndRegister();
		}
	}

	private void completeRegistration() {
		// accountInfo is set only in onRegisterSuccess, so this step requires a successful registration
		// first.
		requestPassportLogin(accountInfo.getPassportId());
	}

	/**
	 * step moves 0 to 1 on upload success and 1 to 2 on registration success. onPhotoCropped
	 * resets it to 0.
	 */
	private static final int STEP_INPUT = 0;
	private static final int STEP_CHOOSEHEAD = 0;
	private static final int STEP_SMSFIN = 1;
	private static final int STEP_REGFIN = 2;

	/**
	 * accountInfo is null until onRegisterSuccess; requestPassportLogin and its header hook
	 * dereference it.
	 */
	private LoginBaseResult accountInfo;
	private String photoPath;

	private String userName;
	private String password;

	/**
	 * Receives the upload presenter's headUrl and is passed as the fourth argument of
	 * registerTask.register.
	 */
	private String verifyToken;
	private int step = STEP_INPUT;
	private boolean retrying = false;

	/**
	 * Called from smsCallback.onFailed and from registerTask.onRegisterEnd.
	 */
	private void resetState() {
	}

	/**
	 * Holds the crop parameters, whose uri is the target for both camera capture and crop output.
	 */
	CropParams photoHolder = new CropParams();

	/**
	 * On upload failure step stays 0, so the next submit uploads again.
	 */
	IFileUploadPresenter smsCallback = new IFileUploadPresenter(this) {

		@Override
		public void onSuccessed(String photoUrl) {
			super.onSuccessed(photoUrl);

			// Step 1 is set before validateAndRegister, so a rejected input leads the next submit
			// to revalidate without uploading again.
			step = STEP_SMSFIN;
			// headUrl here is the field inherited from IFileUploadPresenter, not the photoUrl
			// parameter (the reply text).
			verifyToken = headUrl;
			validateAndRegister();
		}

		@Override
		public void onFailed() {
			resetState();
		}

	};

	RegisterCallback registerTask = new RegisterCallback(this) {

		@Override
		public void onRegisterSuccess(RegistResultBean r) {
			super.onRegisterSuccess(r);
			// Copies the mobile, the tokens, the passport id and the user name into a new
			// LoginBaseResult. Step 2 is set before the login call, so a failed login is retried
			// by the next submit without registering again.
			accountInfo = new LoginBaseResult();
			accountInfo.setMobile(r.getMobile());
			accountInfo.setAccessToken(r.getAccessToken());
			accountInfo.setLoginToken(r.getLoginToken());
			accountInfo.setPassportId(r.getPassportId());
			accountInfo.setUserName(r.getUserName());
			step = STEP_REGFIN;
			completeRegistration();
		}

		// Opens the login screen and then re-runs uploadPhotoThenRegister, which uploads again if
		// a photo path exists and otherwise revalidates and re-registers.
		public void onNeedLogin() {
			startActivity(new Intent(getContext(), NewLoginActivity.class));
			uploadPhotoThenRegister();
		}

		@Override
		public void onRegisterEnd() {
			resetState();
		}

	};

	/**
	 * 注册完成后进行登录
	 */
	private void requestPassportLogin(final String passportId) {

		// passportId is placed into the URL format and also sent as an auth header through
		// addCustomHeader.
		String url = String.format(ApiUrls.USER_INFO_URL, passportId);

		// On a reply with retCode 0 and a non-null accountInfo, the session is saved and the login
		// broadcasts are sent. Any other reply skips all that. In both cases the activity returns
		// to NewLoginActivity and finishes.
		HttpRequest<UserIdentifiedResult> req = new HttpRequest<UserIdentifiedResult>(
				0, url, null,
				new ResponseCallback<UserIdentifiedResult>(getActivity()) {

					@Override
					public void onSuccess(String tag, UserIdentifiedResult r) {

						// sendDeviceInfo is started before the session is saved; the UserManager
						// setters come before UserManager.save so that save persists them, and
						// SyncGroupList reads the uid just set.
						if (r.getRetCode() == 0 && null != accountInfo) {
							sendDeviceInfo(passportId);
							UserManager.getInstance().setUid(accountInfo.getPassportId());
							UserManager.getInstance().setPassportId(accountInfo.getPassportId());
							UserManager.getInstance().setUserName(accountInfo.getUserName());
							UserManager.getInstance().setNickName(
									r.getData().getUser().getUserName());
							UserManager.getInstance().setLoginToken(accountInfo.getLoginToken());
							UserManager.getInstance().setAccessToken(accountInfo.getAccessToken());
							UserManager.getInstance().setAdviser(r.getData().getIsAdviser());
							UserManager.getInstance().setMobile(accountInfo.getMobile());
							UserManager.getInstance().setUser(r.getData().getUser());

							UserManager.save(Regist3Activity.this, UserManager.getInstance());
							MyStockHolder.jrjUserSSoid = accountInfo.getPassportId();

							JrjNetDataService.SyncGroupList(Regist3Activity.this,
									UserManager.getInstance().getUid(),
									1);

							Intent intent = new Intent(getActivity(),
									NewLoginActivity.class);
							// With FLAG_ACTIVITY_CLEAR_TOP, if NewLoginActivity is already in the
							// task, the activities above it are removed.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							sendBroadcast(new Intent("SELF_MANAGE_RECREATEVIEW"));// 重新创建下自选页面
							sendBroadcast(new Intent("com.quanorio.tougu.logined"));// 广播下登录事件
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(getActivity(),
									NewLoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}

					@Override
					public void onStart(RequestHandle h) {
						super.onStart(h);
						showLoading(h);
					}

					@Override
					public void onEnd(RequestHandle h) {
						super.onEnd(h);
						hideLoading(h);
					}

					@Override
					public void onFailure(String tag, int errorCode,
							String errorInfo, Object c) {
						// A failed request only shows the error text; step stays at 2, so the next
						// submit repeats the login request.
						showToast(errorInfo);
					}

				}, UserIdentifiedResult.class) {
			@Override
			public void addCustomHeader(Map<String, String> map) {
				// This reads accountInfo when the request is built, so it must not run before
				// onRegisterSuccess.
				map.put("passportId", accountInfo.getPassportId());
				map.put("accessToken", accountInfo.getAccessToken());
			};
		};

		sendRequest(req);
	}

	/*
	 * 发送设备信息
	 */
	private void sendDeviceInfo(String passportId) {

		// The passport id and device id are formatted into DEVICE_INFO_URL in that order; the
		// success reply is ignored.
		AccountHelper h = AccountHelper.getInstance(this);
		String deviceId = h.getDeviceId();
		String url = String.format(ApiUrls.DEVICE_INFO_URL, passportId,
				deviceId);

		HttpRequest<Object> req = new HttpRequest<Object>(0,
				url, null, new ResponseCallback<Object>(getActivity()) {

					@Override
					public void onSuccess(String tag, Object c) {

					}

				}, Object.class) {
		};

		sendRequest(req);
	}
}
