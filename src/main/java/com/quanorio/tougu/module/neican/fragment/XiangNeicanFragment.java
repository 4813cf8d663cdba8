/*
 * Shows the dated posts of one subscription item, whose id is mNeicanId, under a header with its
 * author, title and service period, and loads them page by page from the network. onLoad,
 * onRefresh, onLoadMore and the period picker all call getData, which builds the URL and sends a
 * JsonRequest. Its onSuccess hands the result to the updateUi handler, which runs fillData to
 * replace or append rows in mNeicanItemLists and to update the paging state in requestPage and
 * canLoadMore. NeicanAdapter renders each row's HTML as plain text, and ImageAdapter lays the
 * row's images out in a grid.
 */
package com.quanorio.tougu.module.neican.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.FinacialWebViewActivity;
import com.quanorio.tougu.activity.ImageViewerActivity;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.neican.activity.NeicanPayActivity;
import com.quanorio.tougu.module.neican.adapter.SelectDateAdapter;
import com.quanorio.tougu.module.neican.jsonbean.XiangNeiCanResult;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.TimeUtil;
import com.quanorio.tougu.views.LinkMovementTextView;
import com.quanorio.tougu.views.PopupLayoutViewSelectDate;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.BaseListAdapter;
import unnamed.AdviserNavigator;
import unnamed.RequestHeaders;
import unnamed.ItouguUrls;

public class XiangNeicanFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, XListView.IXListViewListener {
	private LinearLayout ll_select_date;
	private PopupLayoutViewSelectDate plv_select_date;// 选择有效期弹出框控件
	/**
	 * Message code that updateUi maps to fillData.
	 */
	private static final int UPDATE_WITH_NETWORK = 2;
	View mRoot;
	XListView mListView;
	LinearLayout mLoad;
	ImageView mLoadimg;
	TextView mLoadText;
	TextView mName;
	TextView mTitle;
	TextView mTimelong;
	CircleImage mHead;
	View mNoNeican;
	/**
	 * Cell side in pixels for multi-image grids; initData replaces this default with a value based
	 * on screen width.
	 */
	int mImageWid = 155;
	/**
	 * Status code from the latest tips; fillData uses it to choose how the period text reads.
	 */
	int mState;
	public UpdateTitle mUpdateTitle;
	/**
	 * Load types. The request callbacks in getData also test for the literal 3, which is
	 * LIST_TYPE_FIRSTLOAD.
	 */
	private static final int LIST_TYPE_REFRESH = 1;
	private static final int LIST_TYPE_LOADMORE = 2;
	private static final int LIST_TYPE_FIRSTLOAD = 3;
	private SelectDateAdapter mSelectDateAdapter;
	/**
	 * History periods from the first response that carries any. selectPostion indexes into this
	 * list.
	 */
	private List<XiangNeiCanResult.LonghisDate> hisDate;

	public void setUpdateTitle(UpdateTitle updateTitle) {
		mUpdateTitle = updateTitle;
	}

	ImageDownloader2 mLoader;

	public XiangNeicanFragment() {
		super();
	}

	/**
	 * The id is kept only in a field, so an instance built by the no-argument constructor keeps
	 * the empty id.
	 */
	public XiangNeicanFragment(String goodId) {
		super();
		mNeicanId = goodId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRoot = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_xiangneican, null);
		// initViews must run first, because initData and registerListener read the view fields it
		// sets. initData also creates mLoader, which fillData and ImageAdapter use.
		initViews();
		initData();
		registerListener();
		return mRoot;
	}

	private void initData() {
		mListView.getHeaderView().setBackgroundColor(0xfff5f5f5);

		mListView.setXListViewListener(this);
		mListView.setFooterVisible(false);
		mListView.setFooterDividersEnabled(false);
		mListAdapter = new NeicanAdapter<XiangNeiCanResult.XiangNeicamListItem>(
				getActivity(), mNeicanItemLists);
		mListView.setAdapter(mListAdapter);

		mLoader = new ImageDownloader2(getActivity());
		DisplayMetrics dm = new DisplayMetrics();
		if (mActivity != null) {
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		// Three cells per row, less 15 pixels. For example, a width of 1080 gives 1080/3 - 15 =
		// 345.
		mImageWid = dm.widthPixels / 3 - 3 * 5;
	}

	private void registerListener() {
		// All three route to this fragment's onClick. A click on mLoad retries through onLoad once
		// hideLoadingRequest(false) has made it clickable.
		mLoad.setOnClickListener(this);
		mHead.setOnClickListener(this);
		mName.setOnClickListener(this);
	}

	private void initViews() {
		mListView = (XListView) mRoot.findViewById(R.id.neicanlist);
		mLoad = (LinearLayout) mRoot.findViewById(R.id.neicanload);
		mLoadimg = (ImageView) mRoot.findViewById(R.id.neicanload_img);
		mLoadText = (TextView) mRoot.findViewById(R.id.neicanload_text);
		mTitle = (TextView) mRoot.findViewById(R.id.neicantitle);
		mName = (TextView) mRoot.findViewById(R.id.neicantouguname);
		mTimelong = (TextView) mRoot.findViewById(R.id.neicantimelong);
		mHead = (CircleImage) mRoot.findViewById(R.id.neicantouguimage);
		mNoNeican = mRoot.findViewById(R.id.noneicanimage);
		ll_select_date = (LinearLayout) mRoot.findViewById(R.id.ll_select_date);
		plv_select_date = (PopupLayoutViewSelectDate) mRoot
				.findViewById(R.id.plv_select_date);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.neicanload:
			onLoad();
			break;
		// Long.valueOf throws NumberFormatException if mNeicanId is not a number, for example the
		// empty default.
		case R.id.title_right2:
			PointLogManager.getInstance().addPointLog("click_ncgdxq_jxdy", "0");
			NeicanPayActivity.toNeicanPayActivity(getActivity(),
					Long.valueOf(mNeicanId));
			break;
		case R.id.neicantouguimage:
		case R.id.neicantouguname:
			// Leaves the switch when no response has been loaded yet or the response has no user,
			// so the author page opens only with a known name.
			XiangNeiCanResult.NeicanUser neicanUser = null;
			if (mTouguList != null) {
				if ((neicanUser = mTouguList.getUser()) != null) {
				} else
					break;
			} else
				break;

			String mTouguName = neicanUser.getUserName();
			if (mTouguName == null)
				break;

			AdviserNavigator.ToAdviserHome(getContext(), mTouguName,
					neicanUser.getUserId(), 2);
			break;
		// This view belongs to the popup and is registered in initSelectPop. A tap on it closes
		// the picker.
		case R.id.layout_fill_limit:
			plv_select_date.hidePopupView();
			break;

		default:
			break;
		}
	}

	/**
	 * Supplies one image cell per URL for a row's grid. A tap on a cell opens the image viewer
	 * with that URL.
	 */
	public class ImageAdapter extends BaseAdapter {
		ArrayList<String> mList;

		public ImageAdapter(ArrayList<String> list) {
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageView i;
			if (convertView == null) {
				i = new ImageView(getContext());
				// With more than one image each cell is a square of mImageWid. A single image
				// wraps its content. The size is set only when a new view is created, so a
				// recycled view keeps the size it was given then.
				if (getCount() > 1) {
					i.setLayoutParams(new AbsListView.LayoutParams(mImageWid,
							mImageWid));
				} else {
					i.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.WRAP_CONTENT,
							AbsListView.LayoutParams.WRAP_CONTENT));
				}
				i.setAdjustViewBounds(true);
				i.setScaleType(ImageView.ScaleType.FIT_XY);
				i.setPadding(8, 8, 8, 8);
			} else {
				i = (ImageView) convertView;
			}
			// neicandefault is passed as both drawable arguments of the download call.
			mLoader.downLoadImage(mList.get(position), i,
					R.drawable.neicandefault, R.drawable.neicandefault);
			i.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getActivity() != null) {
						Intent intent = new Intent(getActivity(),
								ImageViewerActivity.class);
						intent.putExtra("BUNDLE_PARAM_FILEPATH",
								mList.get(position));
						startActivity(intent);
					}
				}
			});
			return i;
		}
	}

	private NeicanAdapter<XiangNeiCanResult.XiangNeicamListItem> mListAdapter;

	/**
	 * T is generic, but getView casts every item to XiangNeicamListItem, so this adapter is only
	 * filled with those.
	 */
	public class NeicanAdapter<T> extends BaseListAdapter<T> {
		List<T> mList;

		public NeicanAdapter(Context context, List<T> list) {
			super(context, list);
			mList = list;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The holder from ViewHolder.getInstance looks up the row's child views by id. It is
			// stored as the tag when a new row view is made.
			ViewHolder holder = ViewHolder.getInstance(context, convertView,
					parent, R.layout.xiangneicanlist);
			if (convertView == null) {
				convertView = holder.getView();
				convertView.setTag(holder);
			}
			View root = holder.getView(R.id.xiangroot);
			TextView timeText = (TextView) holder
					.getView(R.id.xiangneicantime);
			WebView text = (WebView) holder.getView(R.id.xiangneicantext);
			LinkMovementTextView title = (LinkMovementTextView) holder.getView(R.id.xiangneicancontent);
			GridView grid = (GridView) holder.getView(R.id.xiangneicangrid);
			timeText.setClickable(false);
			timeText.setEnabled(false);
			timeText.setFocusable(false);
			text.setClickable(false);
			text.setFocusableInTouchMode(false);
			text.setWillNotCacheDrawing(true);
			text.setDrawingCacheEnabled(false);
			text.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			text.setBackgroundColor(Color.WHITE);
			text.setWebViewClient(webViewClient);
			XiangNeiCanResult.XiangNeicamListItem data = (XiangNeiCanResult.XiangNeicamListItem) mList.get(position);
			if (data != null) {
				root.setBackgroundColor(Color.WHITE);
				timeText.setBackgroundColor(Color.WHITE);
				grid.setBackgroundColor(Color.WHITE);
				root.setDrawingCacheBackgroundColor(Color.WHITE);
				// Image URLs are parsed from the raw HTML before clearImageTag strips the image
				// tags from the text shown.
				if (data.getContent() != null) {
					ArrayList<String> imgList = HtmlUtils.parseImgTag(data
							.getContent());
					String strContent = data.getContent();
					// Line breaks stay tags (as <br/>) for fromHtml, which turns each into a line
					// end of the plain text; a raw CRLF would be collapsed into a space there.
					strContent = strContent.replaceAll("<br>", "<br/>");
					strContent = strContent.replaceAll("</p>", "\r\n</p>");

					title.setMovementMethod(LinkMovementMethod.getInstance());
					strContent=HtmlUtils.clearImageTag(strContent);
					// fromHtml followed by toString flattens the markup to plain text.
					// handleAskStr then builds the styled span that is shown.
					strContent=Html.fromHtml(strContent).toString();
					SpannableString sp = mIAskListPresenter.handleAskStr(strContent);
					// If handleAskStr returns null, a recycled row keeps the text it showed
					// before.
					if (sp != null)
						title.setText(sp);
					title.setBackgroundColor(Color.WHITE);
					if (imgList != null) {
						grid.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams param = grid.getLayoutParams();
						// Four images use a 2x2 grid with height 2*mImageWid. Otherwise there are
						// up to 3 columns and ceil(n/3) rows: 5 images give 3 columns and 5/3+1 =
						// 2 rows, and 1 image gives 1 column and 1 row.
						int mygrid = mImageWid;
						if (imgList.size() == 4) {
							grid.setNumColumns(2);
							param.height = mygrid * 2;
						} else {
							grid.setNumColumns(imgList.size() > 3 ? 3 : imgList
									.size());
							param.height = (imgList.size() % 3 == 0 ? imgList
									.size() / 3 : imgList.size() / 3 + 1)
									* mygrid;
						}
						grid.setLayoutParams(param);
						grid.setAdapter(new ImageAdapter(imgList));
					} else {
						grid.setVisibility(View.GONE);
					}
				} else
					title.setText("");
				timeText.setEnabled(false);
				if (data.getStrCtime() != null) {
					timeText.setText(data.getStrCtime());
				}
				if (data.getContent() != null) {
				}
				convertView.setTag(holder);
			}
			return convertView;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void showLoadingRequest() {
		mLoad.setVisibility(View.VISIBLE);
		mLoadimg.setBackgroundResource(R.anim.frame_loading);
		// 通过ImageView对象拿到背景显示的AnimationDrawable
		final AnimationDrawable frame = (AnimationDrawable) mLoadimg
				.getBackground();
		// Posting defers start() to the view's message queue instead of calling it straight away.
		mLoadimg.post(new Runnable() {
			// 开始动画
			@Override
			public void run() {
				frame.start();
			}
		});
		mLoadText.setText("加载中...");
		mLoadimg.setClickable(false);
	}

	/**
	 * true hides the loading panel. false keeps it showing with the no-network icon and a retry
	 * text, and makes it clickable so a tap calls onLoad.
	 */
	private void hideLoadingRequest(boolean b) {
		if (b)
			mLoad.setVisibility(View.GONE);
		else {
			mLoadimg.setBackgroundResource(R.drawable.icon_nonet);
			mLoadText.setText("网络连接异常，请点击屏幕重试");
			mLoad.setClickable(true);
		}
	}

	@Override
	protected void onLoad() {
		// An empty list means the first load, which uses the full-screen loading panel. Otherwise
		// only pull-to-load is re-enabled, and only if the last page was full.
		if (mNeicanItemLists.size() == 0) {
			getData(LIST_TYPE_FIRSTLOAD, -1);
		} else {
			if (mListView != null && canLoadMore)
				mListView.setPullLoadEnable(true);
		}
	}

	@Override
	public void onLoadMore() {
		// requestPage holds the id of the last item of the last full page. With an empty list the
		// load counts as a refresh, so fillData clears before it appends.
		if (mNeicanItemLists.isEmpty())
			getData(LIST_TYPE_REFRESH, requestPage);
		else
			getData(LIST_TYPE_LOADMORE, requestPage);
	}

	@Override
	public void onRefresh() {
		// -1 leaves out the cid parameter, so the newest page is requested.
		getData(LIST_TYPE_REFRESH, -1);
	}

	private void getData(final int loadType, long id) {
		String mUrl = "";
		String userId = UserManager.getInstance().getUserId();
		// selectPostion -1 means the current period. Any other value asks for the chosen history
		// period by its hid. The page size of 10 matches the size check in fillData.
		if (selectPostion==-1) {
			mUrl = String.format(ItouguUrls.XIANGNEICAN, mNeicanId, userId,
					Integer.valueOf(10));
		} else {
			mUrl = String.format(ItouguUrls.XIANGNEICANLONG, mNeicanId, userId,
					Integer.valueOf(10),hisDate.get(selectPostion).hid);
		}
		// Only positive ids are appended, so -1 from a refresh or first load asks for the first
		// page.
		if (id > 0) {
			mUrl += "&cid=" + id;
		}
		JsonRequest<XiangNeiCanResult> jReq = new JsonRequest<XiangNeiCanResult>(
				0, mUrl, new RequestHandlerListener<XiangNeiCanResult>(
						getContext()) {

					@Override
					public void onFailure(String requestUrl, int code,
							String exceptionMessage, Object obj) {

						super.onFailure(requestUrl, code, exceptionMessage, obj);

						// The first load shows its error on the full-screen panel in onEnd, so
						// only the other load types show a toast.
						if (3 != loadType && !StringUtils.isEmpty(exceptionMessage)) {
							Toast.makeText(mActivity, exceptionMessage, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						if (3 == loadType)
							showLoadingRequest();
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);

						// Stops whichever list indicator was active. The first load and load-more
						// both go through stopLoadMore.
						if (loadType == LIST_TYPE_REFRESH) {
							mListView.stopRefresh();
						} else {
							mListView.stopLoadMore();
						}
						if (3 == loadType) {
							hideLoading(request);
							// The panel is hidden only when the request finished with success.
							// Otherwise it turns into the retry prompt.
							boolean b = !(request == null || !request
									.isSuccess());
							hideLoadingRequest(b);
						}
					}

					@Override
					public void onSuccess(String requestUrl,
							XiangNeiCanResult result) {
						// instanceof is also false for null, so a null result posts nothing.
						if (result instanceof XiangNeiCanResult) {
							int type = result.getData().getUser().getType();
							// Asks the host to update its title when the user type is 2 and the
							// item has not been bought.
							if (type == 2 && !result.getData().getTips().isBuy
									&& mUpdateTitle != null) {
								mUpdateTitle.updateTitle();
							}
							if (mUpdateTitle != null) {
								mUpdateTitle.updateMiddleTitle(result.data.user.type);
							}
							// The refresh time is stored under the MYNEICAN key, whichever URL was
							// used.
							saveRefreshTime(ItouguUrls.MYNEICAN);
							mListView.setRefreshTime(getRefreshTime(ItouguUrls.MYNEICAN));
							// fillData runs through updateUi, and loadType travels in arg1 so that
							// fillData knows whether to clear first.
							Message m = updateUi
									.obtainMessage(UPDATE_WITH_NETWORK);
							m.obj = result;
							m.arg1 = loadType;
							updateUi.sendMessage(m);
						}
					}
				}, XiangNeiCanResult.class);

		send(jReq);
	}

	/**
	 * Callbacks to the host, which are made only after a successful response.
	 */
	public interface UpdateTitle {
		public void updateTitle();
		
		public void updateMiddleTitle(int type);
	}

	public String getWeekOfDate(Date dt) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the index runs from 0 to 6. For example,
		// Monday is 2, which maps to weekDays[1].
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	/**
	 * The same list object backs mListAdapter, so changing it and calling notifyDataSetChanged
	 * updates the rows.
	 */
	private ArrayList<XiangNeiCanResult.XiangNeicamListItem> mNeicanItemLists = new ArrayList<XiangNeiCanResult.XiangNeicamListItem>();
	private XiangNeiCanResult.XiangNeicamList mTouguList;
	/**
	 * -1 until a page of 10 or more arrives. It is reset only when a period is picked.
	 */
	private long requestPage = -1;
	private boolean canLoadMore = false;
	String mNeicanId = "";
	private int selectPostion = -1;
	private IAskListPresenter mIAskListPresenter = new IAskListPresenter(this);

	/**
	 * Runs on updateUi's thread. A refresh or first load empties the list before the new page is
	 * added. A null result, data or list changes nothing more.
	 */
	private synchronized void fillData(final int loadType,
			XiangNeiCanResult result) {
		mNoNeican.setVisibility(View.GONE);
		if (loadType == LIST_TYPE_REFRESH || LIST_TYPE_FIRSTLOAD == loadType) {
			mNeicanItemLists.clear();
			mListAdapter.notifyDataSetChanged();
		}
		if (result != null && result.getData() != null
				&& result.getData().getList() != null) {
			mTouguList = result.getData();
			if (mTouguList.getUser() != null) {
				if (mTouguList.getUser().getUserName() != null)
					mName.setText(mTouguList.getUser().getUserName());
				if (mTouguList.getUser().getHeadImage() != null) {
					mLoader.downLoadImage(mTouguList.getUser().getHeadImage(),
							mHead, R.drawable.head_default,
							R.drawable.head_default);
				}
			}

			if (mTouguList.getTips() != null) {
				if (mTouguList.getTips().getTitle() != null) {
					mTitle.setText(Html.fromHtml(mTouguList.getTips().getTitle()));
					// Status 0 shows the end date as ended. 50 or 30 show the service period
					// ending on that date. 40 shows the start date, plus the empty view if there
					// are no posts yet.
					mState = mTouguList.getTips().getStatus();
					long endTime = mTouguList.getTips().getDateEndtime();
					String timeText = TimeUtil.formatTimeStr(endTime,
							"yyyy-MM-dd");
					String weekString = getWeekOfDate(new Date(endTime));
					if (mState == 0) {
						mTimelong.setText(timeText + weekString + "已结束");
					} else if (mState == 50 || mState == 30) {
						mTimelong.setText("服务期至" + timeText + weekString);
					} else if (mState == 40) {

						long beginTime = mTouguList.getTips()
								.getDateBegintime();
						String beginTimeText = TimeUtil.formatTimeStr(
								beginTime, "yyyy-MM-dd");
						String beginText = getWeekOfDate(new Date(beginTime));

						mTimelong.setText(beginTimeText + beginText + "开始更新");
						if (result.getData().getList().size() == 0) {
							mNoNeican.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							// Returns early, so the payment check and the paging state below are
							// skipped for an item that has not started and has no posts.
							return;
						}
					}
				}
			}
			mNeicanItemLists.addAll(result.getData().getList());
			mListAdapter.notifyDataSetChanged();
			// If the item has not been bought and the user type is 1, the payment screen opens and
			// the host activity finishes.
			if ((mTouguList.getTips() != null && !(mTouguList.getTips().isBuy()))
					&& mTouguList.getUser().getType() == 1) {// 如果用户没有购买此内参，则进入订单页
				gotoPay(mTouguList);
				getActivity().finish();
			}else{
				if (result.data.tips.type == 2) {
					// The period picker is built only once, and only when history periods exist.
					// Later responses leave it as it is.
					if (mSelectDateAdapter == null&&result.data.hisDate.size()!=0) {// 第1次 添加日期数据
						ll_select_date.setVisibility(View.VISIBLE);
						initSelectPop(result);
					}
				}
				
				// The empty view shows only when requestPage is still -1 and the page has no
				// items.
				if (requestPage == -1 && result.getData().getList().size() == 0) {
					mListView.setVisibility(View.GONE);
					mNoNeican.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.VISIBLE);
					// A short page ends paging. A full one stores its last item's id: 10 items
					// ending at id 812 make the next request add &cid=812.
					if (result.getData().getList().size() < 10) {
						mListView.setPullLoadEnable(false);
						canLoadMore = false;
					} else {
						int count = result.getData().getList().size();
						XiangNeiCanResult.XiangNeicamListItem xiangNeicamListItem = result
								.getData().getList().get(count - 1);
						requestPage = xiangNeicamListItem.getId();
						mListView.setPullLoadEnable(true);
						canLoadMore = true;
					}
					// Visibility finally follows the whole list, not just this page.
					if (mNeicanItemLists.isEmpty())
						mListView.setVisibility(View.GONE);
					else
						mListView.setVisibility(View.VISIBLE);
				}
				
				
			}
		}
	}

	private void initSelectPop(XiangNeiCanResult result) {
		if (mSelectDateAdapter == null) {// 第1次 添加日期数据
			plv_select_date.setPopupLayoutResId(R.layout.pop_neican_date);
			View popView = plv_select_date.getPopChildView();
			ListView lv_date = (ListView) popView.findViewById(R.id.lv_date);
			LinearLayout layout_fill_limit = (LinearLayout) popView
					.findViewById(R.id.layout_fill_limit);

			layout_fill_limit.setOnClickListener(this);

			hisDate = result.data.hisDate;
			// The header text starts with the first history period, while selectPostion is still
			// -1.
			plv_select_date.setText("服务有效期："+result.data.hisDate.get(0).begintimeStr + " 至 "+result.data.hisDate.get(0).endtimeStr);
			mSelectDateAdapter = new SelectDateAdapter<>(getActivity(),
					result.data.hisDate);
			lv_date.setAdapter(mSelectDateAdapter);
			mSelectDateAdapter.setselectPosition(selectPostion);
			lv_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a period stores its index, updates the header text, resets paging
					// and refreshes, so getData now asks for that period's hid.
					selectPostion = position;
					plv_select_date.setText("服务有效期："+hisDate.get(selectPostion).begintimeStr+" 至 "+hisDate.get(selectPostion).endtimeStr);
					plv_select_date.hidePopupView();
					mSelectDateAdapter.setselectPosition(selectPostion);
					mSelectDateAdapter.notifyDataSetChanged();
					requestPage = -1;
					getData(LIST_TYPE_REFRESH, -1);
				}
			});
		} 
	}

	private void gotoPay(XiangNeiCanResult.XiangNeicamList data) {
		Intent intent = new Intent();
		intent.setClass(getContext(), NeicanPayActivity.class);
		// The payment screen receives the tips id under "neicanid".
		intent.putExtra("neicanid", data.getTips().getId());
		startActivity(intent);
	}

	/**
	 * Routes every link clicked in a row WebView. shouldOverrideUrlLoading always returns true, so
	 * the WebView loads a URL only through the explicit loadUrl calls here, which add the request
	 * headers.
	 */
	WebViewClient webViewClient = new WebViewClient() {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!StringUtils.isEmpty(url)
					&& url.startsWith("jrjnews://tougu")) {
	            Intent intent = new Intent();
	            intent.setAction(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse(url));
	            MainActivity.dealBrowserIntent(getContext(),intent);
			} else if (!StringUtils.isEmpty(url)
					&& url.indexOf("advisor.portal.example/ylb/tx.jspa") > 0) {
				FinacialWebViewActivity
						.gotoWebViewActivity(
								getContext(),
								"盈利宝理财",
								"https://pay.portal.example/m/app?ylbcode=23C5485G6");
			} else if (!StringUtils.isEmpty(url)
					&& url.indexOf("virtual/passportLogin") > 0) {
			     // A login link sends a logged-out user to log in, and a user whose IsNeedComplete
			     // is "1" to bind a mobile number. Anyone else loads the link in place.
			     if(!UserManager.getInstance().isLogin()){
                     startActivity(new Intent(getContext(),NewLoginActivity.class));
                 }else if(UserManager.getInstance().isLogin()&&UserManager.getInstance().getIsNeedComplete().equals("1")){
                     BindMobileActivity.gotoBindMobileActivity(XiangNeicanFragment.this);
                 }else {
			         view.loadUrl(url, RequestHeaders.getHeaders(true));
                 }
			} else if (!StringUtils.isEmpty(url) && url.endsWith(".apk")
					&& url.contains("portal.example")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else if (getActivity() != null
					&& !StringUtils.isEmpty(url) && url.endsWith("jpg")
					|| url.endsWith("JPG") || url.endsWith("png")
					|| url.endsWith("PNG") || url.endsWith("gif")
					|| url.endsWith("GIF")) {
				Intent intent = new Intent(getActivity(),ImageViewerActivity.class);
				intent.putExtra("BUNDLE_PARAM_FILEPATH", url);
				startActivity(intent);
			} else {
				// Any other link is classified by HtmlUtils: plain URLs load in place, and other
				// click types are handled by HtmlUtils.handleOnClick.
				HtmlUtils.ClickSpanBean clickSpanBean = HtmlUtils.getClickSpanBean(url);
                if(HtmlUtils.TypeClick.URL == clickSpanBean.type) {
                    view.loadUrl(url, RequestHeaders.getHeaders(true));
                }else{
                    HtmlUtils.handleOnClick(getContext(), clickSpanBean);
                }
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels the load.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
		};

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The page title goes to setTitle, or an empty string if the page has none.
			String mTitleStr = view.getTitle();
			if (mTitleStr == null)
				mTitleStr = "";
			setTitle(mTitleStr);
			
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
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
	 * Handler() binds to the looper of the thread that constructs the fragment, and fillData runs
	 * on that thread.
	 */
	private Handler updateUi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_WITH_NETWORK:
				fillData(msg.arg1, (XiangNeiCanResult) msg.obj);
				break;
			}
		}
	};

	/**
	 * Maps a status code to its label and sets a matching background on the given view. An unknown
	 * code returns null and leaves the background as it was.
	 */
	private String intToStatus(TextView text, int status) {
		String statusText = null;
		switch (status) {
		case 0:// "已结束";
			statusText = "已结束";
			text.setBackgroundColor(0xfff5f5f5);
			break;

		case -10:// "投顾删除";
			statusText = "投顾删除";
			text.setBackgroundColor(0xff808080);
			break;

		case 10:// "被驳回";
			statusText = "被驳回";
			text.setBackgroundColor(0xffff0000);
			break;

		case 20:// "待审核";
			statusText = "待审核";
			text.setBackgroundColor(0xff00ff00);
			break;

		case 30:// "已停售";
			statusText = "已停售";
			text.setBackgroundColor(0xff112233);
			break;

		case 40:// "预售中";
			statusText = "预售中";
			text.setBackgroundColor(0xff334455);
			break;

		case 50:// "更新中";
			statusText = "更新中";
			text.setBackgroundColor(0xfffd8015);
			break;

		default:
			break;
		}
		return statusText;
	}
}
