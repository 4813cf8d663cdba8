/*
 * Runs the screen that binds a broker account through a web page supplied by the server.
 * onActivityCreated wires the views and the WebView, reads the broker from the arguments and, when
 * its trade way is "0", calls getBindUrlToken, which asks the server for the bind page address and
 * parameters and then loads it by GET or POST. getBindUrlToken stores urlParams, urlParamsTarget
 * and bindPageHost, which the WebViewClient reads later to re-send the posted body and to decide
 * which pages get the "jrj" script interface. When the page navigates to a "/stock/bind/" address,
 * its query parameters go to bindBroker; a successful bind then asks tradePresenter whether to
 * open trading directly.
 */
package com.quanorio.stock.trade.module.bindAccount.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.BaseActivity;
import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.stock.trade.commen.DeviceStatus;
import com.quanorio.stock.trade.dialogs.BindedBrokerDialog;
import com.quanorio.stock.trade.dialogs.SimpleConfirmDialog;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.module.bindAccount.BindAccountManager;
import com.quanorio.stock.trade.native_h5.NativeH5Operator;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.presenter.TradePresenter;
import com.quanorio.stock.trade.service.BaseResponse;
import com.quanorio.stock.trade.service.account.response.BindUrlTokenResponse;
import com.quanorio.stock.trade.service.account.response.BrokerStatusResponse;
import com.quanorio.stock.trade.service.account.response.BrokerlistResponse;
import com.quanorio.stock.trade.service.trade.response.BindOrTradeData;
import com.quanorio.stock.trade.utils.HttpClientHelper;
import com.quanorio.stock.trade.utils.ImageDownloader;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.widgets.EditTextWithDel;
import com.quanorio.stock.trade.widgets.WebViewStub;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EncodingUtils;

import unnamed.Resources2;
import unnamed.RxBus;
import unnamed.ValueBox;

/**
 * Both click and back-press events come here: the left nav button goes back through back(), and
 * onBack reports true to BaseActivity without doing anything itself.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AddfunderFragmentNew extends BaseFragment implements
		View.OnClickListener, BaseActivity.OnBackPressedListener {
	/**
	 * Argument key under which the caller stores a serializable BrokerlistResponse.Broker;
	 * onActivityCreated reads it back.
	 */
	public static final String BUNDLE_TYPE = "BROKER_ID";
	private static final String NATIVE_TYPE = "nativeType";
	private static final String H5_TYPE = "H5Type";

	private TextView navTitle;
	private TextView navLeft;
	private TextView navRight;
	private View nativelayout;
	private TextView stockName;
	private View zijinnoLay;
	private View jiaoyinoLay;
	private View tongxunnoLay;
	private ImageView stockimglogo;
	private EditTextWithDel zijinno;
	private EditTextWithDel jiaoyino;
	private EditTextWithDel tongxunno;
	private View agree_1;
	private View agree_2;
	private View agree_and_bind;
	private HttpGet getBindUrlToken;
	private HttpGet checkBindStatusHttpGet;
	private static final String TAG = AddfunderFragmentNew.class.getName();
	/**
	 * Static, so the counter is shared by every instance; while it is above zero, getBindUrlToken
	 * decrements it and loads a fixed page instead of the server's bind address.
	 */
	public static int timesSSl = 0;

	/**
	 * Set to true by both bind methods once the server reports success.
	 */
	private boolean bindSuccess = false;
	/**
	 * Shared by bindBroker and bindITNBroker; each call replaces it, and the listener's onStart
	 * reads the field, so it sees the most recently created request.
	 */
	private com.quanorio.stock.trade.net.request.HttpPost brokerBindHttpPost;
	private ImageDownloader mImageDownloader;
	private BrokerlistResponse.Broker mBroker;
	private WebViewStub webViewStub;
	private WebView webView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				Resources2.LayoutRes.trade_fragment_addfunder_new, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() != null) {
				// The downloader is built with the default broker icon drawable.
				mImageDownloader = new ImageDownloader(getActivity(),
					getResources().getDrawable(
							Resources2.DrawableRes.icon_broker_default));
			View contentView = getView();
			navTitle = (TextView) contentView
					.findViewById(Resources2.IdRes.nav_title);
			navTitle.setText(app
					.getString(Resources2.StringRes.nav_title_addfunder));

			navLeft = (TextView) contentView
					.findViewById(Resources2.IdRes.nav_left);
			navLeft.setText(null);
			navRight = (TextView) contentView
					.findViewById(Resources2.IdRes.nav_right);
			navRight.setVisibility(View.GONE);
			navLeft.setOnClickListener(this);
			nativelayout = contentView.findViewById(Resources2.IdRes.nativelayout);
			 stockName = (TextView) contentView.findViewById(Resources2.IdRes.stockname);
			 zijinnoLay = contentView.findViewById(Resources2.IdRes.zijinno_layout);
			 jiaoyinoLay = contentView.findViewById(Resources2.IdRes.jiaoyino_layout);
			 tongxunnoLay = contentView.findViewById(Resources2.IdRes.tongxunno_layout);
			 stockimglogo = (ImageView) contentView.findViewById(Resources2.IdRes.stockimg);
			 zijinno = (EditTextWithDel) contentView.findViewById(Resources2.IdRes.zijiinno_edit);
			 jiaoyino = (EditTextWithDel) contentView.findViewById(Resources2.IdRes.jiaoyino_edit);
			 tongxunno = (EditTextWithDel) contentView.findViewById(Resources2.IdRes.tongxunno_edit);
			 agree_1 = contentView.findViewById(Resources2.IdRes.agree1);
			 agree_2 = contentView.findViewById(Resources2.IdRes.aggree2);
			 agree_and_bind = contentView.findViewById(Resources2.IdRes.agree_and_bind);
			 webViewStub = (WebViewStub) contentView.findViewById(Resources2.IdRes.webViewStub);
			 // The WebView is owned by the stub; onDestroy later detaches and destroys it.
			 webView = webViewStub.getWebView();
			 webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				webView.getSettings().setJavaScriptEnabled(true);

				// Gives page scripts a NativeH5Operator under the name "jrj";
				// shouldOverrideUrlLoading then adds or removes it on each navigation depending on
				// the host.
				webView.addJavascriptInterface(new NativeH5Operator(getContext()), "jrj");
				// 设置不使用缓存，只从网络获取数据
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				// 不保存密码
				webView.getSettings().setSavePassword(false);
				// Both clients are field initializers, so they already exist when this runs.
				webView.setWebViewClient(webViewClient);
				webView.setWebChromeClient(webChromeClient);
				
			 Bundle bundle = getArguments();
				if(bundle!=null){
					mBroker = (BrokerlistResponse.Broker) bundle.getSerializable(BUNDLE_TYPE);
				}
				// Without a broker, only a toast is shown; no request is sent and the page stays
				// open.
				if(mBroker==null){
					makeToast("无效的券商，请返回重试");
				}else{
					// An empty trade way defaults to "0", and "0" is the only value that shows the
					// web view and loads the bind page; any other value does nothing further here.
					if(StringUtils.isEmpty(mBroker.getTradeWay())){
						mBroker.setTradeWay("0");
					}
					if("0".equals(mBroker.getTradeWay())){
						webViewStub.setVisibility(View.VISIBLE);
						nativelayout.setVisibility(View.GONE);
						getBindUrlToken();
					}
				}
				
				
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Resources2.IdRes.nav_left) {
			back();
		}
	}

	@Override
	protected void back() {
		hideSoftInput();
		// Hides the keyboard first so it does not stay up after the fragment leaves.
		getActivity().onBackPressed();
	}

	/**
	 * Body to re-send for the bind page; shouldInterceptRequest consumes it once and then sets it
	 * to null.
	 */
	private String urlParams = "";
	/**
	 * Address whose protocol and host decide which requests shouldInterceptRequest replays.
	 */
	private String urlParamsTarget = null;
	/**
	 * Host of the server-given bind page; only pages on this host keep the "jrj" interface.
	 */
	private String bindPageHost = null;

	/**
	 * Compares the URL's host with bindPageHost, ignoring case. It returns false when either is
	 * empty or the URL cannot be parsed, so a null bindPageHost strips the interface from every
	 * page.
	 */
	private boolean isBindPageHost(String url) {
		if (StringUtils.isEmpty(bindPageHost) || StringUtils.isEmpty(url)) {
			return false;
		}
		try {
			return bindPageHost.equalsIgnoreCase(new URL(url).getHost());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Matches on protocol and host only, both case-insensitive; path, query and port are ignored.
	 * For example, https on host h with path /a matches a target of https on host h with path /b,
	 * but http on host h does not.
	 */
	private boolean isParamsTarget(String url) {
		if (StringUtils.isEmpty(urlParamsTarget) || StringUtils.isEmpty(url)) {
			return false;
		}
		try {
			URL requestUrl = new URL(url);
			URL targetUrl = new URL(urlParamsTarget);
			return requestUrl.getProtocol().equalsIgnoreCase(targetUrl.getProtocol())
					&& requestUrl.getHost().equalsIgnoreCase(targetUrl.getHost());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends a GET with user, passport, session, broker id and trade way, then loads the returned
	 * bind page into the WebView; every failure path leaves the screen through back().
	 */
	private void getBindUrlToken() {

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userId", app.getLoginUser().getUserId());
		parameters.put("passportId", AppInfo.jrjUserSSoid);
		parameters.put("sessionId", app.getLoginUser().getSessionId());
		parameters.put("brokerId", mBroker.getBrokerId());
		parameters.put("tradeWay", mBroker.getTradeWay());
		getBindUrlToken = new HttpGet(
				HttpConfig.getFormatGetUrl("/sapi/v2/account/bind/urlparam",
						parameters));
		getBindUrlToken.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
				"application/json"));
		getBindUrlToken.setHttpResponseListener(new HttpResponseHandler() {
			@SuppressWarnings("unused")
			ProgressDialog tradingDialog;

			@Override
			public void onStart() {
				// getProcessingView may return null, so each use below is guarded.
				tradingDialog = getProcessingView(getBindUrlToken);
				if (tradingDialog != null) {
					tradingDialog.show();
				}
			}

			@Override
			public void onSuccess(String content) {
				
				BindUrlTokenResponse bindUrlTokenResponse = JSONUtils
						.parseObject(content, BindUrlTokenResponse.class);
				// Only retcode 0 loads a page; any positive or negative code shows the server
				// message and goes back.
				if (bindUrlTokenResponse.getRetcode() == 0) {
					// A success response without a URL goes back with no message.
					if (bindUrlTokenResponse.getData().getUrl() == null) {
						back();
					} else {
						Logger.info(TAG, bindUrlTokenResponse.getData()
								.getUrl());
						// Skips loading if the fragment has already been detached while the
						// request was in flight.
						if (!isDetached()) {
								//添加跳转到第三方页面，并传参数；
								String showurl = "";
								// A null param becomes an empty string, so the later string work
								// never sees null.
								if(bindUrlTokenResponse.getData().getParam() == null){
									showurl = "";
								}else{
									showurl = bindUrlTokenResponse.getData().getParam();
								}
								Logger.error(TAG, bindUrlTokenResponse.getData().getUrl());
								Logger.error(TAG, showurl);
								if(timesSSl>0){
									timesSSl--;
									webView.loadUrl("https://test-server.example/stockauth/test.jspa");
									
								}else{
									try {
										// The host is taken before loading so that
										// shouldOverrideUrlLoading can recognise the bind page; a
										// malformed URL leaves it null.
										bindPageHost = new URL(bindUrlTokenResponse.getData().getUrl()).getHost();
									} catch (Exception e) {
										bindPageHost = null;
									}
									// Only the exact lowercase "get" takes this branch; "GET",
									// null or anything else is posted.
									if("get".equals(bindUrlTokenResponse.getData().getMethod())){
										// The param string is converted by transToGetParams and
										// appended after "?".
										showurl = StringUtils.transToGetParams(showurl);
										String newurl = bindUrlTokenResponse.getData().getUrl()+"?"+showurl;
										Logger.error(TAG, "newurl="+newurl);
										webView.loadUrl(newurl);
									}
									else{
										// This assignment is overwritten at the end of the branch;
										// only HTZQ and PAZQ brokers get their params converted
										// before posting.
										urlParams = showurl;
										if("HTZQ".equals(mBroker.getBrokerId())){
											showurl = StringUtils.transToGetParams(showurl);
										}
										else  if("PAZQ".equals(mBroker.getBrokerId())){
											showurl = StringUtils.transToGetParams(showurl);
										
										}
										urlParams = showurl;
										// Together with urlParams, this lets
										// shouldInterceptRequest re-send the same body when the
										// WebView requests this host.
										urlParamsTarget = bindUrlTokenResponse.getData().getUrl();
										// The post body is the bytes that EncodingUtils.getBytes
										// gives for showurl with the charset name "BASE64".
										webView.postUrl(bindUrlTokenResponse.getData().getUrl(),EncodingUtils.getBytes(showurl, "BASE64"));
									}
								}
							
						}

					}
				} else if (bindUrlTokenResponse.getRetcode() > 0) {
					makeToast(bindUrlTokenResponse.getMsg());
					back();
				} else if (bindUrlTokenResponse.getRetcode() < 0) {
					makeToast(bindUrlTokenResponse.getMsg());
					back();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// A timeout (408) and any other error both just show the message, and a failure
				// always leaves the screen.
				if (errorNo == 408) {// 超时
					makeToast(strMsg);
				} else {
					makeToast(strMsg);
				}
				back();
			}

			@Override
			public void onFinish() {
				// Always runs after success or failure, so the progress dialog never stays up.
				if (tradingDialog != null) {
					tradingDialog.dismiss();
				}
				Logger.debug(TAG, "请求结束！");
			}
		});
		submitHttpRequest(getBindUrlToken);
	}
	
	/**
	 * Checks run in order and stop at the first gap: the fund account number, then the trade
	 * password if the broker's config requires one, then the communication password if required.
	 * Each gap shows a toast and returns false; true means all required fields are filled.
	 */
	private boolean checkAccountAndPassWord() {
		boolean result = false;
		if (StringUtils.isBlank(zijinno.getText().toString())){
			makeToast("请输入资金账号");
		}
		else if (mBroker.getConfigPassWordResult()
				.isInitJyPassword()
				&&StringUtils.isBlank(jiaoyino.getText().toString())) {
			makeToast("需要交易密码");
		}
		 else if (mBroker.getConfigPassWordResult()
				.isInitTxPassword()
				&& StringUtils.isBlank(tongxunno.getText().toString())){
			makeToast("需要通讯密码");
		}else{
			
			
			result = true;
		}
		return result;
	}
	
	/**
	 * Receives the answer to requestRightNowTradeInfo. It acts only when accountId is non-empty
	 * and exactly one broker entry comes back: if that entry is bound (isbind 1), it opens the
	 * broker account screen and posts ValueBox(5) on RxBus; otherwise it starts binding again
	 * through BindAccountManager with a broker built from the entry's trade way and id.
	 */
	TradePresenter tradePresenter = new TradePresenter(this){
		@Override
		public void onRequestBindOrTradeBean(
				List<BindOrTradeData.BrokerData> currentBrokerBindTrades, String accountId) {
			super.onRequestBindOrTradeBean(currentBrokerBindTrades, accountId);
			if (!StringUtils
					.isEmpty(accountId)) {
				// An empty list or several entries leaves the user on this screen with no further
				// action.
				if(currentBrokerBindTrades.size()==1){//当前可以操作的券商只有一个的时候，才能进交易界面
					BindOrTradeData.BrokerData brokerData 
					= currentBrokerBindTrades.get(0);
					if(brokerData!=null){
						BrokerlistResponse.Broker broker = new BrokerlistResponse.Broker();
						broker.setTradeWay(brokerData.getTradeWay());
						broker.setBrokerId(brokerData.getBrokerId());
						if(brokerData.getIsbind()==1){
							//有绑定
							TradeEnterActivity.gotoCurrentBrokerAccount(getContext(),brokerData);
							RxBus.getInstance().post(new ValueBox(5));
						}else{
							BindAccountManager bindAccountManager = BindAccountManager
									.getInstance(getContext());
							bindAccountManager.actionBindAccount(broker);
						}
					}
				}
				
				
				
				
			}
		}
	};
	
	/**
	 * Called from the success dialog in bindBroker; the result arrives in
	 * tradePresenter.onRequestBindOrTradeBean.
	 */
	private void requestRightNowTradeInfo(String brokerId) {
		tradePresenter.requestCanBindOrTrade(true, brokerId);
	}
	
	/**
	 * setData is the query map parsed from the page callback, changed in place: user, session,
	 * broker id and passport are written last, so they replace any same keys the page sent. The
	 * map is sent as JSON to the bind endpoint.
	 */
	private void bindBroker(Map<String,String>setData) {
		Logger.debug(TAG, "绑定账户");
		brokerBindHttpPost = new com.quanorio.stock.trade.net.request.HttpPost(
				HttpConfig.getFormatPostUrl("/sapi/v2/account/broker/bind"));

		brokerBindHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
				"application/json"));
		setData.put("userId", app.getLoginUser().getUserId());
		setData.put("sessionId", app.getLoginUser().getSessionId());
		setData.put("brokerId", mBroker.getBrokerId());
		setData.put("passportId", AppInfo.jrjUserSSoid);
		brokerBindHttpPost.setPostData(JSONUtils.toHtmlJsonString(setData));
		brokerBindHttpPost.setHttpResponseListener(new HttpResponseHandler() {
			@SuppressWarnings("unused")
			ProgressDialog tradingDialog;

			@Override
			public void onStart() {
				tradingDialog = getProcessingView(brokerBindHttpPost);
				if (tradingDialog != null) {
					tradingDialog.show();
				}
			}

			@Override
			public void onSuccess(String content) {
				BrokerStatusResponse brokerBindResponse = null;

				brokerBindResponse = JSONUtils.parseObject(content,
						BrokerStatusResponse.class);


				if (brokerBindResponse.getRetcode() == 0) {
					// The bind only counts as done when the returned bind status equals 9; a
					// retcode of 0 with any other status shows the failure dialog.
					if (brokerBindResponse.getData().getBindStauts() == Integer
							.parseInt("9")) {
						// Marks the logged-in user as bound so later screens see the broker.
						app.getLoginUser().setStatus("9");
						app.getLoginUser().setHaveBroker(true);
						bindSuccess = true;
						BindedBrokerDialog dialog = new BindedBrokerDialog(
								getActivity(),
								Resources2.LayoutRes.trade_dialog_binded_broker,
								Resources2.StyleRes.Trade_Dialog, "您的账户已经授权绑定成功！");
						
						dialog.setBindedBrokerListener(new BindedBrokerDialog.BindedBrokerListener() {
							
							@Override
							public void onConfirm() {
								// Confirming success asks whether trading can start at once,
								// rather than leaving the screen.
								requestRightNowTradeInfo(mBroker.getBrokerId());
								
							}
						});
						dialog.show();

					} else {
						// This failure dialog and the two below for nonzero retcodes behave the
						// same: confirming goes back.
						BindedBrokerDialog dialog = new BindedBrokerDialog(
								getActivity(),
								Resources2.LayoutRes.trade_dialog_binded_broker,
								Resources2.StyleRes.Trade_Dialog,
								"您的账户绑定失败，请您稍后重新绑定！");
						dialog.setBindedBrokerListener(new BindedBrokerDialog.BindedBrokerListener() {

							@Override
							public void onConfirm() {
								back();

							}
						});
						dialog.show();

					}
				} else if (brokerBindResponse.getRetcode() > 0) {
					BindedBrokerDialog dialog = new BindedBrokerDialog(
							getActivity(),
							Resources2.LayoutRes.trade_dialog_binded_broker,
							Resources2.StyleRes.Trade_Dialog,
							"您的账户绑定失败，请您稍后重新绑定！");
					dialog.setBindedBrokerListener(new BindedBrokerDialog.BindedBrokerListener() {

						@Override
						public void onConfirm() {
							back();

						}
					});
					dialog.show();
				} else if (brokerBindResponse.getRetcode() < 0) {
					BindedBrokerDialog dialog = new BindedBrokerDialog(
							getActivity(),
							Resources2.LayoutRes.trade_dialog_binded_broker,
							Resources2.StyleRes.Trade_Dialog,
							"您的账户绑定失败，请您稍后重新绑定！");
					dialog.setBindedBrokerListener(new BindedBrokerDialog.BindedBrokerListener() {

						@Override
						public void onConfirm() {
							back();

						}
					});
					dialog.show();
				}

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// Unlike getBindUrlToken, a failed bind request only shows a toast and keeps the
				// page open.
				if (errorNo == 408) {// 超时
					makeToast(strMsg);
				} else {
					makeToast(strMsg);
				}
				
			}

			@Override
			public void onFinish() {
				if (tradingDialog != null) {
					tradingDialog.dismiss();
				}
				Logger.debug(TAG, "请求结束！");
			}
		});
		submitHttpRequest(brokerBindHttpPost);
	}
	/**
	 * A second bind path: it also sends trade way, posts to the ITN endpoint and reads a plain
	 * BaseResponse, so retcode 0 counts as success with no status check. Success updates the
	 * user's broker and finishes the activity on confirm; any other code shows the server's
	 * message and goes back on confirm.
	 */
	private void bindITNBroker(Map<String,String>setData) {
		Logger.debug(TAG, "绑定ITN账户");
		brokerBindHttpPost = new com.quanorio.stock.trade.net.request.HttpPost(
				HttpConfig.getFormatPostUrl("/sapi/v2/itn/bind/broker"));

		brokerBindHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
				"application/json"));
		setData.put("userId", app.getLoginUser().getUserId());
		setData.put("sessionId", app.getLoginUser().getSessionId());
		setData.put("passportId", AppInfo.jrjUserSSoid);
		setData.put("brokerId", mBroker.getBrokerId());
		setData.put("tradeWay", mBroker.getTradeWay());
		
		brokerBindHttpPost.setPostData(JSONUtils.toHtmlJsonString(setData));
		brokerBindHttpPost.setHttpResponseListener(new HttpResponseHandler() {
			@SuppressWarnings("unused")
			ProgressDialog tradingDialog;

			@Override
			public void onStart() {
				tradingDialog = getProcessingView(brokerBindHttpPost);
				if (tradingDialog != null) {
					tradingDialog.show();
				}
			}

			@Override
			public void onSuccess(String content) {
				BaseResponse brokerBindResponse = JSONUtils.parseObject(content,
						BaseResponse.class);


				if (brokerBindResponse.getRetcode() == 0) {
					app.getLoginUser().setStatus("9");
					app.updateBroker(mBroker.getBrokerId());
					bindSuccess = true;
					BindedBrokerDialog dialog = new BindedBrokerDialog(
							getActivity(),
							Resources2.LayoutRes.trade_dialog_binded_broker,
							Resources2.StyleRes.Trade_Dialog, "您的账户已经授权绑定成功！");
					dialog.setBindedBrokerListener(new BindedBrokerDialog.BindedBrokerListener() {

						@Override
						public void onConfirm() {
							Activity activity = getActivity();
							if(activity!=null){
								activity.finish();
							}

						}
					});
					dialog.show();

				} else {
					BindedBrokerDialog dialog = new BindedBrokerDialog(
							getActivity(),
							Resources2.LayoutRes.trade_dialog_binded_broker,
							Resources2.StyleRes.Trade_Dialog,
							brokerBindResponse.getMsg());
					dialog.setBindedBrokerListener(new BindedBrokerDialog.BindedBrokerListener() {

						@Override
						public void onConfirm() {
							back();

						}
					});
					dialog.show();
				}

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				if (errorNo == 408) {// 超时
					makeToast(strMsg);
				} else {
					makeToast(strMsg);
				}
			}

			@Override
			public void onFinish() {
				if (tradingDialog != null) {
					tradingDialog.dismiss();
				}
				Logger.debug(TAG, "请求结束！");
			}
		});
		submitHttpRequest(brokerBindHttpPost);
	}

	/**
	 * Always reports the back press as handled to BaseActivity.
	 */
	@Override
	public boolean onBack() {
		return true;
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * The WebView is stopped, taken out of its parent and destroyed so it stops loading after the
	 * fragment is gone; any exception during this teardown is ignored. Afterwards the fragment
	 * removes itself as a back-press listener.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			try {
				webView.stopLoading();
				LinearLayout parent = (LinearLayout) webView.getParent();
				if (parent != null)
					parent.removeView(webView);
				webView.removeAllViews();
				webView.destroy();
			} catch (Exception e) {
			}
		}
		((BaseActivity) getActivity()).removeBackPressListener(this);
	}
	/**
	 * Handles progress display, the page-title copy, callback detection, the "jrj" interface
	 * toggle, replay of the posted body and SSL errors for the bind page.
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		// One dialog is created lazily on the first page start and reused for every later load.
		private ProgressDialog tradingDialog = null;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.info(TAG, "onPageStarted");
			if (tradingDialog == null) {
				tradingDialog = getProcessingView(null);
			}
			if (tradingDialog != null && !tradingDialog.isShowing()) {
				tradingDialog.show();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// A load error hides the progress dialog; no message is shown to the user.
			if (tradingDialog != null && tradingDialog.isShowing()) {
				tradingDialog.dismiss();
			}
			Logger.info(TAG, "onReceivedError");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.info(TAG, "onPageFinished");
			if (tradingDialog != null && tradingDialog.isShowing()) {
				tradingDialog.dismiss();
			}
			// The page's title replaces the nav title only when it is non-empty.
			String title = view.getTitle();
			if (!StringUtils.isEmpty(title)) {
				navTitle.setText(title);
			}
		}

		// Always returns true, so the WebView never follows a link by itself: callback addresses
		// are consumed here, and every other address is loaded again by view.loadUrl after the
		// interface is set for its host.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.error(TAG, "shouldOverrideUrlLoading > " + url);
			// Any address containing "/stock/bind/" is treated as the broker's callback and is
			// never shown.
			if (!StringUtils.isEmpty(url)
					&& StringUtils.containsStringRegex(url, "/stock/bind/.*")) {
				try {
					Logger.error(TAG, "call back -> " + url);
					URL urlObj = new URL(url);
					// A callback without a query makes getQuery return null, and the split then
					// throws; the catch below logs it and nothing is bound.
					String[] keyAndValues = urlObj.getQuery().split("&");
					Map<String, String> params = new HashMap<String, String>();
					for (String kv : keyAndValues) {
						if (StringUtils.isEmpty(kv)) {
							continue;
						}
						// Only pairs with exactly two parts are kept: "a=" splits into one part
						// because trailing empties are dropped, and "a=b=c" splits into three, so
						// both are skipped.
						String[] pair = kv.split("=");
						if (pair.length == 2) {
							// Values are URL-decoded; for HTZQ and PAZQ they are encoded again
							// before they go into the bind request.
							String value = URLDecoder.decode(pair[1], "utf8");
							
							if("HTZQ".equals(mBroker.getBrokerId())){
								value = URLEncoder.encode(value,"utf8");
							}
							else  if("PAZQ".equals(mBroker.getBrokerId())){
								value = URLEncoder.encode(value,"utf8");
							
							}
							params.put(pair[0], value);
						}
					}

					// A blank retcode or one that fails to parse (ret stays 0, as with "abc")
					// still calls bindBroker; only a parsed nonzero code shows the message
					// instead. That message was already decoded once above and is decoded again
					// here.
					final String retcode = params.get("retcode");
					final String msg = params.get("msg");
					if (!StringUtils.isBlank(retcode)) {
						int ret = 0;
						try {
							ret = Integer.valueOf(retcode);
						} catch (Exception ecxc) {
						}
						if (ret == 0) {
							bindBroker(params);
						} else {
							makeToast(msg == null ? "" : URLDecoder.decode(msg,"utf8"));
						}
					} else {
						bindBroker(params);
					}
				} catch (Exception e) {
					Logger.info(TAG, "invalid url : " + url, e);
				}
			} else {
				// Pages on the bind host keep the native interface, and every other page has it
				// removed before loading.
				if (isBindPageHost(url)) {
					view.addJavascriptInterface(new NativeH5Operator(getContext()), "jrj");
				} else {
					view.removeJavascriptInterface("jrj");
				}
				view.loadUrl(url);
			}
			return true;
		}
		// WebView calls this on a background thread, which lets the blocking HttpClient call below
		// run without holding up the UI.
		@SuppressLint("NewApi")
		@Override  
		public WebResourceResponse shouldInterceptRequest(WebView view,  
				String url) {
			// Only requests whose address ends in "jspa" and that match the target's protocol and
			// host are taken over.
			if(url.endsWith("jspa") && isParamsTarget(url)){
				// After the first replay urlParams is null, so later matching requests load
				// normally.
				if(!StringUtils.isEmpty(urlParams)){
					String param = urlParams;  
					try {  
						HttpClient httpClient = HttpClientHelper.getHttpClient();
						HttpPost httpPost = new HttpPost(url);  
						
						httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
						// The headers carry device details, the user's mobile number, the passport
						// id (empty when it is null or "default") and the access token (empty when
						// null).
						httpPost.setHeader("devid", DeviceStatus.getInstance(getContext()).getDevid());
						httpPost.setHeader("paltid", DeviceStatus.getInstance(getContext()).getPaltid());
						httpPost.setHeader("appver", DeviceStatus.getInstance(getContext()).getAppver());
						httpPost.setHeader("model", DeviceStatus.getInstance(getContext()).getModel());
						httpPost.setHeader("mobile", JRJAppApplication.getInstance().getLoginUser().getMobileno());
						
						httpPost.setHeader("localizedModel", DeviceStatus.getInstance(getContext()).getLocalizedModel()); 
						httpPost.setHeader("systemName", DeviceStatus.getInstance(getContext()).getSystemName());
						httpPost.setHeader("systemVersion",  DeviceStatus.getInstance(getContext()).getSystemVersion());
						httpPost.setHeader("productid",  DeviceStatus.getInstance(getContext()).getProductid());
						httpPost.setHeader("passportId", AppInfo.jrjUserSSoid == null || "default".equals(AppInfo.jrjUserSSoid) ? "" : AppInfo.jrjUserSSoid);
						httpPost.setHeader("accessToken", AppInfo.jrjToken == null ? "" : AppInfo.jrjToken);
						
						StringEntity pEntity = new StringEntity(param, "UTF-8");  
						httpPost.setEntity(pEntity);
						// The response body goes to the WebView as UTF-8 HTML whatever its status
						// code.
						HttpResponse httpResponse = httpClient.execute(httpPost);  
						if (httpResponse.getStatusLine().getStatusCode() == 200) {  
						} 
						return new   WebResourceResponse( "text/html",  "UTF-8",  httpResponse.getEntity().getContent());

					} catch (Exception e) {  
						e.printStackTrace();  
					}finally{
						// Runs on success and on error alike, so the body is sent at most once; if
						// the request throws, the WebView loads the URL itself.
						urlParams = null;
					}
				}
			}

			
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels the load, so a page with a certificate problem is never shown.
			handler.cancel();
		}
	};

	/**
	 * Shows JavaScript alerts in the app's own dialog with only a confirm button. Confirming
	 * resolves the JsResult and calls onPageFinished to hide the progress dialog and refresh the
	 * title; returning true tells the WebView the alert was handled here.
	 */
	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(final WebView view, final String url,
				String message, final JsResult result) {
			Logger.error(TAG, "call onJsAlert");
			SimpleConfirmDialog dialog = new SimpleConfirmDialog(
					view.getContext());
			dialog.setMsg(message);
			dialog.setConfirmText("确定");
			dialog.setConfirmListener(new SimpleConfirmDialog.SimpleConfirmListener() {
				@Override
				public void onConfirm() {
					result.confirm();
					webViewClient.onPageFinished(view, url);
				}

				@Override
				public void onCancel() {
				}
			});
			dialog.noCancelButton();
			dialog.show();
			return true;
		}
	};
}
