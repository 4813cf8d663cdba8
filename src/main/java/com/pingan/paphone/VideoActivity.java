/*
 * Drives the video SDK through a chain of callbacks. onCreate checks the server address and
 * connects, and a successful connect triggers login. Any connect, login or room-entry error, or a
 * closed link, ends the screen through fail. The activity registers itself as the SDK's event
 * handler, then removes itself and logs out in onDestroy.
 */
package com.pingan.paphone;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.jalvirex.mobile.account_pa.GlobalConstants;
import com.jalvirex.mobile.account_pa.views.KHWebView;

/**
 * Video witness of account opening: connects to the video server (GlobalConstants.serverPath,
 * registered by regVideoPlugin) and logs in as GlobalConstants.user_id through the video SDK.
 * When the server cannot be reached or the call ends the screen closes with RESULT_CANCELED;
 * "args" holds the page's plugin parameters.
 */
public class VideoActivity extends Activity implements AnyChatBaseEvent {
	/** The page that started the witness. */
	public static KHWebView webview;

	private AnyChatCoreSDK mAnyChat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that every way out, fail included, returns RESULT_CANCELED; nothing in this
		// class sets another result.
		setResult(RESULT_CANCELED);
		// A null path is parsed as an empty string. serverPath must carry a scheme, since text
		// like "host:port" parses with no host and fails.
		Uri server = Uri.parse(GlobalConstants.serverPath == null ? "" : GlobalConstants.serverPath);
		if (server.getHost() == null) {
			fail();
			return;
		}
		mAnyChat = AnyChatCoreSDK.getInstance(this);
		mAnyChat.SetBaseEvent(this);
		mAnyChat.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
		// getPort returns -1 when the address has no port, so 8906 is used in that case.
		mAnyChat.Connect(server.getHost(), server.getPort() > 0 ? server.getPort() : 8906);
	}

	private void fail() {
		Toast.makeText(this, "视频服务器连接失败，请稍后再试", Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		if (bSuccess) {
			// Login runs only after the connect callback reports success.
			mAnyChat.Login(GlobalConstants.user_id, "");
		} else {
			fail();
		}
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		// An error code of 0 counts as success, and a successful login starts nothing further in
		// this class.
		if (dwErrorCode != 0) {
			fail();
		}
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		if (dwErrorCode != 0) {
			fail();
		}
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		fail();
	}

	@Override
	protected void onDestroy() {
		// mAnyChat stays null when onCreate failed before reaching the SDK, and cleanup is then
		// skipped. The handler is detached before logout so that later callbacks do not reach this
		// finished activity.
		if (mAnyChat != null) {
			mAnyChat.SetBaseEvent(null);
			mAnyChat.Logout();
		}
		super.onDestroy();
	}
}
