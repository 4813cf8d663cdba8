/*
 * Checks clipboard text for a URL whose host is in a fixed list, or is a subdomain of one. It
 * takes that URL's parsecontent query parameter and shows it, URL-decoded and together with the
 * URL, in a ClipBoardCheckDialog. The singleton holds the dialog and a showing flag, so
 * checkClipBoard does not open another dialog until the dialog's confirm callback clears the flag.
 * The static canShow turns the check off. parseClipboardMsg is a separate static path that passes
 * clipboard text to HtmlUtils.
 */
package com.quanorio.tougu.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.quanorio.tougu.dialog.ClipBoardCheckDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 剪切板的唤醒检查
 *
 */
public class ClipboardUtil {
	private static String TAG = "ClipboardUtil";
	/**
	 * Volatile so the double-checked locking in getIns sees a fully built instance.
	 */
	private static volatile ClipboardUtil ins;
	public static boolean canShow = true;
	private ClipBoardCheckDialog clipBoardCheckDialog = null;
	/**
	 * Set after show and cleared only in the confirm listener. closeDialog dismisses the dialog
	 * without resetting this flag.
	 */
	private boolean clipBoardShoing = false;
	/**
	 * 限制的host列表
	 */
	private static String filterHostArray[] = { "portal.example", "short.example", "img.example",
			"portal.example" };

	private ClipboardUtil() {
	}

	public static ClipboardUtil getIns() {
		if (ins == null) {
			synchronized (ClipboardUtil.class) {
				if (ins == null) {
					ins = new ClipboardUtil();
				}
			}
		}
		return ins;
	}

	/**
	 * 主功能入口
	 * 
	 */
	public static void parseClipboardMsg(Context context) {
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (!TextUtils.isEmpty(clip.getText())) {
			HtmlUtils.handleOnClick(context, HtmlUtils.getClickSpanBean(clip.getText().toString()));
		}
	}

	/**
	 * 获取剪切板内容
	 * 
	 * @param context
	 */
	public String getClipBoardStr(Context context) {
		String res = null;
		// Returns null below API level 12 or for a null context. Only the first clip item is read.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			if (context != null) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard.hasPrimaryClip()) {
					ClipData clip = clipboard.getPrimaryClip();
					if (clip == null) {
						return null;
					}
					ClipData.Item item = clip.getItemAt(0);
					if (item != null && !TextUtils.isEmpty(item.getText())) {
						res = item.getText().toString();
						Log.e(TAG, "getClipBoardStr->" + res);
					}
				}
			}
		}
		return res;
	}

	/**
	 * 判断剪切板是否有符合规定的url链接
	 * 
	 * @param context
	 * @return
	 */
	public boolean checkClipBoardUrlAvalable(Context context) {
		boolean result = false;
		String copyStr = getClipBoardStr(context);
		if (!StringUtils.isBlank(copyStr)) {
			try {
				// Text that is not a URL throws MalformedURLException, so the result is false. For
				// example, host "m.short.example" ends with ".short.example" and matches, but
				// "xshort.example" does not, because the dot is required.
				URL url = new URL(copyStr);
				String host = url.getHost();
				if (!StringUtils.isBlank(host)) {
					for (String s : filterHostArray) {
						if (host.equals(s) || host.endsWith("." + s)) {
							return true;
						}
					}
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void closeDialog() {
		if (clipBoardCheckDialog != null) {
			clipBoardCheckDialog.dismiss();
		}
	}

	/**
	 * 剪切板解析
	 * 
	 * @param context
	 */
	public void checkClipBoard(Context context) {
		if (!canShow)
			return;
		if (!checkClipBoardUrlAvalable(context))
			return;
		String url = getClipBoardStr(context);
		if(TextUtils.isEmpty(url)) return;
		Uri parseUri = Uri.parse(url);
		if (url.indexOf("?") > url.indexOf("#")) {
			parseUri = Uri.parse(url.replaceFirst("#", "￥"));
		}
		String parsecontent = parseUri.getQueryParameter("parsecontent");
		Log.v(TAG, "parsecontent->"+parsecontent);
		if (com.quanorio.stock.trade.utils.StringUtils.isEmpty(parsecontent))
			return;
		// Blocks a new dialog while one from an earlier call is still flagged as showing.
		if (clipBoardShoing) {
			return;
		}
		clipBoardCheckDialog = new ClipBoardCheckDialog(context);
		clipBoardCheckDialog.setOnConfirmListener(new ClipBoardCheckDialog.ConfirmListener() {
			@Override
			public void onConfirm(int which) {
				clipBoardShoing = false;
			}
		});
		// Uses the one-argument decode, which decodes with the platform default charset.
		String decode = URLDecoder.decode(parsecontent);
		clipBoardCheckDialog.setCopyStrValue(decode);
		clipBoardCheckDialog.setCopyUrlValue(url);
		if (clipBoardCheckDialog.isShowing()) {
			return;
		}
		clipBoardCheckDialog.show();
		clipBoardShoing = true;
	}
}
