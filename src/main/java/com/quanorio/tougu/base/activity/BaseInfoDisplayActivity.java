/*
 * Shows web content in a JRJWebView and adds a font toggle whose state is stored per activity
 * class in SharedPreferences. initViews reads the stored state, sets the title icon and builds the
 * web view with an InfoWebViewClient. The client sends image links to an image viewer and other
 * links to WebViewActivity or HtmlUtils. It reapplies the font through page JavaScript when a page
 * starts and when it finishes, and swaps in a retry view when a load fails. isLoadError links the
 * error callback, the retry tap and onPageFinished.
 */
package com.quanorio.tougu.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.ImageViewerActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.HtmlUtils.ClickSpanBean;
import com.quanorio.tougu.utils.HtmlUtils.TypeClick;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.JRJWebView;
import com.quanorio.tougu.views.JRJWebView.JRJWebViewClient;

/**
 * 通用详情展示界面，基本的webview展示功能
 */
public class BaseInfoDisplayActivity extends BaseActivity {

	/** 页面异常显示 */
	protected LinearLayout layoutException;
	/** 页面内容显示 */
	protected LinearLayout layoutContent;
	/** webview对象 */
	public JRJWebView webView;
	/** webviewclient对象 */
	protected InfoWebViewClient webViewClient;
	/** 当前字体是否为大字体 */
	protected boolean isBigFont = false;
	/** 当前是否加载错误 */
	private boolean isLoadError = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which looks up layout_exception and
		// layout_content in it.
		setContentView(R.layout.activity_baseinfodisplay);
		initViews();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right2:
			// Each tap flips the current state, so a large font becomes normal and a normal font
			// becomes large.
			boolean bigFont = !isBigFont;
			updateFontState(bigFont);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	public void initViews() {
		// The icon shows the action a tap would take: with the normal font it shows the "big"
		// icon.
		isBigFont = getFontState();
		if (!isBigFont) {
			titleRight2.setBackgroundResource(R.drawable.icon_font_big);
		} else {
			titleRight2.setBackgroundResource(R.drawable.icon_font_small);
		}
		titleRight2.setOnClickListener(this);
		layoutException = (LinearLayout) findViewById(R.id.layout_exception);
		layoutContent = (LinearLayout) findViewById(R.id.layout_content);
		/**
		 * 初始化web
		 */
		// 设置超链接点击后由webview处理
		webView = new JRJWebView(this);
		// The client is an inner class, so its callbacks use this activity's fields and its
		// loading views.
		webViewClient = new InfoWebViewClient(webView);
		webView.setWebViewClient(webViewClient);
		// The web view is created in code and added to layout_content, not declared in the layout.
		layoutContent.addView(webView);
	}

	/** 更新字体状态 */
	private void updateFontState(boolean bigFont) {
		isBigFont = bigFont;
		if (!isBigFont) {
			titleRight2.setBackgroundResource(R.drawable.icon_font_big);
		} else {
			titleRight2.setBackgroundResource(R.drawable.icon_font_small);
		}
		// The JavaScript calls fontSizeLarge() or fontSizeNormal() only work if the loaded page
		// defines them. This is why the state is reapplied on every page start and finish.
		if (webView != null) {
			if (isBigFont) {
				webView.loadUrl("javascript:fontSizeLarge()");
			} else {
				webView.loadUrl("javascript:fontSizeNormal()");
			}
			webView.invalidate();
		}
		// The state is saved after the view is updated, so the next initViews reads the new value.
		setFontState(bigFont);
	}

	/** 获取字体当前状态 */
	private boolean getFontState() {
		// Both the preferences file name and the key are the runtime class name, so each subclass
		// keeps its own font setting. When nothing is stored, the default is false (normal font).
		SharedPreferences preferences = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		boolean isFontbig = preferences.getBoolean(getClass().getName(), false);
		return isFontbig;
	}

	/** 更新字体状态 */
	private void setFontState(boolean isbigfont) {
		SharedPreferences preferences = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean(getClass().getName(), isbigfont);
		// commit() writes to disk synchronously on the calling thread.
		editor.commit();
	}

	class InfoWebViewClient extends JRJWebViewClient {

		public InfoWebViewClient(JRJWebView jrjWebView) {
			// JRJWebViewClient is an inner class of JRJWebView, so its constructor needs the
			// enclosing web view instance passed through this qualified super call.
			jrjWebView.super();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The suffix check only matches all-lowercase or all-uppercase extensions. For
			// example, "a.png" and "a.PNG" open the image viewer, but "a.Png" falls through to
			// HtmlUtils.
			if (!StringUtils.isEmpty(url) && (url.endsWith("jpg") || url.endsWith("JPG") || url.endsWith("png")
					|| url.endsWith("PNG") || url.endsWith("gif") || url.endsWith("GIF"))) {
				Intent intent = new Intent(getContext(), ImageViewerActivity.class);
				intent.putExtra("BUNDLE_PARAM_FILEPATH", url);
				startActivity(intent);
			} else {
				// Only the URL click type opens in WebViewActivity; every other type is handed to
				// HtmlUtils.handleOnClick.
				ClickSpanBean bean = HtmlUtils.getClickSpanBean(url);
				// 点击类型为URL时使用webviewactivity打开
				if (TypeClick.URL == bean.type) {
					WebViewActivity.gotoWebViewActivity(getContext(), "", url);
				} else {
					// 其余点击类型进行相关处理
					HtmlUtils.handleOnClick(getContext(), bean);
				}
			}
			// Returning true means the web view never navigates itself; every link is handled by
			// one of the branches above.
			return true;
		};

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			updateFontState(isBigFont);
			showLoading(null);
		};

		@Override
		public void onReceivedError(final WebView webView, int errorCode, String description, final String faillUrl) {
			// The content is hidden and the load view becomes a tap-to-retry panel showing a
			// no-network icon.
			content.setVisibility(View.GONE);
			loadVg.setVisibility(View.VISIBLE);
			loadIv.setBackgroundResource(R.drawable.icon_nonet);
			loadTv.setText("网络连接异常，请点击屏幕重试");
			loadVg.setClickable(true);
			loadVg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the flag before reloading lets the retried page's onPageFinished
					// hide the loading view.
					isLoadError = false;
					webView.loadUrl(faillUrl);
					loadVg.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
				}
			});
			// The flag is set last, so the onPageFinished that follows this failure leaves the
			// error view showing.
			isLoadError = true;
		};

		@Override
		public void onPageFinished(WebView view, String url) {
			// While an error is recorded the loading view is not hidden, which keeps the error view
			// up. The reset inside this branch has no effect; the retry tap clears the flag.
			if (!isLoadError) {
				hideLoading(true);
				isLoadError = false;
			}
			updateFontState(isBigFont);
		}
	};
}
