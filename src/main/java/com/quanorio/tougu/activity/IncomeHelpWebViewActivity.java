/*
 * Shows a web page in a WebView and steers every in-page navigation through webViewClient.
 * handleUrl loads the starting address with RequestHeaders; links the page follows are checked in
 * order: order-callback pages with status=1 close the screen, app-scheme links go to MainActivity,
 * pay pages with payType 1 trigger confirmOrder, and the rest load in place or go to HtmlUtils. A
 * failed load blanks the page and shows a retry panel. The back key walks the WebView history
 * before leaving.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.zuhe.ConfirmOrderResult;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.net.URL;

import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.ApiEndpoints;
import unnamed.RequestHeaders;

/**
 * 加载网页的activity
 */
public class IncomeHelpWebViewActivity extends SimpleWebViewActivity{
	
	/**
	 * Log框架以类名为TAG
	 */
	private static final String TAG = IncomeHelpWebViewActivity.class.getName();
	
	private Request request;

	/**
	 * 初始设置
	 */
	@Override
	protected void initWebViewSetting() {
		// The base setup runs first, so the client set below replaces any client installed there;
		// webViewClient is a field initializer and is already built by this point.
		super.initWebViewSetting();
		//初始缩放大小为原本的1/4
		webView.setInitialScale(25);
		webView.setWebViewClient(webViewClient);
	}
	
	/**
	 * 处理url
	 */
	@Override
	protected void handleUrl() {
		// Only this first load goes out here; pages the user reaches afterwards pass through
		// shouldOverrideUrlLoading.
		webView.loadUrl(url,RequestHeaders.getHeaders(true));
	}
	
	public static final String BUNDLE_TITLE = "title";
	public static final String BUNDLE_URL = "url";
	/**
	 * Puts the title and address under BUNDLE_TITLE and BUNDLE_URL. No FLAG_ACTIVITY_NEW_TASK is
	 * added, so the context is expected to be an Activity.
	 */
	public static void gotoWebViewActivity(Context context,String title,String url){
		Intent intent = new Intent(context,IncomeHelpWebViewActivity.class);
		intent.putExtra(BUNDLE_TITLE, title);
		intent.putExtra(BUNDLE_URL, url);
		context.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history; otherwise the base class handles
		// it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	WebViewClient webViewClient = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			Log.v(TAG, "url->" + url);
			
			//客户端关闭
			if(!StringUtils.isEmpty(url) && url.startsWith(ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN+"/portfolio/order/clientCallback.jspa?")){
				// The status check matches raw "key=value" pieces split on '?' and '&', so a
				// "status=1" that is the first query parameter is seen as well. A piece with no
				// value is skipped.
				String[] mm = url.split("[?&]");
				if(mm == null){
					return true;
				}
				// Example: "...clientCallback.jspa?orderId=7&status=1" splits into the prefix,
				// "orderId=7" and "status=1", so the screen closes. With status=0 nothing matches,
				// and the URL falls through to the branches below.
				for (String string : mm) {
					String[] params = string.split("=");
					if(params != null && params.length > 1){
						if("status".equals(params[0])){
							if(params[1].equalsIgnoreCase("1")){
								// Returning right after finish keeps the callback page from
								// loading.
								finish();
								return true;
							}
						}
					}
				}
			}
			
			//官网关闭
			if(!StringUtils.isEmpty(url) && url.startsWith(ApiEndpoints.ITOUGU_JRJ_COM_CN+"/order/backconfirm.jspa")){
				// The prefix has no '?', so longer paths starting with it match too; the status
				// check is the same as above.
				String[] mm = url.split("[?&]");
				if(mm == null){
					return true;
				}
				for (String string : mm) {
					String[] params = string.split("=");
					if(params != null && params.length > 1){
						if("status".equals(params[0])){
							if(params[1].equalsIgnoreCase("1")){
								finish();
								return true;
							}
						}
					}
				}
				
				
			}
			//应用内协议跳转
			if(!StringUtils.isEmpty(url) && url.startsWith("appnews://tougu")){
				// The app-scheme link is wrapped in a VIEW intent and handed to MainActivity; the
				// WebView stays on its current page.
				Intent intentdegs=new Intent();
				intentdegs.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);   
				intentdegs.setData(content_url); 
				MainActivity.dealBrowserIntent(IncomeHelpWebViewActivity.this, intentdegs);
			}
			
			//订单支付
			else if(!StringUtils.isEmpty(url) && url.indexOf("/portfolio/order/pay.jspa") > 0){
				// parserPaytype gives -1 when payType is missing or not a number, so such pay
				// pages load normally without headers.
				int paytype = parserPaytype(url);
				if(paytype == 1){
				confirmOrder(url);
				}else {
				    view.loadUrl(url);
			      }
				
			}
			
			//盈利宝理财
			else if (!StringUtils.isEmpty(url)&&url.indexOf("portal.example/ylb/tx.jspa")>0) {
				// The clicked address is ignored; a fixed address opens in FinacialWebViewActivity
				// instead.
				FinacialWebViewActivity.gotoWebViewActivity(getContext(), "盈利宝理财", "https://app.example/m/app?ylbcode=23C5485G6");
			}else {
				HtmlUtils.ClickSpanBean clickSpanBean= HtmlUtils.getClickSpanBean(url);
				if (HtmlUtils.TypeClick.URL==clickSpanBean.type) {
					// Headers from RequestHeaders are attached only when the host matches the
					// starting page or one of the two API hosts.
					if (isKnownHost(url)) {
						view.loadUrl(url,RequestHeaders.getHeaders(true));
					} else {
						view.loadUrl(url);
					}
				}else {
					// Links that HtmlUtils does not classify as URL are passed to its click
					// handler and are not loaded here.
					HtmlUtils.handleOnClick(getContext(), clickSpanBean);
				}
				
			}
			return true;
		};
		
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling leaves any page with a certificate error unloaded.
			handler.cancel();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(final WebView webView, int errorCode,
				String description, final String failingUrl) {
			super.onReceivedError(webView, errorCode, description, failingUrl);
			Logger2.error("WebViewActivity", "onReceivedError");
			// Loading a blank page replaces the WebView's own error page before the retry panel is
			// shown.
			webView.loadDataWithBaseURL(null,"<html><head><title>财经资讯</title></head><body></body></html>","text/html","utf-8",null);
			content.setVisibility(View.GONE);
			loadVg.setVisibility(View.VISIBLE);
			loadIv.setBackgroundResource(R.drawable.icon_nonet);
			loadTv.setText("网络连接异常，请点击屏幕重试");
			loadVg.setClickable(true);
			// Each error sets a new listener; a tap reloads only the failing URL, without extra
			// headers, and swaps the panels back.
			loadVg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					webView.loadUrl(failingUrl);
					loadVg.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
				}
			});
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
		
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
	};
	
	
	/**
	 * 判断url的主机是否为初始页面或接口所在的主机
	 * @param target 要加载的url
	 * @return 主机相同时为true
	 */
	private boolean isKnownHost(String target) {
		String host = Uri.parse(target).getHost();
		if (host == null) {
			return false;
		}
		// String.valueOf turns a null constant into "null", which parses to a null host and never
		// matches; the null check covers the url field.
		String[] bases = {url, String.valueOf(ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN), String.valueOf(ApiEndpoints.ITOUGU_JRJ_COM_CN)};
		for (String base : bases) {
			if (base != null && host.equalsIgnoreCase(Uri.parse(base).getHost())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * dip转px
	 * @param dipValue dip值
	 * @return 对应的px值
	 */
    private int dipToPixels(int dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // applyDimension scales by display density and the cast truncates, e.g. 10 dip at density
        // 1.5 gives 15 px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
    
    /**
     * 生成订单请求
     * @param url url
     */
    private void confirmOrder(String url) {
    	
    	 parserPaytype(url);
         Log.e(TAG, url);
    	
    	// The pay URL itself is the request; its JSON response is parsed into ConfirmOrderResult.
    	send(new JsonRequest<ConfirmOrderResult>(0, 
                url, 
                new RequestHandlerListener<ConfirmOrderResult>(getContext()) {
                    @Override
                    public void onStart(Request req) {
                        super.onStart(req);
                        // The dialog is tied to this request and hidden in onEnd.
                        showDialog(req,"加载中...");
                    }

                    @Override
                    public void onEnd(Request req) {
                        super.onEnd(req);
                        hideDialog(req);
                    }
                    @Override
                    public void onSuccess(String url, final ConfirmOrderResult resultObj) {
                    	// Status 1 opens a new instance of this screen on the payment gateway with
                    	// the returned token appended; any other status shows a toast.
                    	if (resultObj.getStatus()==1) {
                    		Logger2.error(TAG, "获取touken成功");
							IncomeHelpWebViewActivity.gotoWebViewActivity(IncomeHelpWebViewActivity.this, "订单", "https://wap.tenpay.com/cgi-bin/wappayv2.0/wappay_gate.cgi?token_id="+resultObj.getTokenId());
						}else {
							Toast.makeText(IncomeHelpWebViewActivity.this, "获取touken失败", Toast.LENGTH_SHORT).show();
							Logger2.error(TAG, "获取touken失败");
						}
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object rawData) {
                        super.onFailure(url, errorNo, strMsg, rawData);
                    }
                }, ConfirmOrderResult.class));
	}
    
    /**
     * 得到paytype
     * @param url 订单url
     * @return url中payType参数的值，没有时为-1
     */
    private int parserPaytype(String url){
        // Example: "?a=1&payType=1" gives 1. "payType=" splits into one piece and is skipped. A
        // malformed URL or "payType=x" throws, is caught, and leaves -1. The first payType piece
        // ends the search.
        int paytype = -1;
        try {
            String query = new URL(url).getQuery();
            if(query != null){
                String[] querys = query.split("&");
                if(querys != null && querys.length != 0){
                    for (String string : querys) {
                        String[] params = string.split("=");
                        if(params != null && params.length == 2 && "payType".equals(params[0])){
                            paytype = Integer.parseInt(params[1]);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return paytype;
    }
    
	
}
