/*
 * Shows one news column as a paged timeline list. The fragment asks an INewsPresenter for pages of
 * 20 items, and the presenter's success callback feeds them into MyListAdapter, which renders each
 * item and opens its link on tap. onLoadLazy requests the first page in FIRST_LOAD mode,
 * pull-to-refresh asks again from the start, and load-more continues from the iiid of the last
 * item held. Results in any mode but LOAD_MORE replace the adapter's data, while LOAD_MORE results
 * append to it. initViews runs from onCreateView after the base class has built the view, and
 * attaches the adapter and listeners to the inherited list.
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

public class JiuCaiWanBaoFragment extends BaseChannelFragment
{
	private static final String TAG = JiuCaiWanBaoFragment.class.getName();



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater,container,savedInstanceState);
		initViews();
		return view;
	}

	/**
	 * Created in initViews and null before that, which is why the presenter callback and
	 * onLoadMore check it.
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
				// A refresh restarts from the first page: iiid is 0 and num asks for 20 items.
				String url = String.format(Locale.US,"http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001163&iiid=%s&num=20&d=%s","0","b");
				iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH,url);
			}

			@Override
			public void onLoadMore()
			{
				if(myListAdapter!=null)
				{
					// With nothing loaded there is no last item to page from, so load-more falls
					// back to a first-page request in PULL_TO_REFRESH mode, which replaces the
					// adapter's data on success.
					if(myListAdapter.getCount()==0)
					{
						String url = String.format(Locale.US,"http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001163&iiid=%s&num=20&d=%s","0","b");
						iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH,url);
					}else
					{
						// Continues from the last item held: with 20 items loaded, index 19 is
						// read and its iiid goes into the request, together with a different d
						// value than the first-page requests use.
						IndexNewsResult.NewsItem lastnewsItem = (IndexNewsResult.NewsItem) myListAdapter.getItem(myListAdapter.getCount()-1);
						String url = String.format(Locale.US,"http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001163&iiid=%s&num=20&d=%s",String.valueOf(lastnewsItem.getIiid()),"f");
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
				// Every mode but LOAD_MORE replaces the list; a refresh returning 20 items leaves
				// 20 rows, and a following load-more of 20 makes 40.
				myListAdapter.addDataList(indexNewsResult.getData(), mode != RequestPresenter.LoadMode.LOAD_MORE);
				list.setPullLoadEnable(true);
			}
			// A page shorter than the requested 20 means no more pages, so load-more is turned
			// off; a null getData() is treated the same way.
			if(indexNewsResult.getData()==null || indexNewsResult.getData().size()<20){
				list.setPullLoadEnable(false);
			}else {
				list.setPullLoadEnable(true);
			}
			// The empty view follows what the adapter now holds, not this page, so an empty
			// load-more page keeps the earlier rows showing.
			if(myListAdapter.getCount()>0){
				hideEmptyView();
			}else {
				showEmptyView();
			}

		}
	};




	@Override
	public void onLoadLazy()
	{
		super.onLoad();
		// Same first-page parameters as a refresh, but sent in FIRST_LOAD mode.
		String url = String.format(Locale.US,"http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001163&iiid=%s&num=20&d=%s","0","b");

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
			// Ids are plain positions, so they shift whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			final ViewHolder holder;
			// A recycled row keeps its ViewHolder in its tag, so each row view is inflated and
			// bound only once.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.timeline_newslist_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Visibility is set in both branches because a recycled row may still carry another
			// position's state; only the first row hides its top line.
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
					// Both years are taken in the Asia/Shanghai zone. An item from an earlier year
					// shows year, month and day, and an item from the current year shows only
					// month and day.
					if (calendar.get(Calendar.YEAR) < KunPengMarketFragment.getYear())
					{
						holder.tvTime.setText(DateUtils.format(DateUtils.parser(newsItem.getMakedate(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));
					} else
					{
						holder.tvTime.setText(DateUtils.format(DateUtils.parser(newsItem.getMakedate(), "yyyy-MM-dd HH:mm:ss"), "MM-dd"));
					}
				} else
				{
					// An unparseable make date clears the text, so a recycled row does not keep
					// the previous item's time.
					holder.tvTime.setText(null);
				}
				holder.tvTitle.setText(newsItem.getTitle());
			}
			// The item is kept in the clickable layout's tag, and ViewHolder.onClick reads it back
			// from there.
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
					// Logs the click under this column's key, then hands an empty string and the
					// item's info URL to NewsWebViewActivity.
					PointLogManager.getInstance().addPointLog("click_jcwb_zx","0");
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
		 * isClear drops the current items first. A null list adds nothing but still clears when
		 * asked, and the list view is notified in every case, so a refresh with no data leaves the
		 * list empty.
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
