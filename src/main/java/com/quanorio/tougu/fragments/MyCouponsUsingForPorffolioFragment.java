/*
 * Shows, page by page, the portfolio services that one coupon can be used for, taken from the
 * coupon passed in the fragment arguments. onCreate reads the coupon and derives serviceType,
 * which later picks the empty-list text and decides whether a count broadcast is sent.
 * onCreateView calls init to wire the adapter, the row click and the empty view. Each load builds
 * its URL in getRequest from curpage, which the refresh and load-more hooks set. onReceive appends
 * results to userCouponItems, the list MyAdapter reads to draw stock cards with quote and buy
 * actions.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.group.activity.GroupDetailBaseActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.coupons.CouponsListResult.CouponsListItem;
import com.quanorio.tougu.net.result.coupons.CouponsServiceListResult;
import com.quanorio.tougu.net.result.coupons.CouponsServiceListResult.CouponServiceListItem;
import com.quanorio.tougu.presenter.ICouponsPresenter;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.TradeUtils;
import com.quanorio.tougu.utils.next.NumberUtils;
import com.quanorio.tougu.utils.next.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.ImageDownloader2;
import unnamed.ItouguUrls;
import unnamed.PointLogManager;
import unnamed.UserManager;

public class MyCouponsUsingForPorffolioFragment extends XListFragment {
	private BroadcastReceiver mBroadcastReceiver;
	private CouponsListItem mCouponsListItem;
	private ImageDownloader2 mImageLoader;
	MyAdapter adapter;
	int recid = 0;
	String direction = "f";
	/**
	 * Page number formatted into the request URL. A refresh resets it to 1 and load-more
	 * increments it.
	 */
	int curpage = 1;
	/**
	 * Page size sent with each request. A returned page shorter than this turns load-more off.
	 */
	int requestCount = 20;
	int firstRecordId = Integer.MIN_VALUE;
	List<CouponServiceListItem> userCouponItems;
	LayoutInflater inflater;
	/**
	 * Keeps setEmptyView from configuring the empty view more than once.
	 */
	boolean isSetEmptyView = false;
	/**
	 * Stays -1 when no arguments were given, which selects the subscribe-all empty message in
	 * setEmptyView.
	 */
	private int serviceType = -1;
	private ICouponsPresenter mCouponsPresenter = new ICouponsPresenter(this) {
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init runs after super.onCreateView because it configures mList and the empty-view
		// widgets straight away.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		init();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mCouponsListItem = (CouponsListItem) bundle
					.getSerializable("coupon_detail");
			// The presenter derives the type from the coupon. The values 1, 3 and 4 are checked
			// elsewhere in this fragment.
			serviceType = ICouponsPresenter.getSpecialType(mCouponsListItem);

		}
		mImageLoader = new ImageDownloader2(getActivity());
	}

	private void init() {
		userCouponItems = new ArrayList<CouponServiceListItem>();

		adapter = new MyAdapter();
		// Load-more starts disabled. onReceive enables it only after a full page arrives.
		mList.setAdapter(adapter);
		mList.setPullLoadEnable(false);
		mList.setDivider(new ColorDrawable(getResources().getColor(
				R.color.divider)));
		mList.setDividerHeight(1);
		mList.setRefreshTime(getRefreshTime("refresh_coupons_list"));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				CouponsServiceListResult.CouponServiceListItem couponServiceListItem = (CouponsServiceListResult.CouponServiceListItem)parent.getAdapter().getItem(position);
				if (couponServiceListItem !=null){
					// limitId is a long, narrowed to int for the group detail launcher.
					GroupDetailBaseActivity.gotoGroupDetailActivity(getContext(), (int) couponServiceListItem.getLimitId());
				}
			}
		});

		setEmptyView();

	}

	private void setEmptyView() {
		if (!isSetEmptyView) {
			emptyIv
					.setImageResource(R.drawable.icon_empty_listview_background);
			// Types 4, 3 and 1 show a no-portfolio message with no button. Any other type,
			// including -1, shows the subscribe-all text with a button that runs findPortfolio.
			if (4 == serviceType || 3 == serviceType||1==serviceType) {
				emptyTv.setText("还没有投资组合哦");
				emptyTvBt.setVisibility(View.GONE);
			} else {
				emptyTv.setText("此券可用于订阅全部投资组合");
				emptyTvBt.setVisibility(View.VISIBLE);
				emptyTvBt.setText("去订阅");
				emptyTvBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						findPortfolio();
					}
				});

			}

			mList.setEmptyView(empty);
			isSetEmptyView = true;
		}
	}

	/**
	 * 打开主页并带上查找投资组合的标记
	 */
	public void findPortfolio() {
		Intent intent = new Intent();
		intent.putExtra("findPortfolio", 1);
		intent.setClass(getContext(), MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected <T> Request<T> getRequest() {
		int couponType;
		// Without a coupon, both the id and couponType are sent as -1.
		long id = -1;
		if (mCouponsListItem != null) {
			id = mCouponsListItem.getId();
			// couponType is 1 when the use condition contains the character 1 anywhere, otherwise
			// 2. For example, "1,2" gives 1 and "2" gives 2.
			couponType = mCouponsListItem.getUseCondition().contains("1") ? 1
					: 2;
		} else {
			couponType = -1;
		}
		// Arguments are, in order, coupon id, coupon type, page, direction "f" and page size. For
		// example, coupon 55 with condition "1" on the first page formats (55, 1, 1, "f", 20).
		String url = String.format(ItouguUrls.COUPONS_SERVICE, id, couponType,
				curpage, "f", requestCount);
		return mCouponsPresenter.getMyCouponsService(url);
	}

	@Override
	protected void onRefreshPrepear() {
		// A refresh always restarts from the first page. Loading more moves on to the next page.
		curpage = 1;
	}

	@Override
	protected void onLoadMorePrepear() {
		curpage++;
	}

	@Override
	protected void onReceive(boolean loadSuccess, String statusInfo,
			Object result) {
		// A failed load clears the shown rows and records a refresh time under its own key.
		if (!loadSuccess) {
			mList.setRefreshTime(getRefreshTime("refresh_coupons_portfolio_service_list"));
			userCouponItems.clear();
			adapter.notifyDataSetChanged();
		}
		List<CouponsServiceListResult.CouponServiceListItem> couponServiceListItemList;
		couponServiceListItemList = ((CouponsServiceListResult) result).getData()
				.getList();
		// For types 4 and 3, the portfolio limit count from the response is broadcast so another
		// screen can show the number.
		if ((4 == serviceType) || (3 == serviceType)) {
			CouponsServiceListResult couponsServiceListResult = ((CouponsServiceListResult) result);
			int portfolioLimitCount = couponsServiceListResult
					.getPortfolioLimitCount();
			Intent i = new Intent();
			i.setAction("JRJ_COUPONS_SERVICE_NUMBER_ACTION");
			i.putExtra(
					"COUPONS_SERVICE_NUMBER_TYPE",
					"COUPONS_SERVICE_NUMBER_TYPE_PORTFOLIO");
			i.putExtra(
					"COUPONS_SERVICE_PORTFOLIO_NUMBER",
					couponsServiceListResult.getPortfolioLimitCount());
			getContext().sendBroadcast(i);
		}
		// A null or empty page leaves the current rows and load-more state unchanged.
		if (couponServiceListItemList != null
				&& couponServiceListItemList.size() > 0) {
			userCouponItems.addAll(couponServiceListItemList);
			// With a page size of 20, a page of 20 items keeps load-more on. A following page of 7
			// turns it off.
			if (couponServiceListItemList.size() < requestCount) {
				mList.setPullLoadEnable(false);
			} else {
				mList.setPullLoadEnable(true);
			}
			adapter.notifyDataSetChanged();

			mList.setRefreshTime(getRefreshTime("refresh_portfolio_sub_list"));
		}
	}

	/**
	 * One receiver instance is created and reused across registrations. Any broadcast it gets
	 * starts an auto refresh of the list.
	 */
	private void registerBroadcastReceiver() {
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					mList.startAutoRefresh();
				}
			};
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("");
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void unRegisterBroadCastReceiver() {
		// Only unregisters if a receiver was created before.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}

	}

	/**
	 * 设置涨跌幅字符串
	 * 
	 * @param zdf
	 */
	private void setPersentString(TextView zdfTextview, String zdf) {
		// Trims a percentage to about two decimals and colours it: red for non-negative, green
		// when the result starts with "-". Input with no dot is shown as-is in red, without a "%"
		// sign.
		int pa = zdf.indexOf(".");
		String pe = null;
		if (pa == -1) {
			zdfTextview.setTextColor (0xffdd3030);
			zdfTextview.setText(zdf);
			return;
		} else {
			// The integer part plus the fraction is cut to at most five characters. When the dot
			// sits at index 4 or later, only the integer part is kept, so "1234.5" becomes
			// "1234%".
			int length = 4 - pa;
			if (length <= 0) {
				pe = zdf.substring(0, pa);
			} else {
				// For "12.3456", the dot is at 2, so "12" plus ".34" gives "12.34", which is
				// already two decimals and becomes "12.34%" in red.
				zdf = zdf.substring(0, pa)
						+ zdf.substring(pa, Math.min(5, zdf.length()));
				Float value = Float.valueOf(zdf);
				zdf = String.valueOf(value.floatValue());
				// A single decimal digit is padded when the string is short. For "-1.5", the float
				// text "-1.5" has length 4, so it becomes "-1.50" and then "-1.50%" in green.
				if ((zdf.substring(zdf.indexOf(".") + 1, zdf.length())
						.length() < 2)
						&& ((zdf.length() < 5) || ((zdf.startsWith("-")) && (zdf
								.length() < 6))))
					zdf = zdf + "0";
				pe = zdf;
			}
		}
		pe = pe + "%";
		if (pe.startsWith("-"))
			zdfTextview.setTextColor (0xff2fc03c);
		else
			zdfTextview.setTextColor (0xffdd3030);
		zdfTextview.setText(pe);
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return userCouponItems != null ? userCouponItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return userCouponItems != null ? userCouponItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return viewBindData(position, convertView, parent);
		}

		private View viewBindData(int position, View contentView,
				ViewGroup parent) {
			// The holder either reuses the recycled row or inflates the card layout for a new one.
			BaseListAdapter.ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(
					getContext(), contentView, parent,
					R.layout.buywhat_card_gupiaolistitem);
			// The three sections are hidden only when a row is first created. Recycled rows keep
			// that state.
			if (contentView == null) {
				contentView = holder.getView();
				contentView.findViewById(R.id.layout1).setVisibility(View.GONE);
				contentView.findViewById(R.id.layout2).setVisibility(View.GONE);
				contentView.findViewById(R.id.layout3).setVisibility(View.GONE);

			}

			final CouponServiceListItem item = userCouponItems.get(position);
			TextView tv = (TextView) contentView
					.findViewById(R.id.cardgupiaoname);
			// Name and code are coloured with font tags and joined by a space entity, then
			// rendered through Html.fromHtml.
			String name = "<font color=\"#333333\">" + item.getStockName()
					+ "&nbsp</font>";
			String dm = "<font color=\"#0066ab\">" + item.getStockCode()
					+ "</font>";
			final String code = item.getStockCode();
			final String market = item.getMarket();
			final String name_name = item.getStockName();
			if (tv != null) {
				Spanned spanned = Html.fromHtml(name + dm);
				tv.setText(spanned);
				tv.setClickable(true);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The quote screen opens only when both code and market are present.
						if (code != null && market != null) {
							QuotationActivity.launch(mActivity, name_name, code, market,"s");
						}
					}
				});
			}

			final TextView buyBtn = (TextView) holder
					.getView(R.id.cardfollowbuy);
			TextView time = (TextView) holder.getView(R.id.cardgupiaotime);
			TextView sy = (TextView) holder.getView(R.id.gupiaozongshouyi);
			View view = holder.getView(R.id.buywhat_bottom_line);
			// The bottom divider is hidden on the last row only.
			if (userCouponItems != null
					&& userCouponItems.size() == (position + 1)) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}

			TextView chengjiao = (TextView) holder
					.getView(R.id.cardchengjiaojine);
			final String timeStr = item.getCtime();
			chengjiao.setText(String.format(getResources().getString(
					R.string.chengjiaojia), item.getConcludePrice()));
			// The creation time is reformatted as month-day hour:minute before filling the ctime
			// template.
			String str = TimeUtil.formatTimeStr(timeStr, "MM-dd HH:mm");
			time.setText(String
					.format(getResources().getString(R.string.ctime), str));
			TextView bi = (TextView) holder.getView(R.id.cardcangweibili);

			String signPrice = NumberUtils
					.formatDcimalString(item.getSignPrice());
			bi.setText(String.format(
					getResources().getString(R.string.cangweibi), signPrice));

			// Type 2 is labelled as total return. Every other type is labelled as target return.
			if (item.getPtype() == 2) {
				sy.setText("总收益");
			} else {
				sy.setText("目标收益");
			}
			TextView needWarning = (TextView) holder.getView(R.id.cardshouyizhi);
			// The return view is filled only when a return value exists. Otherwise its text is
			// cleared.
			if (!StringUtils.isEmpty (item.getTotalReturns ())) setPersentString(needWarning, item.getTotalReturns ());
			else needWarning.setText("");
			TextView guPiaoLeixing = (TextView) holder
					.getView(R.id.cardgupiaoleixing);
			guPiaoLeixing.setText(item.getLimitName());
			TextView touguLeixing = (TextView) holder
					.getView(R.id.cardgupiaocaozuoyuan);
			touguLeixing.setText(item.getAdviserName());
			ImageView head = (ImageView) holder.getView(R.id.carditemtouxiang);
			// If loading the avatar runs out of memory, the default head is set as the background
			// instead.
			try {
				String headImage = item.getHeadImage();
				mImageLoader.downLoadImage(headImage, head,
						R.drawable.icon_head_default,
						R.drawable.icon_head_default);
			} catch (OutOfMemoryError e) {
				head.setBackgroundResource(R.drawable.icon_head_default);
			}
			ImageView signv = (ImageView) holder.getView(R.id.carditemsignv);
			// The badge shows only for a positive signV.
			if (item.getSignV() > 0) {
				signv.setVisibility(View.VISIBLE);
			} else {
				signv.setVisibility(View.GONE);
			}
			// Logs a point event, then opens the trade screen with the stock code, the market
			// converted by TradeUtils and TYPE_ID 1. When logged out, the same intent is sent to
			// the login screen, with the trade screen named as the target and the trade bundle
			// kept in the extras.
			buyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PointLogManager.getInstance().addPointLog(
							"click_msm_tobuy", "0");
					Intent intent = new Intent(getContext(),
							TradeEnterActivity.class);
					Bundle bundle = new Bundle();
					if (item != null) {
						bundle.putString("stockCode", item.getStockCode());
						bundle.putString("market", TradeUtils.exchangeMarcket(item.getMarket()));
						bundle.putInt("TYPE_ID", 1);
						intent.putExtra("TRADE_TYPE", bundle);
					}
					if (UserManager.getInstance().isLogin()) {
					} else {
						intent.setClass(getContext(), NewLoginActivity.class);
						intent.putExtra(
								"BUNDLE_PARAM_TARGET_ACTIVITY",
								TradeEnterActivity.class.getName());
					}
					startActivity(intent);
				}
			});
			// The row item is stored on the holder view under the buy button's id as the tag key.
			holder.getView().setTag(R.id.cardfollowbuy, item);
			contentView.setTag(holder);
			return contentView;
		}
	}
}
