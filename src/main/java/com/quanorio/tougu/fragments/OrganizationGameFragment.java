/*
 * Shows one page at a time of an agency ranking for an organization game inside the XListFragment
 * pull-to-refresh list. onCreate picks the ranking type from the arguments. onCreateView lets the
 * base class build the list, then init attaches MyAdapter, the row click handler and the empty
 * view. onRefreshPrepear and onLoadMorePrepear set curpage, which getRequest reads together with
 * type and requestCount to build the request URL. onReceive fills the shared
 * mMastersAgencyRankItems list that MyAdapter renders, and enables pull-to-load only while full
 * pages keep arriving.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.activity.OrganizationGameHomeActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.mastergame.MastersAgencyRanklistResult;
import com.quanorio.tougu.net.result.mastergame.MastersAgencyRanklistResult.MastersAgencyRankItem;
import com.quanorio.tougu.presenter.IMasterGamePresenter;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonAdapter;
import unnamed.ImageDownloader2;
import unnamed.ItouguUrls;
import unnamed.UserManager;

/**
 * 组织赛
 *
 */
public class OrganizationGameFragment extends XListFragment {
	/**
	 * Ranking type, passed as the first format argument of the request URL; read from the "type"
	 * argument, or 1 when the fragment has no arguments.
	 */
	private int type;

	private ImageView mHeadView;

	private ImageDownloader2 mImageLoader;

	private BroadcastReceiver mBroadcastReceiver;
	int recid = 0;
	String direction = "f";
	/** 当前页 */
	int curpage = 1;
	/** 请求个数 */
	int requestCount = 20;
	MyAdapter adapter;

	/**
	 * Rows shown by MyAdapter. It is created in init, cleared when a result is not a load-more,
	 * and grown by each received page.
	 */
	List<MastersAgencyRanklistResult.MastersAgencyRankItem> mMastersAgencyRankItems;
	String userId;
	private MastersAgencyRanklistResult mMastersAgencyRanklistResult;
	/**
	 * Rank badge backgrounds. Rankings 1 to 4 each get their own entry, and every other ranking,
	 * including 0 or anything above 4, uses the fifth.
	 */
	private int[] RANK_IMAGE = { R.drawable.icon_master_game_firtst,
			R.drawable.icon_master_game_second, R.drawable.icon_master_game_third,
			R.drawable.icon_master_game_forth, R.drawable.icon_master_game_five };
	int firstRecordId = Integer.MIN_VALUE;
	LayoutInflater inflater;
	/**
	 * Lets setEmptyView configure the empty view only once per fragment instance.
	 */
	boolean isSetEmptyView = false;
	private EmptyAdapter mEmptyAdapter = new EmptyAdapter();
	private IMasterGamePresenter mMasterGamePresenter = new IMasterGamePresenter(this) {
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init uses mList, emptyTv and empty, so it runs only after the base class has built the
		// view.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		init();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle mData = getArguments();

		if (mData != null) {

			type = mData.getInt("type");
		} else {

			type = 1;
		}

		mImageLoader = new ImageDownloader2(getActivity());
	}

	private void init() {
		mMastersAgencyRankItems = new ArrayList<MastersAgencyRanklistResult.MastersAgencyRankItem>();
		// The user id comes from the host intent's "portfolio_userid" extra and otherwise from the
		// signed-in user; it stays null when neither exists.
		userId = getActivity().getIntent().getStringExtra("portfolio_userid");
		if (userId == null && UserManager.getInstance().isLogin()) {
			userId = UserManager.getInstance().getUserId();
		}

		adapter = new MyAdapter();
		mList.setAdapter(adapter);
		// Load-more starts disabled; onReceive turns it on only after receiving a full page.
		mList.setPullLoadEnable(false);
		mList.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
		mList.setDividerHeight(0);
		mList.setRefreshTime(getRefreshTime("refresh_masger_game_agency_list"));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is fetched through the parent's adapter at the clicked position. A
				// missing item, a missing agency or an empty agency code opens nothing.
				MastersAgencyRankItem mastersAgencyRankItem = (MastersAgencyRankItem) parent.getAdapter().getItem(position);
				if (mastersAgencyRankItem == null || mastersAgencyRankItem.getMastersAgency() == null
						|| StringUtils.isEmpty(mastersAgencyRankItem.getMastersAgency().getCode())) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("master_agency", mastersAgencyRankItem.getMastersAgency());
				intent.setClass(getContext(), OrganizationGameHomeActivity.class);
				startActivity(intent);
			}
		});

		setEmptyView();
	}

	private void setEmptyView() {
		if (!isSetEmptyView) {
			emptyTv.setText("没有机构");
			emptyIv.setImageResource(R.drawable.icon_empty_listview_background);
			mList.setEmptyView(empty);
			isSetEmptyView = true;
		}
	}
	
	public void findPortfolio(){
		 Intent intent1 = new Intent();
		 intent1.putExtra("findPortfolio", 1);
			intent1.setClass(getContext(), MainActivity.class);
			startActivity(intent1);
	}

	public void setType(int type) {

		this.type = type;
	}

	@Override
	protected <T> Request<T> getRequest() {
		// The three placeholders are filled in order; for example type 1, curpage 3, requestCount
		// 20 requests the third page of 20 rows.
		String portfolioUrl = String.format(ItouguUrls.MASTER_GAME_AGENCY_RANKLIST, type, curpage, requestCount);
		return mMasterGamePresenter.getMasterAgencyRankList(portfolioUrl);
	}

	@Override
	protected void onRefreshPrepear() {
		// A refresh always restarts from the first page.
		curpage = 1;
	}

	@Override
	protected void onLoadMorePrepear() {
		// With nothing loaded yet, load-more asks for page 1 instead of page 2. Otherwise it
		// advances, so after one page of 20 rows curpage becomes 2.
		if (mMastersAgencyRankItems.isEmpty()) {
			curpage = 1;
		} else {
			curpage++;
		}
	}

	@Override
	protected void onReceive(boolean isMore, String url, Object result) {
		// On a refresh the old rows are dropped first, so a refresh that brings a null or empty
		// result leaves the list empty and the empty view showing.
		if (!isMore) {
			mList.setRefreshTime(getRefreshTime("refresh_masger_game_agency_list"));
			mMastersAgencyRankItems.clear();
			adapter.notifyDataSetChanged();
		}
		if (result != null) {
			List<MastersAgencyRankItem> mastersAgencyRankItems = ((MastersAgencyRanklistResult) result).getData().getList();
			if (mastersAgencyRankItems != null && mastersAgencyRankItems.size() > 0) {
				mMastersAgencyRankItems.addAll(mastersAgencyRankItems);
				// A short page marks the end. With requestCount 20, a page of 20 rows keeps
				// load-more on, while a page of 13 turns it off.
				if (mastersAgencyRankItems.size() < requestCount) {
					mList.setPullLoadEnable(false);
				} else {
					mList.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				mList.setRefreshTime(getRefreshTime("refresh_masger_game_agency_list"));
			}
		}
	}

	private void registerBroadcastReceiver() {

		// The receiver object is created once and reused on later registrations.
		if (mBroadcastReceiver == null) {

			mBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					// Any matching broadcast makes the list run its automatic refresh.
					mList.startAutoRefresh();
				}
			};

		}

		IntentFilter filter = new IntentFilter();

		filter.addAction("");
		getActivity().registerReceiver(mBroadcastReceiver, filter);

	}

	private void unRegisterBroadCastReceiver() {

		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * Renders mMastersAgencyRankItems in order. Each row's id is its position.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMastersAgencyRankItems != null ? mMastersAgencyRankItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return mMastersAgencyRankItems != null ? mMastersAgencyRankItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is built from convertView and the item_organization_game layout. Its root
			// becomes the row when there is nothing to recycle, and the tag set below lets later
			// calls reuse it.
			CommonAdapter.ViewHolder viewHolder = CommonAdapter.ViewHolder.getInstance(getContext(), convertView, parent, R.layout.item_organization_game);
			if (convertView == null) {
				convertView = viewHolder.getView();
			}

			ImageView logo = (ImageView) viewHolder.getView(R.id.item_stock_logo);
			TextView tvName = (TextView) viewHolder.getView(R.id.item_stock_name);
			TextView tvRank = (TextView) viewHolder.getView(R.id.item_stock_rank);
			TextView tvAvgReturnInfo = (TextView) viewHolder.getView(R.id.avgShouyi);
			TextView tvTraderMemberInfo = (TextView) viewHolder.getView(R.id.master_number);
			TextView tvMastersWinningRate = (TextView) viewHolder.getView(R.id.master_high_shouyi);

			MastersAgencyRankItem mMastersAgencyRankItem = mMastersAgencyRankItems.get(position);

			// Each row needs an agency object on its item; the logo and name both read from it.
			mImageLoader.downLoadImage(mMastersAgencyRankItem.getMastersAgency().getLogo(), logo);
			tvName.setText(mMastersAgencyRankItem.getMastersAgency().getAgencyName());
			int rankImageId;
			// For example, ranking 2 uses RANK_IMAGE[1] and ranking 7 falls to RANK_IMAGE[4].
			switch (mMastersAgencyRankItem.getRanking()) {
			case 1:
				rankImageId = RANK_IMAGE[0];
				break;
			case 2:
				rankImageId = RANK_IMAGE[1];
				break;
			case 3:
				rankImageId = RANK_IMAGE[2];
				break;
			case 4:
				rankImageId = RANK_IMAGE[3];
				break;
			default:
				rankImageId = RANK_IMAGE[4];
				break;
			}

			tvRank.setBackgroundDrawable(getResources().getDrawable(rankImageId));
			tvRank.setText("" + mMastersAgencyRankItem.getRanking());

			// Average return is coloured by its sign through getColorsStr. The maximum return is
			// formatted the same way but left uncoloured.
			tvAvgReturnInfo.setText(getColorsStr(mMastersAgencyRankItem.getAvgReturns()));
			tvTraderMemberInfo.setText("" + mMastersAgencyRankItem.getMembers());
			tvMastersWinningRate.setText(NumberUtils.formatDcimalString(mMastersAgencyRankItem.getMaxReturns()) + "%");
			convertView.setTag(viewHolder);
			return convertView;
		}
	}

	private Spanned getZongShouyi(String str) {
		return null;
	}

	/**
	 * Adapter with a single row that inflates the empty layout and sets the no-agency text and
	 * image.
	 */
	class EmptyAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty, parent, false);
			TextView empty = (TextView) rootView.findViewById(R.id.empty);
			ImageView emptyIv = (ImageView) rootView.findViewById(R.id.empty_img);
			TextView emptyTv = (TextView) rootView.findViewById(R.id.empty_txt);
			TextView emptyBtn = (TextView) rootView.findViewById(R.id.empty_btn_txt);
			emptyTv.setText("没有机构");
			emptyIv.setImageResource(R.drawable.icon_empty_listview_background);
			return rootView;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return 1;
		}
	}

	/**
	 * Formats the value with NumberUtils and appends "%", then colours the whole string: one
	 * colour for zero or above, another for negatives.
	 */
	private SpannableString getColorsStr(float value) {
		String strString = NumberUtils.formatDcimalString(value) + "%";
		SpannableString mSpannableString = new SpannableString(strString);
		if (value >= 0) {
			mSpannableString.setSpan(new ForegroundColorSpan(0XFFF24638), 0, strString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			mSpannableString.setSpan(new ForegroundColorSpan(0XFF2FC03C), 0, strString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return mSpannableString;
	}
}
