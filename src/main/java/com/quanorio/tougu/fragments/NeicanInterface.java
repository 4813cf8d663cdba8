package com.quanorio.tougu.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanorio.tougu.module.neican.activity.NeicanPayActivity;
import com.quanorio.tougu.module.neican.activity.XiangNeicanAcitvity;
import com.quanorio.tougu.module.neican.jsonbean.XiangNeiCanResult;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.ItouguUrls;
import unnamed.JsonRequest;
import unnamed.RequestManager;
import unnamed.UserManager;

/**
 * Opens a paid column (内参) from a link, banner or list: asks the server whether the user has
 * bought it, then opens its content (XiangNeicanAcitvity) if so, else its subscribe page
 * (NeicanPayActivity), which also takes the user through login and payment. Nothing opens the
 * content without the server's answer that the column is bought.
 */
public class NeicanInterface {

	private final String neicanId;
	private final Context context;
	/** Opened from the user's own columns (MyNeicanFragment). */
	private boolean isMyNeican;

	public NeicanInterface(String neicanId, Context context) {
		this.neicanId = neicanId;
		this.context = context;
	}

	public void setisMyNeican(boolean isMyNeican) {
		this.isMyNeican = isMyNeican;
	}

	public void gotoNeiCan() {
		if (TextUtils.isEmpty(neicanId)) {
			return;
		}
		if (!UserManager.getInstance().isLogin()) {
			toPayPage();
			return;
		}
		String url = String.format(ItouguUrls.XIANGNEICANINTERFACE, neicanId)
				+ "passportId=" + UserManager.getInstance().getUserId();
		new RequestManager(context).send(new JsonRequest<XiangNeiCanResult>(0, url,
				new RequestHandlerListener<XiangNeiCanResult>(context) {
					@Override
					public void onSuccess(String response, XiangNeiCanResult result) {
						if (result != null && result.getData() != null && result.getData().getTips() != null
								&& result.getData().getTips().isBuy) {
							XiangNeicanAcitvity.goToXiangNeicanActivity(context, neicanId);
						} else {
							toPayPage();
						}
					}

					@Override
					public void onFailure(String url, int errorNo, String message, Object rawResult) {
						super.onFailure(url, errorNo, message, rawResult);
						// a column of the user's own list is still offered on its subscribe page
						if (isMyNeican) {
							toPayPage();
						} else if (!TextUtils.isEmpty(message)) {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
					}
				}, XiangNeiCanResult.class));
	}

	private void toPayPage() {
		try {
			NeicanPayActivity.toNeicanPayActivity(context, Long.valueOf(neicanId));
		} catch (NumberFormatException e) {
			// not a column id: nothing to open
		}
	}
}
