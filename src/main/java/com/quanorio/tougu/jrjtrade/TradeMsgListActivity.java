/*
 * Shows a paged, pull-to-refresh list of trade reminder messages and opens the screen that matches
 * each message. onLoad builds the list URL from the user id, message type, cursor id and page
 * size, then sends a JSON request. Its callbacks pass results to loadData or stop the list's
 * spinners on failure. onRefresh and onLoadMore set the id cursor and the isLoadMore and
 * isShowLoading flags before calling onLoad, and loadData reads those flags afterwards. The static
 * handlerTradeMsg routing is shared by list clicks and the adapter's per-row clicks, and other
 * classes can call it too.
 */
package com.quanorio.tougu.jrjtrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.stock.trade.module.message.TradePushMessageType;
import com.quanorio.stock.trade.service.account.response.OrderTypeConfigResponse;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.fragments.trade.TradeMainFragment;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.simulatetrade.jsonbean.TradeMsgResult;
import com.quanorio.tougu.module.simulatetrade.jsonbean.TradeMsgResult.TradeMsgResultData;
import com.quanorio.tougu.module.simulatetrade.jsonbean.TradeMsgResult.TradeMsgResultData.MsgBean;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls4;
import unnamed.BaseListAdapter;
import unnamed.ChatManager;
import unnamed.JsonRequest;
import unnamed.LocalStockManager;
import unnamed.StockInfo2;
import unnamed.ToastUtils;
import unnamed.UserManager;

public class TradeMsgListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Page size for each request; a reply shorter than this turns off pull-to-load-more.
	 */
	private int pageSize = 20;
	private String userid = "";
	/**
	 * Paging cursor sent as "_id": 0 on refresh, otherwise the dataid of the last loaded message.
	 */
	private int id;
	private XListView listView;
	private LinearLayout emptyPanel;
	private TradeMsgAdapter<MsgBean> mAdapter;
	private View mNetErrorView;
	private int mtype = 51;
	/**
	 * Last request URL, also used as the key for saving and reading the refresh time.
	 */
	private String requestUrl = "";
	protected boolean isShowLoading = true;
	private boolean isLoadMore = false;
	/**
	 * Cleared after the first successful load, so later failures only show a toast and not the
	 * error view.
	 */
	protected boolean isShowErrorView = true;
	/**
	 * Backing list shared with the adapter, which reads rows from this field directly.
	 */
	private List<MsgBean> items = new ArrayList<MsgBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trade_msg_list);

		userid = UserManager.getInstance().getUserId();
		setTitle("交易提醒");
		initView();

	}

	private void initView() {
		// Tapping the error view retries a first-page load with the loading dialog shown; id is
		// left unchanged.
		mNetErrorView = findViewById(R.id.nocontentimage);
		mNetErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowLoading = true;
				isLoadMore = false;
				onLoad();
			}
		});

		listView = (XListView) findViewById(R.id.listView);

		emptyPanel = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.comment_empty_view, null);
		// The panel is added to the list's parent so it is part of the layout; setEmptyView then
		// only switches its visibility.
		emptyPanel.setVisibility(View.GONE);
		((ViewGroup) (listView.getParent())).addView(emptyPanel);
		listView.setEmptyView(emptyPanel);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		mAdapter = new TradeMsgAdapter<MsgBean>(this, items);
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onLoad() {
		// "_userid" must be replaced before "_id", or its "_id" part would be swapped for the
		// cursor and the user id would be lost. With mtype -1 the type parameter is empty;
		// otherwise it is the first system type ChatManager gives for mtype.
		requestUrl = ApiUrls4.MESSAGE_LIST
				.replace("_userid", (userid == null ? "" : userid))
				.replace(
						"_mtype",
						mtype == -1 ? ""
								: ""
										+ ChatManager
												.getInstance()
												.getSystemTypeByType(
														mtype).get(0))
				.replace("_id", "" + id).replace("_ps", "" + pageSize)
				.replace("_b", "f");

		JsonRequest<TradeMsgResult> request = new JsonRequest<TradeMsgResult>(
				0, requestUrl, null, new RequestHandlerListener<TradeMsgResult>(
						getContext()) {
					@Override
					public void onSuccess(String cancelKey,
							TradeMsgResult data) {
						Log.i("test", "onSuccess data = " + data);
						loadData(data);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						Log.i("test", "request = " + request.getUrl());
						// The dialog shows only for user-started loads; refresh and load-more
						// clear isShowLoading, so their own pull indicators are used instead.
						if (isShowLoading) {
							showDialog(request);
						}
					}

					@Override
					public void onFailure(String cancelKey, int code,
							String message, Object obj) {
						super.onFailure(cancelKey, code, message, obj);
						Log.i("test", "onFailure code = " + code + ", str = "
								+ message + ", obj = " + obj);
						showToast(message);
						if (isShowErrorView)
							mNetErrorView.setVisibility(View.VISIBLE);
						// A failed first-page load stops both indicators; a failed load-more stops
						// only its footer and clears the flag so the next load starts fresh.
						if (!isLoadMore) {
							listView.stopRefresh();
							listView.stopLoadMore();
						} else {
							listView.stopLoadMore();
							isLoadMore = false;
						}
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						Log.i("test", "request = " + request.isSuccess());
						if (isShowLoading) {
							hideDialog(request);
						}
					}
				}, TradeMsgResult.class);
		send(request);

	}

	private void loadData(TradeMsgResult data) {
		// Records the refresh time under the request URL so the list header can show when it last
		// updated.
		saveRefreshTime(requestUrl);
		listView.setRefreshTime(getRefreshTime(requestUrl));
		isShowErrorView = false;
		mNetErrorView.setVisibility(View.GONE);
		// A first-page load replaces the list, while load-more appends to it.
		if (!isLoadMore) {
			items.clear();
			listView.stopRefresh();
			listView.stopLoadMore();
		} else {
			listView.stopLoadMore();
			isLoadMore = false;
		}

		if (data != null) {
			TradeMsgResultData _d = data.getData();
			if (_d != null && _d.getList() != null) {
				// For example, a page of 20 leaves load-more enabled, and a page of 13 means no
				// further pages, so it is disabled.
				if (_d.getList().size() < pageSize) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				items.addAll(_d.getList());
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Does nothing when the list is empty, because no cursor exists yet.
		if (items != null && items.size() > 0) {
			id = items.get(items.size() - 1).getDataid();
			isLoadMore = true;
			isShowLoading = false;
			onLoad();
		}
	}

	@Override
	public void onRefresh() {
		id = 0;
		isShowLoading = false;
		isLoadMore = false;
		onLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is shifted down by one before it indexes items, so row 1 maps to items[0].
		MsgBean msg = items.get(position - 1);
		if (msg != null)
			handlerTradeMsg(TradeMsgListActivity.this, msg);
	}

	/**
	 * 根据交易消息的类型，跳转到相应的页面
	 */
	public static void handlerTradeMsg(final Context context,
			final MsgBean bean) {
		// The connectivity check comes first, so even a null message shows the network toast when
		// offline.
		if (!ToastUtils.isConnected(context)) {
			Toast.makeText(context,
					context.getString(R.string.txt_net_error_retry_later),
					Toast.LENGTH_LONG).show();
			return;
		}

		if (bean == null) {
			Toast.makeText(context, "无效消息", Toast.LENGTH_LONG).show();
			return;
		}

		// Several message types go to the trade entry screen. Any type without a case of its own
		// reopens this list.
		TradePushMessageType type = TradePushMessageType.createTypeById(bean
				.getInnerCode());
		switch (type) {
		case TRADE_TRADING_STAMP:
			intoTradeMode(context, bean);
			break;
		case STOCK_PREDICT:
			// 预测行情
			intoQuotation(context, bean);
			break;
		case TRADE_OPEN_ACCOUNT_LIST:
			TradeMainFragment.gotoOpenAccountList(context);
			break;
		case IPO_BUY:
		case IPO_INDEX:
			intoTradeMode(context, bean);
			break;
		case STOCK_PREDICT_DEADLINE:
			intoPredicDeadline(context, bean);
			break;
		case TRADE_ACTUAL_ACCOUNT_MAIN:
			TradeMainFragment.gotoTradeHome(context);
			break;

		case BUNK_FUND_TRANS:
		case QUERY_TODAY_AGENCY:
		case TRADE_ACCOUNT_ANALIZE:
		case TRADE_ACCOUNT_ANALIZE_SHARE:
			intoTradeMode(context, bean);
			break;
		default:
			gotoTradeMsgListActivity(context);
			break;
		}
	}

	public static void gotoTradeMsgListActivity(Context context) {
		if (context != null) {
			Intent intent = new Intent(context, TradeMsgListActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Opens the trade entry screen, passing the message code and title in a bundle under
	 * "TRADE_TYPE".
	 */
	public static void intoTradeMode(final Context context,
			final MsgBean bean) {
		Intent intent = new Intent(context, TradeEnterActivity.class);

		Bundle bundle = new Bundle();
		bundle.putInt("dataid", bean.getInnerCode());
		bundle.putString("title", bean.getTitle());
		bundle.putInt("TYPE_ID", 10);

		intent.putExtra("TRADE_TYPE", bundle);

		if (UserManager.getInstance().isLogin()) {
			// A logged-in user whose profile is flagged "1" is sent to bind a mobile number, and
			// the trade screen is not opened.
			if (UserManager.getInstance().getIsNeedComplete().equals("1")) {
				BindMobileActivity.gotoBindMobileActivity(context);
				return;
			}
		} else {
			// A guest gets the same intent redirected to login. The target class name is added so
			// login can continue on to trade entry, and the bundle extra stays attached.
			intent.setClass(context, NewLoginActivity.class);
			intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY",
					TradeEnterActivity.class.getName());
		}

		context.startActivity(intent);
	}

	/**
	 * Opens quotes for a stock named in the summary as "[Name Code]". For example, "see [Alpha
	 * 123456]" gives name "Alpha" and code "123456". A blank summary goes on with empty name and
	 * code.
	 */
	public static void intoQuotation(final Context context, final MsgBean bean) {

		String stockName = "", stockCode = "";
		if (bean == null)
			return;
		String text = bean.getSummary();
		if (!StringUtils.isBlank(text)) {
			int index1 = text.indexOf("[");
			int index2 = text.indexOf("]");
			// Returns without navigating if either bracket is missing or '[' is the first
			// character.
			if (index1 > 0 && index2 > 0) {
				// The substring drops the '[' itself, so the name in codes[0] starts after it.
				String code = text.substring(index1 + 1, index2);
				if (StringUtils.isBlank(code))
					return;
				String[] codes = code.split(" ");
				// The bracket text must split on a single space into exactly two parts; "[Alpha]"
				// or "[A B C]" aborts.
				if (codes.length != 2)
					return;

				stockName = codes[0].trim();
				stockCode = codes[1].trim();
			} else {
				return;
			}
		}
		// Defaults of type "stock" and an empty market apply when the local lookup finds no stock.
		String type = "stock", market = "";
		StockInfo2 stock = null;
		try {
			stock = LocalStockManager.getInstance().geStockByNameAndName(
					stockCode, context, stockName);

			if (stock != null) {
				market = stock.getMarketID();
				type = stock.getType();
			}
			QuotationActivity.launch(context, stockName, stockCode, market,
					type);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Opens the purchase URL configured for this broker key in a web view with an empty title. It
	 * does nothing if the config or URL is missing.
	 */
	public static void intoPredicDeadline(Context context, MsgBean bean) {
		OrderTypeConfigResponse.BrokerOrderType brokerOrderType = OrderTypeConfig.getInstance()
				.getBrokerOrderType("PAZQ");
		if (brokerOrderType != null) {
			String zinfoUrl = brokerOrderType.getZinfoPurchaseUrl();
			if (!StringUtils.isBlank(zinfoUrl)) {
				WebViewActivity.gotoWebViewActivity(context, "", zinfoUrl);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// No ids are handled here; every click falls through to the superclass.
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Row adapter that reads messages from the outer items list and wires each row to the shared
	 * routing.
	 */
	class TradeMsgAdapter<T> extends BaseListAdapter<T> {

		public TradeMsgAdapter(Context context, List<T> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ViewHolder.getInstance either reuses the holder for convertView or inflates a new
			// row. A new row is tagged so it can be reused later.
			BaseListAdapter.ViewHolder viewHolder = BaseListAdapter.ViewHolder.getInstance(context,
					convertView, parent, R.layout.trade_msg_list_item);
			if (convertView == null) {
				convertView = viewHolder.getView();
				convertView.setTag(viewHolder);
			}

			View tradeMsgLayout = viewHolder.getView(R.id.trade_msg_ly);
			final TextView tradeTypeText = (TextView) viewHolder
					.getView(R.id.trade_type);
			TextView time = (TextView) viewHolder.getView(R.id.tv_stock_code);
			final TextView contentText = (TextView) viewHolder
					.getView(R.id.tv_content);
			// LinkMovementMethod makes links in the parsed rich text tappable.
			contentText.setMovementMethod(LinkMovementMethod.getInstance());

			final MsgBean item = items.get(position);
			if (item != null) {
				tradeTypeText.setText(item.getTitle());
				final String ctime = item.getCtime();
				// Creation time is parsed as "yyyy-MM-dd HH:mm:ss" and shown as relative time.
				time.setText(DateUtils.getTimeAgoString(ctime,
						"yyyy-MM-dd HH:mm:ss"));

				SpannableStringBuilder builder = new SpannableStringBuilder();
				// Rich summary is used if present, otherwise the plain summary; if both are empty,
				// the content is set to empty text.
				if (!com.quanorio.tougu.utils.StringUtils.isEmpty(item
						.getSummaryrich())) {
					builder.append(HtmlUtils.parseRichText(
							TradeMsgListActivity.this, item.getSummaryrich()));
				} else if (!com.quanorio.tougu.utils.StringUtils.isEmpty(item
						.getSummary())) {
					builder.append(HtmlUtils.parseRichText(
							TradeMsgListActivity.this, item.getSummary()));
				}
				contentText.setText(builder);
				
				// The click listener is reset on every bind so a reused row routes its current
				// message, not an old one.
				tradeMsgLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handlerTradeMsg(TradeMsgListActivity.this, item);
					}
				});

			}
			return convertView;
		}
	}
}
