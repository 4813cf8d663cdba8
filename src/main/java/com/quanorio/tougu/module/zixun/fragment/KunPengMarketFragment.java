/*
 * Lists a second news column as a paged timeline that differs from JiuCaiWanBaoFragment only in
 * its infoCls code and click log key. Pages of 20 items are requested through an INewsPresenter,
 * and its success callback passes them to MyListAdapter, which renders rows and opens an item's
 * link when tapped. The first page comes from onLoadLazy in FIRST_LOAD mode and a refresh restarts
 * from the top. Load-more continues from the last held item's iiid and appends, while all other
 * modes replace the adapter's data. getYear is shared by both columns' adapters for their date
 * format choice.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.module.zixun.jsonbean.IndexNewsResult;
import com.quanorio.tougu.module.zixun.presenter.INewsPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.PointLogManager;
import unnamed.RequestPresenter;

public class KunPengMarketFragment extends BaseChannelFragment
{
	private static final String TAG = KunPengMarketFragment.class.getName();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater,container,savedInstanceState);
		initViews();
		return view;
	}

	/**
	 * Null until initViews runs, hence the null checks in the listener and the presenter callback.
	 */
	private MyListAdapter myListAdapter;


	private void initViews()
	{
		myListAdapter = new MyListAdapter(getContext());

		list.setDividerHeight(0);//去掉分割线
		list.setAdapter(myListAdapter);
		list.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				// Refresh always asks for the first page: iiid 0 and 20 items.
				String url = String.format(Locale.US,"http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001164&iiid=%s&num=20&d=%s","0","b");
				iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH,url);
			}

			@Override
			public void onLoadMore()
			{
				if(myListAdapter!=null)
				{
					// An empty adapter has no last item, so load-more sends a first-page request
					// as PULL_TO_REFRESH, and its result replaces rather than appends.
					if(myListAdapter.getCount()==0)
					{
						String url = String.format(Locale.US,"http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001164&iiid=%s&num=20&d=%s","0","b");
						iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH,url);
					}else
					{
						// Continues from the last row: with 40 items held, index 39 supplies the
						// iiid, sent with a d value that differs from the first-page one.
						IndexNewsResult.NewsItem lastnewsItem = (IndexNewsResult.NewsItem) myListAdapter.getItem(myListAdapter.getCount()-1);
						String url = String.format(Locale.US,"http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001164&iiid=%s&num=20&d=%s",String.valueOf(lastnewsItem.getIiid()),"f");
						iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.LOAD_MORE,url);
					}

				}
			}
		});

	}

	private INewsPresenter iNewsPresenter = new INewsPresenter(this){
		@Override
		protected void onNewsListSuccess(RequestPresenter.LoadMode mode, IndexNewsResult indexNewsResult)
		{
			if(myListAdapter!=null) {
				// LOAD_MORE appends and every other mode replaces; 20 items on refresh then 20 on
				// load-more give 40 rows.
				myListAdapter.addDataList(indexNewsResult.getData(), mode != RequestPresenter.LoadMode.LOAD_MORE);
				list.setPullLoadEnable(true);
			}
			// Fewer than 20 items means the final page, so load-more is disabled; a null getData()
			// is treated the same way.
			if(indexNewsResult.getData()==null || indexNewsResult.getData().size()<20){
				list.setPullLoadEnable(false);
			}else {
				list.setPullLoadEnable(true);
			}
			// Checks the adapter's total rather than this page, so an empty load-more page does
			// not bring up the empty view over existing rows.
			if(myListAdapter.getCount()>0){
				hideEmptyView();
			}else {
				showEmptyView();
			}
		}
	};

	/**
	 * Current calendar year in the Asia/Shanghai zone, computed anew on each call; both adapters
	 * compare item years against it.
	 */
	public static int getYear(){
		return Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).get(Calendar.YEAR);
	}

	@Override
	public void onLoadLazy()
	{
		super.onLoad();
		// Same first-page parameters as a refresh, sent in FIRST_LOAD mode.
		String url = String.format(Locale.US,"http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001164&iiid=%s&num=20&d=%s","0","b");

		iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.FIRST_LOAD,url);

	}



	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		ButterKnife.unbind(this);

	}


	public static class MyListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return dataList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are positions and change when the list is replaced.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			final ViewHolder holder;
			// The ViewHolder is stored in the row's tag, so a recycled row skips inflating and
			// binding.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.timeline_newslist_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Both branches set visibility because recycled rows carry another position's state;
			// the first row has no top line.
			if(position == 0){
				holder.topLine.setVisibility(View.GONE);
			}else {
				holder.topLine.setVisibility(View.VISIBLE);
			}

			IndexNewsResult.NewsItem newsItem = (IndexNewsResult.NewsItem) getItem(position);
			if (newsItem != null)
			{

				Date date = DateUtils.parser(newsItem.getMakedate(), "yyyy-MM-dd HH:mm:ss");
				if (date != null)
				{
					Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
					calendar.setTime(date);

					// The item's year and the current year are both read in Asia/Shanghai; an
					// older item shows the full date, and one from this year shows month and day
					// only.
					if (calendar.get(Calendar.YEAR) < KunPengMarketFragment.getYear())
					{
						holder.tvTime.setText(DateUtils.format(DateUtils.parser(newsItem.getMakedate(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));
					} else
					{
						holder.tvTime.setText(DateUtils.format(DateUtils.parser(newsItem.getMakedate(), "yyyy-MM-dd HH:mm:ss"), "MM-dd"));
					}
				} else
				{
					// An unparseable make date empties the text so a recycled row does not keep an
					// old time.
					holder.tvTime.setText(null);
				}
				holder.tvTitle.setText(newsItem.getTitle());
			}
			// The clickable layout's tag carries the item for ViewHolder.onClick.
			holder.layoutItemclick.setTag(newsItem);
			return convertView;
		}

		static class ViewHolder
		{
			@Bind(R.id.tv_time)
			TextView tvTime;
			@Bind(R.id.tv_title)
			TextView tvTitle;
			@Bind(R.id.layout_itemclick)
			RelativeLayout layoutItemclick;
			@Bind(R.id.time_point)
			View timePoint;
			@Bind(R.id.top_line)
			View topLine;

			ViewHolder(View view)
			{
				ButterKnife.bind(this, view);
			}

			@OnClick(R.id.layout_itemclick)
			public void onClick(View v)
			{

				IndexNewsResult.NewsItem newsItem = (IndexNewsResult.NewsItem) v.getTag();
				if (newsItem != null)
				{
					// Records the click under this column's key, then passes an empty string and
					// the item's info URL to NewsWebViewActivity.
					PointLogManager.getInstance().addPointLog("click_kpls_zx","0");
					NewsWebViewActivity.gotoWebViewActivity(v.getContext(), "", newsItem.getInfourl());
				}
			}
		}

		public MyListAdapter(Context context)
		{
			this.context = context;
		}

		private List<IndexNewsResult.NewsItem> dataList = new ArrayList<IndexNewsResult.NewsItem>();
		private Context context;

		/**
		 * isClear empties the list first. A null list adds nothing, and the view is notified
		 * either way, so a replace with no data shows an empty list.
		 */
		public void addDataList(List<IndexNewsResult.NewsItem> list, boolean isClear)
		{
			if (isClear)
			{
				dataList.clear();
			}
			if (list != null)
			{
				dataList.addAll(list);
			}
			notifyDataSetChanged();
		}
	}
}
