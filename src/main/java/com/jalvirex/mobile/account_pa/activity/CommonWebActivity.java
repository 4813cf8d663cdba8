/*
 * Hosts one web page in a KHWebView under a title bar, exposes a KHJsApi object to the page, and
 * decides for each navigation whether to load it here, hand it to another app, or close. The
 * static starter puts the URL, title and color into the intent and sets the static customBack
 * flag. That flag later chooses between a hand-kept URL history and the WebView's own back stack.
 * onPageStarted fills historyUrls and startUrl, which goBack, the title-bar button and the back
 * key all read. doFinish and exitApp decide whether to close only this screen or every activity in
 * the inherited activities list.
 */
package com.jalvirex.mobile.account_pa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.dialog.AlertView;
import com.jalvirex.mobile.account_pa.js.KHJsApi;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.views.KHWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppResources;

/**
 *
 * WebView 通用界面
 */
public class CommonWebActivity extends BaseWebActivity {
	private ImageView backButton;
	private TextView titleTextView;
    private KHJsApi mKHJsApi;
    private FrameLayout mFrameLayout;
    private View titlebar;
    private String url;
    /**
     * Holds the URL-decoded address of the last page that started loading. The back button tests
     * it, and onPageStarted may cut it down to its query part.
     */
    private String startUrl = "";
    /**
     * Only filled while customBack is set. It keeps each started URL once, compared ignoring case,
     * in first-seen order, and goBack pops entries from its end.
     */
    private ArrayList<String> historyUrls = new ArrayList<String>();
    /**
     * Static, so every instance shares it, and it keeps whatever value the last startWebActivity
     * call set.
     */
    private static boolean customBack = false;
    private TextView robotXiaoAn, setting;
    /**
     * Passed to CommonUtil.TDOnEvent when the URL contains queryStatus.html: label 0301 on create
     * and 0302 on a back-button tap.
     */
    private static String EVENT_ID03 = "03-开户进度查询结果页面";
	private static String EVENT_LABEL0301 = "0301-页面停留";
	private static String EVENT_LABEL0302 = "0302-点击返回按钮";
    
    /**
     * color must be a full string that Color.parseColor accepts, including its leading '#'. url
     * must be non-null because contains is called on it.
     */
    public static void startWebActivity(Context mContext, String url,String title, String color) {
        Intent i = new Intent(mContext, CommonWebActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        
        // Computed before the activity starts, so onCreate sees the new value. It is true for the
        // fromArea=WBAPPSDK marker or for any of several fixed page addresses.
        customBack = (url.contains("fromArea=WBAPPSDK")||url.contains("http://stock.example/beta/help/app58/third.shtml")
        		||url.contains("https://stockfat.stg.example/omm/mobile/openacc_end.html")||url.contains("https://stocklc.stg.example/omm/phonex/buy.html")||url.contains("https://stock.example/omm/phonex/login_register.html")||url.contains("https://stocklc.stg.example/omm/phonex/login_register.html"));   
        i.putExtra("backgroundColor", color);
        mContext.startActivity(i);
    }
    
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout2.webview_layout_with_titlebar);
        mFrameLayout = (FrameLayout)findViewById(AppResources.Id.mainLayout);
        
        url = getIntent().getStringExtra("url");
        
        if(!TextUtils.isEmpty(url) && url.contains("queryStatus.html")){
        	CommonUtil.TDOnEvent(this, EVENT_ID03, EVENT_LABEL0301);
		}
        backButton = (ImageView) this.findViewById(AppResources.Id.backbt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	//返回键后隐藏键盘
            	InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE);
        		// Both checks are needed because hideSoftInputFromWindow takes the window token of
        		// the focused view.
        		if(imm.isActive() && getCurrentFocus() != null){
        			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
        		}
        		if(!TextUtils.isEmpty(url) && url.contains("queryStatus.html")){
        			CommonUtil.TDOnEvent(CommonWebActivity.this, EVENT_ID03, EVENT_LABEL0302);
        		}
        		// Only pages under the help path get the custom back logic here; any other page
        		// closes straight away. The hardware back key, by contrast, always goes through
        		// goBack.
        		if(startUrl.contains("http://stock.example/beta/help/app58")){
            		CommonWebActivity.this.goBack();
            	}else{
            		doFinish();
            	}
            }
        });
        
        titlebar = this.findViewById(AppResources.Id.titlebar);
        titleTextView = (TextView) findViewById(AppResources.Id.title);
        String titled = getIntent().getStringExtra("title");
        titled = TextUtils.isEmpty(titled) ? "" : titled;
        titleTextView.setText(titled);
        String color = getIntent().getStringExtra("backgroundColor");
        // An explicit color is parsed as given. Otherwise the saved skinColor, or the
        // defaultSkinColor property as fallback, is stored without '#' and gets one prepended, so
        // "ff6600" becomes "#ff6600". A malformed value makes parseColor throw
        // IllegalArgumentException.
        if (color != null) {
            titlebar.setBackgroundColor(Color.parseColor(color));
        } else {
            SharedPreferences sp = this.getSharedPreferences("sp_sp",Context.MODE_PRIVATE);
            String defaultValue = getSdkProperties("defaultSkinColor");
            color = sp.getString("skinColor", defaultValue);
            titlebar.setBackgroundColor(Color.parseColor("#" + color));
        }
        
        mWebView = new KHWebView(this);
        
        mKHJsApi = new KHJsApi(this, mWebView);
        // Page scripts reach mKHJsApi's exposed methods through the global name jsObj.
        mWebView.addJavascriptInterface(mKHJsApi, "jsObj");
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new CommonChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	boolean returnValue = false;
            	// Trace for "P?x=1&title=T&closeLoop=anelicaiapp": newUrl becomes "P?x=1&title=T",
            	// title becomes "T", and newUrl shrinks to "P?x=1". The deep link is then the
            	// fixed prefix, plus "P?x=1" URL-encoded, plus "&title=T", with the title appended
            	// in decoded form.
            	if(url.contains("closeLoop=anelicaiapp")){
            		 // The -1 drops the one separator character ('&' or '?') just before the
            		 // marker.
            		 String newUrl = url.substring(0,url.indexOf("closeLoop=anelicaiapp") - 1);
            		 int len = "&title=".length();
            		 int index2 = newUrl.indexOf("&title=");
            		 String title = "";
            		 // The title is everything after "&title=" up to the marker, so it must be the
            		 // last parameter before closeLoop.
            		 if(index2>0){
                		 title = newUrl.substring(len + index2,newUrl.length());
                		 try {
							title = URLDecoder.decode(title,"utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
                		 newUrl = newUrl.substring(0,index2);
                	}
            		 StringBuffer url2 = new StringBuffer("anelicaiapp://stock.example/webv?url=");
            		 try {
						url2.append(URLEncoder.encode(newUrl,"utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
            		 if(index2>0){
            			 url2.append("&title="+title); 
            		 }
            		 Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url2.toString()));
            		 // The deep link is launched, and every tracked activity finished, only when
            		 // some app can handle it. Either way, returning true keeps the WebView from
            		 // loading the URL.
            		 if (intent.resolveActivity(getPackageManager()) != null) {
            			 CommonWebActivity.this.startActivity(intent);
                         exitApp();
                     }
            		 returnValue = true;
            	}else if(!isTrustedUrl(url)){
            		 Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            		 if (intent.resolveActivity(getPackageManager()) != null) {
            			 CommonWebActivity.this.startActivity(intent);
            		 }
            		 returnValue = true;
            	}else{
            		 returnValue = false;
            	}
                return returnValue;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The one-argument URLDecoder.decode uses the platform default charset.
                startUrl = URLDecoder.decode(url);
                Log.e("webtrace", "onPageStarted  url=" + startUrl);
                if (customBack) {
                	boolean flag =false;
                	// The duplicate check ignores case and compares the raw, undecoded url, while
                	// startUrl holds the decoded form.
                	for(int i = 0;i<historyUrls.size();i++){
                		if(historyUrls.get(i).equalsIgnoreCase(url)){
                			flag = true;
                		}
                	}
                	if(!flag){
                		historyUrls.add(url);
                	}
                }
                
                // A page whose decoded URL contains closeAppPlugin stops loading and closes every
                // tracked activity.
                if (startUrl.contains("closeAppPlugin")) {
                    mWebView.stopLoading();
                    exitApp();
                } else if(startUrl.contains("eim.example")){
                	titleTextView.setVisibility(View.INVISIBLE);
    	        	robotXiaoAn.setVisibility(View.INVISIBLE);
    	        	setting.setVisibility(View.INVISIBLE);
                	

                }else {
                	titleTextView.setVisibility(View.VISIBLE);
    	        	robotXiaoAn.setVisibility(View.VISIBLE);
    	        	setting.setVisibility(View.VISIBLE);
                	// For KHAPPSDK URLs, the query is split on '&', and any parameter starting
                	// with title= sets the title text. Because the URL was already decoded once
                	// above, "title=A%2520B" decodes here to "A B".
                	if(startUrl.contains("KHAPPSDK")){
                		startUrl = startUrl.substring(url.indexOf("?"), startUrl.length());
                    	String params[] = startUrl.split("&");
                    	for(int i = 0; i < params.length;i++){
                    	  String str = params[i];
                    	  // [\\s\\S]* matches any characters, line breaks included, so this is a
                    	  // prefix test on "title=".
                    	  if(str.matches("title=[\\s\\S]*")){
                    		    System.out.println(str);
                    		    String title = str.substring(str.indexOf("=") + 1, str.length());
                    		    System.out.println(title);
                    		    try {
                    		    	title = URLDecoder.decode(title);
								} catch (Exception e) {
									e.printStackTrace();
								}
                    		  
                    		    titleTextView.setText(title);
                    	  }
                    	  
                    	}
                	}
                	
                }
               
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	url = URLDecoder.decode(url);
            }
        });
        mFrameLayout.addView(mWebView);
        robotXiaoAn = (TextView) this.findViewById(AppResources.Id.xian_an_robot);
    	setting = (TextView) this.findViewById(AppResources.Id.setting);
    	// The intent URL must be non-null here. The same chat check as in onPageStarted sets the
    	// first visibility, and only non-chat pages get click listeners on the two buttons.
    	if(url.contains("eim.example")){
        	titleTextView.setVisibility(View.INVISIBLE);
        	robotXiaoAn.setVisibility(View.INVISIBLE);
        	setting.setVisibility(View.INVISIBLE);
        }else{
    		titleTextView.setVisibility(View.VISIBLE);
        	robotXiaoAn.setVisibility(View.VISIBLE);
        	setting.setVisibility(View.VISIBLE);
    	  robotXiaoAn.setOnClickListener(new View.OnClickListener() {
  	      @Override
  	          public void onClick(View v) {
  	    	  System.out.println("robotXiaoAn-点击");
  	    	  // Builds the chat URL from the saved phoneNum and the app version name, then loads
  	    	  // it in this same WebView. That load then takes the hide-title branch of
  	    	  // onPageStarted.
  	    	  String imRobotUrl = "http://eim.example:8141/appim/talk?weAppNo=ZQ_APP_09&businessType=ZQ_APP&subBizType=&encryptStr=clientImNo="
  					+ mKHJsApi.getSpString("phoneNum")
  					+ "|customerNo=vvvdd|customerName=|nickName=示例证券开户-开户须知|extraInfo=开户须知&appVersion="+CommonUtil.getAppVersionName(CommonWebActivity.this);
  	    	  mWebView.loadUrl(imRobotUrl);
  	      }
  	  	});
  	    setting.setOnClickListener(new View.OnClickListener() {
  	    @Override
  	    	public void onClick(View v) {
  	    		JSONObject json = new JSONObject();
  	    		try{
  	    		    // The number reaches callPhonePlugin as the JSON string {"tel": ...}, and the
  	    		    // two null arguments are passed through as is.
  	    		    json.put("tel", "4000000000");
  	    		}catch(JSONException e){
  	    		    e.printStackTrace();
  	    		}
  	    		mKHJsApi.callPhonePlugin(null, null, json.toString());
  	    }
  	});
        }
    	  
    	  mWebView.loadUrl(url);
    }
    
    @Override
	protected void onResume() {
    	super.onResume();
	}
    
    /**
     * Trace with customBack and history [A, B, C], where C is an ordinary page: C is removed and B
     * is reloaded. B adds no new entry because it is already in the list. With one entry or none,
     * the screen closes.
     */
    private void goBack(){
		Log.e("webtrace", "goBack");
    	if (customBack) {
			if (historyUrls.size() > 1) {
				String str = historyUrls.get(historyUrls.size() - 1);
				// If the top entry is one of the two campaign pages, the screen closes and the
				// list is left as is.
				if(str.contains("https://stockfat.stg.example/omm/mobile/phonex/campaign/wwtyj/gou.html")
						||str.contains("https://stockfat.stg.example/omm/mobile/phonex/campaign/wwtyj/index.html")){
					doFinish();
				}else{
					// These landing pages are skipped together with the entry below them. [A, B,
					// login] becomes [A] and A is loaded, while [A, login] empties the list and
					// the screen closes.
					if(str.contains("https://stock.example/omm/phonex/login_register.html")
							||str.contains("https://stock.example/huodong/newtask/noLogin.html")
							||str.contains("http://stock.example/beta/help/app58/third.shtml")
									||str.contains("https://stockfat.stg.example/omm/mobile/phonex/campaign/wwtyj/gou.html")){
							historyUrls.remove(historyUrls.get(historyUrls.size() - 1));
						} 
					historyUrls.remove(historyUrls.get(historyUrls.size() - 1));
					if(historyUrls.isEmpty()){
						doFinish();
					}else{
						mWebView.loadUrl(historyUrls.get(historyUrls.size() - 1));
					}
				}
			} else {
				doFinish();
			}

		}else{
			// Without customBack, the WebView's own back stack is used until it runs out.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				doFinish();
			}
		}
    }
    
    private static boolean isTrustedUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals("stock.example") || host.equals("stockfat.stg.example")
                || host.equals("stocklc.stg.example") || host.equals("eim.example");
    }
    
    private void doFinish() { 
        // When the title reads 开户结果, every tracked activity closes instead of only this one.
        if(titleTextView !=null && titleTextView.getText().toString().equalsIgnoreCase("开户结果")){
        	exitApp();
    	}else{
    		 this.finish();
    	}
        
    }
    
    /**
     * activities comes from BaseWebActivity. Each entry is removed through the iterator before it
     * is finished, so the list ends empty, even for activities that were already finishing.
     */
    private void exitApp() {
    	if (activities == null || activities.size() == 0) {
    		return;
    	}
    	Iterator<Activity> iterator = activities.iterator();
    	while (iterator.hasNext()) {
            Activity activity = iterator.next();
            iterator.remove();
            if (activity != null && !activity.isFinishing()) {
            	activity.finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        switch (keyCode) {
              // The back key is always consumed here; every other key goes to the superclass.
              case KeyEvent.KEYCODE_BACK:
            	  goBack();
                flag = true;
                break;
              default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    class CommonChromeClient extends WebChromeClient {

        private AlertView iAlert;

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CommonWebActivity.this);
            builder.setTitle("信息确认");
            builder.setMessage(message);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //返回javascript的结果
                    result.confirm();
                }
            });
            //禁止响应按back键的事件
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

}
