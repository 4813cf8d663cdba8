/*
 * Lists the current user's subscribed items page by page, supporting a full-screen first load,
 * pull-to-refresh and load-more. onLoad, onRefresh and onLoadMore all call getData with a load
 * type and a page number. The request callbacks manage the loading indicators and pass each result
 * through the updateUi handler to fillData. fillData clears or appends to mNeicanItemLists, which
 * the adapter renders, and advances requestPage only when a full page of 10 arrives. Tapping a row
 * opens that item through NeicanInterface.
 */
package com.quanorio.tougu.module.neican.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.NeicanInterface;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.UserNeiCanResult;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.ImageDownloader2;
import unnamed.ItouguUrls;
import unnamed.JsonRequest;
import unnamed.UserManager;

public class MyNeicanFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, XListView.IXListViewListener
{

	/**
	 * The what code under which a server result travels from onSuccess to fillData.
	 */
	private static final int UPDATE_WITH_NETWORK = 2;

	/**
	 * Load types decide what fillData and the callbacks do: REFRESH and FIRSTLOAD clear the list
	 * and restart at page 1, LOADMORE appends, and only FIRSTLOAD shows the full-screen loading
	 * panel.
	 */
	private static final int LIST_TYPE_REFRESH = 1;

	private static final int LIST_TYPE_LOADMORE = 2;

	private static final int LIST_TYPE_FIRSTLOAD = 3;

	private NeicanAdapter<UserNeiCanResult.UserNeicamListItem> mListAdapter;

	XListView mListView;

	View mRoot;

	ImageDownloader2 mLoader;

	// ---firstload
	LinearLayout mLoad;

	TextView mLoadText;

	ImageView mLoadimg;

	/**
	 * Counts load attempts: onLoad resets it to 1, onLoadMore adds one, and a failure takes one
	 * back unless it is already 1.
	 */
	private int requestCount = 1;

	/**
	 * Page number sent as pn. fillData resets it to 1 on refresh or first load and increments it
	 * only after a full page.
	 */
	private long requestPage = 1;

	View mNoContent;

	/**
	 * This is the same list object the adapter holds, so fillData edits the adapter's data in
	 * place and then notifies it.
	 */
	private ArrayList<UserNeiCanResult.UserNeicamListItem> mNeicanItemLists = new ArrayList<UserNeiCanResult.UserNeicamListItem>();

	/**
	 * Set by fillData from the last page's size; onLoad reads it to decide whether to re-enable
	 * pull-to-load.
	 */
	private boolean canLoadMore = false;

	// UI处理
	private Handler updateUi = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs on the thread that created the fragment, so fillData receives arg1 as the load
			// type and obj as the result outside the network callback.
			switch (msg.what)
			{
				case UPDATE_WITH_NETWORK:
				{
					fillData(msg.arg1, (UserNeiCanResult) msg.obj);
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Only re-notifies the adapter; fillData posts to it after appending, so the list is rebound a
	 * second time on a later message.
	 */
	private Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					mListAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		setTitle("我的内参");
		mRoot = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_neican, null);
		mListView = (XListView) mRoot.findViewById(R.id.neicanlist);
		mListView.getHeaderView().setBackgroundColor(0xfff5f5f5);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// The footer stays hidden until fillData enables pull-to-load after a full page.
		mListView.setFooterVisible(false);
		mListView.setFooterDividersEnabled(false);

		mListAdapter = new NeicanAdapter<UserNeiCanResult.UserNeicamListItem>(getActivity(),mNeicanItemLists);
		mListView.setAdapter(mListAdapter);
		mLoad = (LinearLayout) mRoot.findViewById(R.id.neicanload);
		mLoadimg = (ImageView) mRoot.findViewById(R.id.neicanload_img);
		mLoadText = (TextView) mRoot.findViewById(R.id.neicanload_text);
		// Tapping the loading area retries; while the list is still empty, onLoad issues a first
		// load again.
		mLoad.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onLoad();
			}
		});
		mLoader = new ImageDownloader2(getActivity());
		mNoContent = mRoot.findViewById(R.id.nocontentimage);
		return mRoot;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Reads the item through the clicked list's own adapter, so position is interpreted by the
		// same adapter the view uses; null items are ignored.
		UserNeiCanResult.UserNeicamListItem item = (UserNeiCanResult.UserNeicamListItem)parent.getAdapter().getItem(position);
		if (item != null)
		{
			NeicanInterface ni = new NeicanInterface(String.valueOf(item.getId()),getContext());
			ni.setisMyNeican(true);
			ni.gotoNeiCan();
		}
	}

	private void showLoadingRequest()
	{
		mLoad.setVisibility(View.VISIBLE);
		mLoadimg.setBackgroundResource(R.anim.frame_loading);
		final AnimationDrawable anim = (AnimationDrawable) mLoadimg.getBackground();
		// Starting is posted to run after the current message, once the background has been
		// applied to the view.
		mLoadimg.post(new Runnable()
		{
			@Override
			public void run()
			{
				anim.start();
			}
		});
		mLoadText.setText("加载中...");
		mLoadimg.setClickable(false);
	}

	private void hideLoadingRequest(boolean success)
	{
		if (success)
		{
			mLoad.setVisibility(View.GONE);
		} else
		{
			// On failure the panel stays visible with the no-network icon and retry text, and
			// becomes clickable for a retry.
			mLoadimg.setBackgroundResource(R.drawable.icon_nonet);
			mLoadText.setText("网络连接异常，请点击屏幕重试");
			mLoad.setClickable(true);
		}
	}

	@Override
	protected void onLoad()
	{
		requestCount = 1;
		// A request is sent only when nothing has been loaded yet; otherwise this just restores
		// pull-to-load if the last page was full.
		if (mNeicanItemLists.size() == 0)
		{
			getData(LIST_TYPE_FIRSTLOAD, 1);
		} else if (mListView != null && canLoadMore)
		{
			mListView.setPullLoadEnable(true);
		}
	}

	@Override
	public void onLoadMore()
	{
		requestCount++;
		// An empty list sends REFRESH, so fillData clears the list and resets the page; otherwise
		// the current requestPage is appended.
		if (mNeicanItemLists.isEmpty())
		{
			getData(LIST_TYPE_REFRESH, requestPage);
		} else
		{
			getData(LIST_TYPE_LOADMORE, requestPage);
		}
	}

	@Override
	public void onRefresh()
	{
		this.getData(LIST_TYPE_REFRESH, 1);
	}

	private void getData(final int loadType, long page)
	{
		String userId = UserManager.getInstance().getUserId();
		// 我的内参
		String getUserAttentionLIveInfoListByTags = String.format(
				ItouguUrls.MYNEICAN, userId, 10);
		String excute = getUserAttentionLIveInfoListByTags;
		// Every caller passes a page of at least 1, so pn is always appended.
		if (page > 0)
		{
			excute += "&pn=" + page;
		}

		JsonRequest<UserNeiCanResult> jsonRequest = new JsonRequest<UserNeiCanResult>(
				0, excute,
				new RequestHandlerListener<UserNeiCanResult>(getContext())
				{

					@Override
					public void onStart(Request request)
					{
						super.onStart(request);
						if (LIST_TYPE_FIRSTLOAD == loadType)
						{
							MyNeicanFragment.this.showLoadingRequest();
						}
					}

					@Override
					public void onEnd(Request request)
					{
						super.onEnd(request);
						// Every type other than REFRESH, including FIRSTLOAD, stops the load-more
						// footer.
						if (loadType == LIST_TYPE_REFRESH)
						{
							mListView.stopRefresh();
						} else
						{
							mListView.stopLoadMore();
						}
						if (LIST_TYPE_FIRSTLOAD == loadType){
							MyNeicanFragment.this.hideLoading(request);
							// A null request is treated as a failure, leaving the retry panel
							// shown.
							boolean result = request == null ? false : request.isSuccess();
							hideLoadingRequest(result);
						}
					}

					@Override
					public void onSuccess(String url, UserNeiCanResult object)
					{
						if (object instanceof UserNeiCanResult)
						{
							// Stores the refresh time under the URL key and reads it straight
							// back, so the header shows the time of this success.
							saveRefreshTime(ItouguUrls.MYNEICAN);
							// 设置刷新时间
							long time = getRefreshTime(ItouguUrls.MYNEICAN);
							mListView.setRefreshTime(time);
							UserNeiCanResult meicanResult = object;

							Message msg = updateUi.obtainMessage(UPDATE_WITH_NETWORK);
							msg.obj = meicanResult;
							msg.arg1 = loadType;
							updateUi.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(String url, int failType,
							String failMessage, Object extra)
					{
						super.onFailure(url, failType, failMessage, extra);
						// Undoes the increment made by onLoadMore so the count reflects only
						// successful attempts, never going below 1.
						if (requestCount != 1)
						{
							requestCount--;
						}
						// First-load failures are shown by the loading panel, so a toast appears
						// only for refresh and load-more.
						if (LIST_TYPE_FIRSTLOAD != loadType)
						{
							if (!StringUtils.isEmpty(failMessage))
							{
								Toast.makeText(mActivity, failMessage, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, UserNeiCanResult.class);
		send(jsonRequest);
	}

	private synchronized void fillData(int loadType, UserNeiCanResult data)
	{
		if (loadType == LIST_TYPE_REFRESH || LIST_TYPE_FIRSTLOAD == loadType)
		{
			// Clearing happens before the null check, so a refresh that returns no data leaves the
			// list empty. The page restarts here, once page 1 has come back, so a failed refresh
			// keeps the page of the next load-more.
			requestPage = 1;
			mNeicanItemLists.clear();
			mListAdapter.notifyDataSetChanged();
		}
		if (data != null && data.getData() != null
				&& data.getData().getList() != null)
		{

			// The no-content view appears only for an empty first page. An empty later page takes
			// the else branch, appends nothing, and disables load-more because 0 is less than 10.
			if (requestPage == 1 && data.getData().getList().size() == 0)
			{
				mNoContent.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else
			{
				mNoContent.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mNeicanItemLists.addAll(data.getData().getList());
				mListAdapter.notifyDataSetChanged();

				uiHandler.sendEmptyMessage(1);

				// Example: a 10-item first page moves requestPage from 1 to 2, so the next
				// onLoadMore sends pn=2. A 7-item page disables load-more and leaves requestPage
				// unchanged.
				if (data.getData().getList().size() < 10)
				{
					mListView.setPullLoadEnable(false);
					canLoadMore = false;
				} else
				{
					int count = data.getData().getList().size();
					UserNeiCanResult.UserNeicamListItem item = data.getData().getList().get(count - 1);
					requestPage++;
					mListView.setPullLoadEnable(true);
					canLoadMore = true;
				}
				if (mNeicanItemLists.isEmpty())
				{
					mListView.setVisibility(View.GONE);
				} else
				{
					mListView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public class NeicanAdapter<T> extends BaseListAdapter<T>
	{
		List<T> mList;

		public NeicanAdapter(Context context, List<T> list)
		{
			super(context, list);
			mList = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses convertView's holder when one is given; the tag is set only on newly created
			// views.
			BaseListAdapter.ViewHolder vholder = BaseListAdapter.ViewHolder
					.getInstance(context, convertView, parent,
							R.layout.neicanlistitem);
			if (convertView == null)
			{
				convertView = vholder.getView();
				convertView.setTag(vholder);
			}

			ImageView image = (ImageView) vholder.getView(R.id.neicanimage);
			TextView tougu = (TextView) vholder.getView(R.id.neicantougu);
			TextView longTime = (TextView) vholder.getView(R.id.neicanlong);
			TextView orderNum = (TextView) vholder.getView(R.id.neicanordernum);
			TextView state = (TextView) vholder.getView(R.id.neicanstate);
			CircleImage circleImage = (CircleImage) vholder.getView(R.id.neicantouguimage);
			TextView touguName = (TextView) vholder.getView(R.id.neicantouguname);
			TextView started = (TextView) vholder.getView(R.id.tv_start);

			UserNeiCanResult.UserNeicamListItem item = (UserNeiCanResult.UserNeicamListItem) mList.get(position);
			if (item != null)
			{
				orderNum.setText(item.getPurchaseamount() + "人订阅");
				if (item.getUsername() != null)
				{
					touguName.setText(item.getUsername());
				}
				if (item.getHeadimg() != null)
				{
					mLoader.downLoadImage(item.getHeadimg(),circleImage,R.drawable.head_default,R.drawable.head_default);
				}
				if (item.getTitle() != null)
				{
					tougu.setText(Html.fromHtml(item.getTitle()));
				}
				// The status also sets the badge background; for an unknown status null is
				// returned and the text is left unchanged.
				String intToStatus = intToStatus(state, item.getStatus());
				if (intToStatus != null)
				{
					state.setText(intToStatus);
				}
			}
			return convertView;
		}

		private String intToStatus(TextView tv,int status)
		{
			String result = null;
			// The orange default is applied first, so a recycled view never keeps a colour from
			// its previous status; only 0 (grey) and 40 (green) override it.
			tv.setBackgroundResource(R.drawable.round_corner_rect_bg_fd8b00);
			switch(status)
			{
				case -10://投顾删除
					result = "投顾删除";
					break;
				case 0://已结束
					result = "已结束";
					tv.setBackgroundResource(R.drawable.round_corner_rect_bg_b3b3b3);
					break;
				case 10://被驳回
					result = "被驳回";
					break;
				case 20://待审核
					result = "待审核";
					break;
				case 40://即将更新
					result = "即将更新";
					tv.setBackgroundResource(R.drawable.round_corner_rect_bg_00c09c);
					break;
				case 30://更新中
				case 50:
					result = "更新中";
					tv.setBackgroundResource(R.drawable.round_corner_rect_bg_fd8b00);
					break;
			}
			return result;
		}
	}
}
