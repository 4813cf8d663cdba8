/*
 * Shows one master-game agency's ranked portfolios. The agency comes from the intent extra
 * "master_agency", and its introduction goes into a list header. The agency's inner ranking list
 * is then fetched page by page through IMasterGamePresenter. The pull listeners and onLoad set
 * page and curentType before each call to requestData. The presenter callback hands the result to
 * fillData, then stops the spinner that matches curentType. fillData replaces the rows on first
 * load or refresh and appends them on load-more; MyAdapter renders each row, and tapping a row
 * with a positive pid opens its group detail.
 */
package com.quanorio.tougu.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.net.result.mastergame.MastersAgencyInnerlistResult;
import com.quanorio.tougu.net.result.mastergame.MastersAgencyRanklistResult;
import com.quanorio.tougu.presenter.IMasterGamePresenter;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.TimeUtil;
import com.quanorio.tougu.views.CollapsibleTextView;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageDownloader2;
import unnamed.BaseListAdapter.ViewHolder;
import unnamed.ItouguUrls;

public class OrganizationGameHomeActivity extends BaseActivity
{
	/**
	 * Request modes kept in curentType; they decide whether fillData replaces or appends rows and
	 * which spinner the callback stops.
	 */
	private static final int LIST_TYPE_REFRESH = 1;
	private static final int LIST_TYPE_LOADMORE = 2;
	private static final int LIST_TYPE_FIRSTLOAD = 3;

	public static final int MAX_LINE_COUNT = 4;
	public static final String PORTFOLIO_DETAIL = "portfolio_detail";
	private MastersAgencyRanklistResult.MastersAgency masterAcency;
	private View mHeadView;
	private XListView mList;
	private MyAdapter mAdapter;
	private List<MastersAgencyInnerlistResult.RankingResultItem> mRankingResultItems;
	/**
	 * page is 1-based and goes into the request URL; pageCount is both the page size sent and the
	 * threshold for enabling load-more.
	 */
	private int page = 1;
	private int pageCount = 20;
	boolean inputShow = false;
	private int curentType = LIST_TYPE_FIRSTLOAD;
	ImageDownloader2 mImageLoader;
	/**
	 * Set once the header logo and name have been filled, so later pages do not reload the logo
	 * image.
	 */
	private boolean headViewFilldata = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_game_home);
		initView();
		mImageLoader = new ImageDownloader2(getContext());
	}


	ImageView item_stock_logo;
	TextView item_stock_name;
	CollapsibleTextView mCollapsibleTextView;

	protected void initView()
	{
		// Without the agency extra the screen cannot build a request, so it finishes before any
		// view is set up.
		masterAcency = (MastersAgencyRanklistResult.MastersAgency) getIntent().getSerializableExtra("master_agency");

		if(masterAcency==null){
			finish();
			return;
		}

		mRankingResultItems = new ArrayList<MastersAgencyInnerlistResult.RankingResultItem>();

		setTitle("大师赛组合");
		mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.activity_organization_game_home_head, null);
		item_stock_logo = (ImageView) mHeadView.findViewById(R.id.item_stock_logo);
		item_stock_name = (TextView) mHeadView.findViewById(R.id.item_stock_name);
		mCollapsibleTextView= (CollapsibleTextView) mHeadView.findViewById(R.id.item_collaps_tv);
		mCollapsibleTextView.setDesc(masterAcency.getIntroduction(), TextView.BufferType.NORMAL);

		mAdapter = new MyAdapter();
		mList = (XListView) findViewById(R.id.list);
		// Load-more stays off until fillData sees a full page.
		mList.setPullLoadEnable(false);
		// The header is added before setAdapter, so list positions include it and row 0 of
		// mAdapter sits at list position 1.
		mList.addHeaderView(mHeadView);
		mList.setAdapter(mAdapter);
		mList.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
		mList.setDividerHeight(1);

		//下拉刷新上啦更多
		mList.setRefreshTime(getRefreshTime("refresh_masger_game_agency_inner_list"));
		mList.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				// Refresh restarts from page 1, and LIST_TYPE_REFRESH makes fillData clear the old
				// rows first.
				page = 1;
				setCurentType(LIST_TYPE_REFRESH);
				requestData(false);
			}

			@Override
			public void onLoadMore()
			{
				// The page is advanced before the request, so the URL asks for the next page and
				// fillData appends its rows.
				page = page + 1;
				setCurentType(LIST_TYPE_LOADMORE);
				requestData(false);
			}
		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				// position counts the header, so the item is looked up through the list's own
				// adapter rather than mAdapter; a null item, such as the header row, is ignored.
				MastersAgencyInnerlistResult.RankingResultItem item = (MastersAgencyInnerlistResult.RankingResultItem) parent.getAdapter().getItem(position);
				if(item!=null){

					// Only items with a positive pid navigate; the pid is passed on as an int.
					if(item.getPid()>0)
					GroupDetailActivity.gotoGroupDetailActivity(OrganizationGameHomeActivity.this, item.getPname(), (int) item.getPid());

				}

			}
		});

	}


	/**
	 * Presenter callback: binds the data first, then closes whichever pull gesture started the
	 * request; on a first load neither spinner is stopped.
	 */
	private IMasterGamePresenter mMasterGamePresenter = new IMasterGamePresenter(this)
	{
		@Override
		public void onGetMasterAgencyInnerList(MastersAgencyInnerlistResult result)
		{
			fillData(result);
			
			if(LIST_TYPE_REFRESH == getCurentType()){
				mList.stopRefresh();
			}
			else if(LIST_TYPE_LOADMORE == getCurentType()){
				mList.stopLoadMore();
			}
		}
	};

	public int getCurentType()
	{
		return curentType;
	}

	public void setCurentType(int curentType)
	{
		this.curentType = curentType;
	}



	/**
	 * 请求组合数据
	 */
	private void requestData(boolean showRefresh)
	{
		// An agency without a code cannot form the URL, so the screen is closed instead.
		if(masterAcency == null || StringUtils.isEmpty(masterAcency.getCode())){
			finish();
			return;
		}
		
		// The format arguments are agency code, page and pageCount, in that order.
		String url = String.format(ItouguUrls.MASTER_GAGE_AGENCY_INNERLIST, masterAcency.getCode(), page, pageCount);
		mMasterGamePresenter.getMasterAgencyInnerList(url, showRefresh);
	}
	/**
	 * 绑定数据
	 */
	private void fillData(MastersAgencyInnerlistResult result)
	{

		// A null result or null data leaves the list and header as they are.
		if (result != null && result.getData() != null)
		{

			MastersAgencyInnerlistResult.MastersAgency agency=result.getData().getMastersAgency();
			if (agency != null) {

				if(!headViewFilldata) {
					mImageLoader.downLoadImage(agency.getLogo(), item_stock_logo, R.drawable.icon_head_default, R.drawable.icon_head_default);
					item_stock_name.setText(agency.getAgencyName());
					headViewFilldata=true;
				}
			}

			if(result.getData().getRankingResult()!=null)
			{

				// The "last refreshed" label is updated whenever a ranking result arrives, even if
				// its list is empty.
				mList.setRefreshTime(getRefreshTime("refresh_masger_game_agency_inner_list"));
				List<MastersAgencyInnerlistResult.RankingResultItem> list = result.getData().getRankingResult().getList();
				// An empty or null page changes nothing, not even the load-more flag.
				if (list != null && list.size() > 0)
				{
					// A full page suggests more may follow; with pageCount 20, a page of 20
					// enables load-more and a page of 13 turns it off.
					if(list.size()>=pageCount)
						mList.setPullLoadEnable(true);
					else
						mList.setPullLoadEnable(false);

					// First load and refresh replace the rows; load-more falls through to append.
					if (getCurentType() == LIST_TYPE_FIRSTLOAD || getCurentType() == LIST_TYPE_REFRESH)
					{
						mRankingResultItems.clear();
					}
					mRankingResultItems.addAll(list);
					mAdapter.notifyDataSetChanged();
				}

			}
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.title_right2:
			Toast.makeText(this, "使用说明", Toast.LENGTH_LONG).show();
			break;
		default:
			super.onClick(view);
			break;

		}
	}

	@Override
	protected void onLoad()
	{
		super.onLoad();
		// The initial request passes showRefresh as true.
		requestData(true);
		setCurentType(LIST_TYPE_FIRSTLOAD);
	}



	/**
	 * Sizes all but the last character at firstSize dp and the last character at lastSize dp; with
	 * "12.34%", 26 and 16, "12.34" is 26dp and "%" is 16dp.
	 */
	private SpannableString getColorsStr(String res, int firstSize, int lastSize )
	{
		SpannableString spannableString = new SpannableString(res);
		AbsoluteSizeSpan span_large = new AbsoluteSizeSpan(firstSize, true);
		AbsoluteSizeSpan span_small = new AbsoluteSizeSpan(lastSize, true);
		spannableString.setSpan(span_large, 0, res.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(span_small, res.length()-1, res.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}






	/**
	 * Rows map one to one onto mRankingResultItems; getCount is 0 before the list exists.
	 */
	class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mRankingResultItems != null ? mRankingResultItems.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return mRankingResultItems != null ? mRankingResultItems.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses the recycled row when there is one; otherwise the holder's newly inflated
			// ranklistitem view becomes the row.
			ViewHolder holder = ViewHolder.getInstance(getContext(), convertView, parent, R.layout.ranklistitem);
			if (convertView == null)
			{
				convertView = holder.getView();
			}

			TextView shouyitext = (TextView) holder.getView(R.id.shouyitext);

			//组合原数据
			MastersAgencyInnerlistResult.RankingResultItem rankingResultItem = mRankingResultItems.get(position);
			rankingResultItem.getUser();
			//总收益
			TextView zongshouyi = (TextView) holder.getView(R.id.zongshouyi);
			//总收益文字
			TextView zonglishouyitext = (TextView) holder.getView(R.id.shouyitext);
			//组合名字
			TextView shouyizuhename = (TextView) holder.getView(R.id.shouyizuhename);
			// 月均操作次数
			TextView shouyizuhemonthop = (TextView) holder.getView(R.id.shouyizuhemonthop);
			//超越组合
			TextView shouyizuhebeyond = (TextView) holder.getView(R.id.shouyizuhebeyond);
			//操作人
			TextView shouyicaizuoren = (TextView) holder.getView(R.id.shouyicaizuoren);
			//操作时间
			TextView caozuotime = (TextView) holder.getView(R.id.caozuotime);
			//是否收费
			ImageView zuhecost = (ImageView) holder.getView(R.id.zuhecost);
			//V认证
			ImageView signV = (ImageView) holder.getView(R.id.signv);
			//分割line
			View rankrail = holder.getView(R.id.rankrail);

			//组合消息
			MastersAgencyInnerlistResult.PortfolioStatis portfolioStatis = rankingResultItem.getPortfolioStatis() ;


			// The separator is hidden only on the last row; with 5 items, position 4 gives 5 >= 5,
			// so it is hidden.
			if ((position + 1) >= mRankingResultItems.size())
			{

				rankrail.setVisibility(View.GONE);

			} else
			{
				rankrail.setVisibility(View.VISIBLE);
			}

			//是否免费
			if (rankingResultItem.getIsFree() == 1)
			{
				zuhecost.setVisibility(View.GONE);
			} else
			{
				zuhecost.setVisibility(View.VISIBLE);
			}

			//操作
			if (rankingResultItem.getLastTrading() != null && rankingResultItem.getLastTrading().getConcludeTime() != 0)
				caozuotime.setText(TimeUtil.formatTimeStr(rankingResultItem.getLastTrading().getConcludeTime(), "yyyy-MM-dd HH:mm"));
			else
				caozuotime.setText("");


			//总收益
			String s1 = NumberUtils.formatDcimalString(portfolioStatis.getTotalReturns()) + "%";
			// The colour follows the sign of the formatted string: text starting with "-" gets
			// #2fc03c and everything else gets #dd3030.
			zongshouyi.setTextColor(s1.startsWith("-") ? Color.parseColor("#2fc03c") : Color.parseColor("#dd3030"));
			SpannableString cs = getColorsStr(s1, 26, 16);
			// The old text is cleared before the sized span is appended, so recycled rows do not
			// pile up text.
			zongshouyi.setText("");
			zongshouyi.append(cs);


			//月均操作次数
			String s2 = "<font color=\"#333333\">" + portfolioStatis.getMonthConcludeTimes() + "</font>";
			// Labels are wrapped in a grey font tag and the value in a dark one, joined into one
			// HTML string.
			shouyizuhemonthop.setText(Html.fromHtml("<font color=\"#b2b2b2\">月均交易次数</font>" + s2 + "<font color=\"#b2b2b2\">次</font>"));

			//超越组合
			String s3 = "<font color=\"#333333\">" + (NumberUtils.formatDcimalString(portfolioStatis.getSurpass()) + "%") + "</font>";
			shouyizuhebeyond.setText(Html.fromHtml("<font color=\"#b2b2b2\">超过</font>" + s3 + "<font color=\"#b2b2b2\">组合</font>"));

			if (rankingResultItem.getUser() != null)
			{
				//操作人
				shouyicaizuoren.setText(rankingResultItem.getUser().getUserName());
				//是否V认证
				if (rankingResultItem.getUser().getSignV() > 0)
				{
					// INVISIBLE rather than GONE keeps the badge's space, so the row layout does
					// not shift.
					signV.setVisibility(View.VISIBLE);
				} else
				{
					signV.setVisibility(View.INVISIBLE);

				}
			}

			//组合名字
			String groupName=rankingResultItem.getPname();
		
			// Double quotation marks are replaced in the portfolio name before it is shown.
			shouyizuhename.setText( StringUtils.replaceAllDoubleQuotationMarks(groupName));
			// The holder is stored on the row view.
			convertView.setTag(holder);
			return convertView;
		}
	}

}
