/*
 * Shows a paged list of answered stock questions in a pull-to-refresh list fragment, and picks one
 * of two data sources by role. The adviser path is used when viewing an adviser's page or when the
 * logged-in user is an adviser: it fetches AnsweredAdviser pages, and its first page may come from
 * AdviserHomeCache. A logged-in non-adviser gets ConsultUserData pages instead. Lifecycle,
 * refresh, load-more and broadcast callbacks all lead into requestData. Its responses pass through
 * the fill and span methods into the update methods, which append to or replace the backing list
 * and notify MyAdapter. Paging state is shared in recid, direction and firstRecordId, and the
 * receiver registered in onCreateView patches evaluations in place or reloads the list.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.activity.AskMainActivity;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.fragments.base.ListViewFragment;
import com.quanorio.tougu.fragments.findadviser.AdviserHomeMainFragment;
import com.quanorio.tougu.layout.self.SelfView;
import com.quanorio.tougu.layout.self.SelfView.UserType;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.util.ArrayList;

import unnamed.AdviserHomeBean;
import unnamed.AdviserHomeCache;
import unnamed.AdviserNavigator;
import unnamed.AnsweredAdviser;
import unnamed.ApiUrls3;
import unnamed.BaseListAdapter.ViewHolder;
import unnamed.ConsultUserData;
import unnamed.JsonRequest;
import unnamed.OnRefreshEndListener;
import unnamed.PointLogManager;
import unnamed.RequestSender;
import unnamed.UserManager;

/**
 * 已回答列表
 */
public class MyConsultAnswered extends ListViewFragment implements AdviserHomeMainFragment.AdviserHomeRefreshListener {
	/******************************************************** key 定义 ***********************************************************/
	public static final String BUNDLE_PARAM_CAN_PULL = "can_pull_refresh";

	/******************************************************** key 定义完 ***********************************************************/

	/******************************************************** 类别区 ***********************************************************/
	static final public String CACHE_NAME = "adviser_answer_list_data";


	/******************************************************** 交互数据区 ***********************************************************/	
	ArrayList<AnsweredAdviser.Item> answeredItems;
	/**
	 * Backing list for the plain-user path; answeredItems backs the adviser path. MyAdapter picks
	 * which list to show with the same role test that requestData uses, so the two must stay in
	 * step.
	 */
	ArrayList<ConsultUserData.Item> userAnsweredItems;

	/**
	 * Paging cursor. A value of 0 means the next response is the first page, which clears the list
	 * before adding. After every page it becomes the askId of that page's last item, so a page
	 * ending at askId 342 makes the next load-more request start from 342.
	 */
	int recid = 0;
	/**
	 * Paging direction sent in the URL. With "f" the request sends recid and the results are
	 * appended; any other value sends firstRecordId and replaces the list.
	 */
	String direction = "f";
	/**
	 * Page size. A response with fewer items than this turns load-more off, and a full page turns
	 * it on.
	 */
	int requestCount = 5;
	String userName;
	String userId;
	/**
	 * Set from the fragment arguments in onCreate. utUserViewAdviser means another adviser's page
	 * is being viewed, which forces the adviser data path whatever the login state.
	 */
	SelfView.UserType userType = UserType.utNone;
	/**
	 * Largest first-item askId seen across responses. It starts at Integer.MIN_VALUE so the first
	 * non-empty page always sets it, and it is sent as the cursor when direction is not "f".
	 */
	int firstRecordId = Integer.MIN_VALUE;
	int maxTime = 120;

	/******************************************************** 本地数据区 ***********************************************************/	
	MyAdapter adapter;


	/*control*/
	private boolean canPullRefresh = true;

	LayoutInflater inflater;
	ViewGroup container;
	/**
	 * Set from the "need_cache" argument. When true, first-page adviser data is read from
	 * AdviserHomeCache and written back to it.
	 */
	private boolean needcache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		this.container = container;
		// Both lists are created before initView binds the adapter, because MyAdapter reads their
		// sizes as soon as the list asks for a count.
		answeredItems = new ArrayList<AnsweredAdviser.Item>();
		userAnsweredItems = new ArrayList<ConsultUserData.Item>();

		/* init list view */
		initView();

		// Paired with the unregisterReceiver call in onDestroy. The receiver reacts only to the
		// "JRJ_ask_refresh" action.
		this.getContext().registerReceiver(mReceiver, new IntentFilter("JRJ_ask_refresh"));
		return v;
	}

	/**
	 * 初始化需要加载的数据
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		// Load-more stays off until a response returns a full page of requestCount items.
		setPullLoadEnable(false);
		if (!canPullRefresh) {
			setPullRefreshEnable(false);
		}
		mIAskListPresenter.initVoice();
		// Resetting recid makes the next response replace the list rather than append to it.
		recid = 0;
		requestData(true);
	}

	private void initView() {
		adapter = new MyAdapter();
		setAdapter(adapter);

	}

	private void setDataToCache(AnsweredAdviser answered_adviser) {

		// The cache is written with userId, and getDataFromCache reads it back with the same id.
		AdviserHomeCache.getInstance().setAdviserDataToCache(answered_adviser, userId);

	}
	private AnsweredAdviser getDataFromCache() {
		AdviserHomeBean adviserData = AdviserHomeCache.getInstance().getDataFromCache(AdviserHomeBean.class, userId);
		// The cache holds a whole AdviserHomeBean, of which only the answered_adviser part is
		// used. A miss returns null, so requestData falls back to the network.
		return adviserData != null ? adviserData.getAnswered_adviser() : null;
	}

	@Override
	public void onStart() {
		super.onStart();
		setDividerHeight(0);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			userId = b.getString("viewid");
			// The "usertype" int is used as an index into UserType.values(), so it must lie within
			// the enum's range.
			userType = UserType.values()[b.getInt("usertype", -1)];
			needcache = b.getBoolean("need_cache", false);
			canPullRefresh = b.getBoolean(BUNDLE_PARAM_CAN_PULL, true);

			// userName is the label the span methods put into answer prefixes: "我" for one's own
			// list, otherwise the name of the adviser being viewed.
			if (userType != UserType.utUserViewAdviser) {
				userName = "我";
			} else {
				userName = b.getString("viewname");
			}
		}
		else {
			userName = "我";
			needcache = false;
		}

		((TextView) emptyView.findViewById(R.id.empty_txt)).setText("暂无已回答内容");
		((ImageView) emptyView.findViewById(R.id.empty_img)).setImageDrawable(getResources().getDrawable(R.drawable.icon_nodata));

	
		// The button that leads to the ask screen appears only on the plain-user path. It is
		// hidden under the same role test that sends requestData to the adviser data.
		if (userType == UserType.utUserViewAdviser || (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu())) {
			((TextView) emptyView.findViewById(R.id.empty_btn_txt)).setVisibility(View.GONE);
		}
		else {
			((TextView) emptyView.findViewById(R.id.empty_btn_txt)).setVisibility(View.VISIBLE);
			((TextView) emptyView.findViewById(R.id.empty_btn_txt)).setText("马上去问股");
			((TextView) emptyView.findViewById(R.id.empty_btn_txt)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoAskMainFragment();
				}
			});
		}




	}

	@Override
	protected void requestData(final boolean pull) {
		// Role routing: adviser data when viewing an adviser page or logged in as an adviser, and
		// user data when logged in as a non-adviser. If the user is not logged in and no adviser
		// page is being viewed, nothing is requested.
		if (userType == UserType.utUserViewAdviser || (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu())) {
			// Only the first page can come from the cache. A hit fills the list without a network
			// call; on a miss the page is fetched, and fillAdviserData then stores the result.
			if (needcache && recid == 0) {
				AnsweredAdviser data = getDataFromCache();
				if (data == null) {
					requestAdviserData(pull);
				}
				else {
					fillAdviserData(data);
				}
			}
			else {
				requestAdviserData(pull);
			}
		}
		else if (UserManager.getInstance().isLogin() && !UserManager.getInstance().isTougu()) {
			requestUserData(pull);
		}
	}

	private String getUserId() {
		// Viewing another adviser uses the id from the arguments; every other case uses the
		// logged-in user's id.
		return userType == UserType.utUserViewAdviser ? userId : UserManager.getInstance().getUserId();
	}

	private void requestAdviserData(final boolean pull) {
		String url;
		// The first page sends an empty cursor. Later pages send recid when direction is "f" and
		// firstRecordId otherwise. The constant 1 and requestCount fill the template's other
		// slots.
		if (recid == 0) {
			url = String.format(ApiUrls3.ANSWERDED_ADIVISTER, getUserId(), 1, requestCount, direction, "");
		}
		else {
			if (direction.equals("f")) {
				url = String.format(ApiUrls3.ANSWERDED_ADIVISTER, getUserId(), 1, requestCount, direction, String.valueOf(recid));
			}
			else {
				url = String.format(ApiUrls3.ANSWERDED_ADIVISTER, getUserId(), 1, requestCount, direction, String.valueOf(firstRecordId));
			}
		}
		JsonRequest<AnsweredAdviser> hangqing = new JsonRequest<AnsweredAdviser>(0, url, new RequestHandlerListener<AnsweredAdviser>(getContext()) {
			@Override
			public void onStart(Request request) {
				super.onStart(request);
				// Refresh, load-more and the receiver clear showloading, so those requests skip
				// the loading view and leave progress to the list's own indicators.
				if (showloading) {
					showLoading(request);
				}
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				if (showloading) {
					hideLoading(request);
				}
				// On a pull, the outer refresh listener is told the request has ended, on both
				// success and failure, so it can stop its indicator.
				if (pull && mAdviserRefreshLisener != null) {
					mAdviserRefreshLisener.refreshEnd();
				}
			}

			@Override
			public void onFailure(String mesage, int reason, String exception, Object t) {
				super.onFailure(mesage, reason, exception, t);

				// Both indicators are stopped because the failed request may have been either a
				// refresh or a load-more.
				stopRefresh();
				stopLoadMore();
			}
			@Override
			public void onSuccess(String message1, AnsweredAdviser answered_adviser) {
				// Load-more is stopped inside updateAdviserDatas once the items are added.
				if (pull) {
					stopRefresh();
				}
				fillAdviserData(answered_adviser);
			}
		}, AnsweredAdviser.class);

		// The request goes out through the hosting BaseActivity, so it is not sent while the
		// fragment has no activity.
		if (getActivity() != null) {
			((BaseActivity) getActivity()).send(hangqing);
		}

	}

	private void fillAdviserData(AnsweredAdviser answered_adviser) {
		// A null body or a null data section leaves the list and the cache unchanged.
		if (answered_adviser == null || answered_adviser.getData() == null) {
			return;
		}

		// Each successful first-page response is written to the cache, and that includes a response
		// that was itself read from the cache.
		if (needcache && recid == 0) {
			setDataToCache(answered_adviser);
		}

		// An empty page ends paging. The empty view is shown only when it was the first page, so
		// an empty later page keeps the items already loaded.
		if (answered_adviser.getData().getList() == null || answered_adviser.getData().getList().size() == 0) {
			setPullLoadEnable(false);
			if (recid == 0) {
				showEmptyView();
				setEmptyText("暂无数据");
			}
			return;
		}
		else if (answered_adviser.getData().getList().size() < requestCount) {

			setPullLoadEnable(false);
		}
		else {
			setPullLoadEnable(true);
		}
		// For example, pages starting at askId 500 and then 480 leave firstRecordId at 500.
		if (firstRecordId < answered_adviser.getData().getList().get(0).getAskId())
			firstRecordId = answered_adviser.getData().getList().get(0).getAskId();

		// Viewing another adviser builds the question and answer text from the asker's side; the
		// own-adviser path uses different prefixes.
		if (userType == UserType.utUserViewAdviser) {
			setAdviserSpansView(answered_adviser.getData().getList());
		}
		else {
			setAdviserSpans(answered_adviser.getData().getList());
		}

	}

	/**
	 * Precomputes display strings on each item of the adviser's own list, then passes the list on.
	 * Without a follow-up, the question text is bare and the answer reads userName回答asker：answer.
	 * With a follow-up, the question gets the asker's "问：" prefix and the follow-up pair gets its
	 * own strings. Items with no latest answer pass through unchanged.
	 */
	void setAdviserSpans(final ArrayList<AnsweredAdviser.Item> list) {

		for (AnsweredAdviser.Item itemData : list) {

			if (itemData.getLastedAnswer() != null) {
				if (itemData.getLastedAnswer().getAgainAskVo() == null) {
					itemData.setContentSpanStr(mIAskListPresenter.handleAskStr(itemData.getContent()));
					itemData.getLastedAnswer().setContentSpanStr(mIAskListPresenter.handleAskStr(userName + "回答" + itemData.getAusername() + "：" + itemData.getLastedAnswer().getContent()));
				} else {
					itemData.setContentSpanStr(mIAskListPresenter.handleAskStr(itemData.getAusername() + "问：" + itemData.getContent()));
					itemData.getLastedAnswer().setContentSpanStr(mIAskListPresenter.handleAskStr(userName + "回答" + itemData.getAusername() + "：" + itemData.getLastedAnswer().getContent()));
					itemData.getLastedAnswer().getAgainAskVo().setContentSpanStr(mIAskListPresenter.handleAskStr(itemData.getLastedAnswer().getAgainAskVo().getContent()));
					itemData.getLastedAnswer().getAgainAskVo().setAnwserContentSpanStr(mIAskListPresenter.handleAskStr(userName + "回答" + itemData.getAusername() + "追问：" + itemData.getLastedAnswer().getAgainAskVo().getAgainanswerContent()));
				}

			}
		}
		updateAdviserDatas(list);
	}

	/**
	 * 直接查看投顾首页。
	 */
	void setAdviserSpansView(final ArrayList<AnsweredAdviser.Item> list) {

		// Every item with an answer gets a question prefixed with the asker's name. The follow-up
		// strings are built only when a follow-up exists.
		for (AnsweredAdviser.Item itemData : list) {

			
			if (itemData.getLastedAnswer() != null) {
				itemData.setContentSpanStr(mIAskListPresenter.handleAskStr(itemData.getAusername() + "问：" + itemData.getContent()));
				itemData.getLastedAnswer().setContentSpanStr(mIAskListPresenter.handleAskStr(itemData.getLastedAnswer().getContent()));
				if (itemData.getLastedAnswer().getAgainAskVo() != null) {
					itemData.getLastedAnswer().getAgainAskVo().setContentSpanStr(mIAskListPresenter.handleAskStr(itemData.getAusername() + "追问" + userName + "：" + itemData.getLastedAnswer().getAgainAskVo().getContent()));
					itemData.getLastedAnswer().getAgainAskVo().setAnwserContentSpanStr(mIAskListPresenter.handleAskStr(userName + "回答" + itemData.getAusername() + "追问：" + itemData.getLastedAnswer().getAgainAskVo().getAgainanswerContent()));
				}
			}
		}
		updateAdviserDatas(list);
	}
	/**
	 * 刷新已回答列表
	 * @param answeredItems
	 */
	void updateAdviserDatas(ArrayList<AnsweredAdviser.Item> answeredItems){

		// A first-page response clears both the list fragment's own content and the backing list
		// before anything is added.
		if (recid == 0) {
			MyConsultAnswered.this.clear();
			this.answeredItems.clear();
		}
		// A page whose first askId is greater than the last askId already held is dropped. For
		// example, with a current last askId of 100, an incoming page starting at 120 is ignored
		// and one starting at 95 is appended. A dropped page leaves recid unchanged and returns
		// before stopLoadMore.
		if (this.answeredItems.size() > 0 && (answeredItems.get(0).getAskId() > this.answeredItems.get(this.answeredItems.size() - 1).getAskId())) {
			return;
		} else {
			if (direction.equals("f")) {
				this.answeredItems.addAll(answeredItems);
			} else {
				// Any other direction replaces the backing list with the incoming list object
				// itself.
				this.answeredItems = answeredItems;
			}
			// recid moves to the page's last askId so the next load-more continues after it.
			recid = answeredItems.get(answeredItems.size() - 1).getAskId();
			adapter.notifyDataSetChanged();
			stopLoadMore();
		}
	};		

	private void requestUserData(final boolean pull) {
		String url;
		// When recid is Integer.MAX_VALUE, null is passed as the cursor argument. Otherwise the
		// first page sends an empty cursor, and later pages send recid or firstRecordId as in
		// requestAdviserData.
		if (recid == Integer.MAX_VALUE) {
			url = String.format(ApiUrls3.USER_ANSWER, getUserId(), 1, requestCount, direction, null);
		}
		else {
			if (direction.equals("f")) {
				url = String.format(ApiUrls3.USER_ANSWER, getUserId(), 1, requestCount, direction, recid == 0 ? "" : String.valueOf(recid));
			}
			else {
				url = String.format(ApiUrls3.USER_ANSWER, getUserId(), 1, requestCount, direction, String.valueOf(firstRecordId));
			}
		}

		final JsonRequest<ConsultUserData> hangqing = new JsonRequest<ConsultUserData>(0, url, new RequestHandlerListener<ConsultUserData>(getContext()) {
			@Override
			public void onStart(Request request) {
				super.onStart(request);
				if (showloading) {
					showLoading(request);
				}
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				if (showloading) {
					hideLoading(request);
				}
				// Unlike the adviser path, this end handler stops both indicators for every
				// request and does not notify the outer refresh listener.
				stopRefresh();
				stopLoadMore();
			}

			@Override
			public void onSuccess(String message, ConsultUserData data) {
				stopLoadMore();
				if (pull) {
					stopRefresh();
				}
				// Same paging rules as fillAdviserData: an empty page ends paging, a short page
				// turns load-more off and a full page turns it on.
				if (data.getData().getList() == null || data.getData().getList().size() == 0) {
					setPullLoadEnable(false);
					if (recid == 0) {
						showEmptyView();
						setEmptyText("暂无数据");
					}
					return;
				}
				else if (data.getData().getList().size() < requestCount) {

					setPullLoadEnable(false);
				}
				else {
					setPullLoadEnable(true);
				}

				// Switches back from the empty view that an earlier empty first page may have
				// shown.
				showDataView();
				if (firstRecordId < data.getData().getList().get(0).getAskId())
					firstRecordId = data.getData().getList().get(0).getAskId();

				setUserSpans(data.getData().getList());

			}
		}, ConsultUserData.class);

		((BaseActivity) getActivity()).send(hangqing);
	}

	/**
	 * Plain-user items need no precomputed strings, so the list goes straight to updateUserDatas.
	 */
	void setUserSpans(final ArrayList<ConsultUserData.Item> list) {
		updateUserDatas(list);
	}
	/**
	 * 刷新普通用户的已回答列表
	 */
	void updateUserDatas(ArrayList<ConsultUserData.Item> answeredItems){
		// Same append, replace and cursor rules as updateAdviserDatas, but without the check that
		// drops a page by askId.
		if (recid == 0) {
			MyConsultAnswered.this.clear();
			this.userAnsweredItems.clear();
		}
		if (direction.equals("f")) {
			this.userAnsweredItems.addAll(answeredItems);
		} else {
			this.userAnsweredItems = answeredItems;
		}
		recid = answeredItems.get(answeredItems.size() - 1).getAskId();
		adapter.notifyDataSetChanged();
	};

	@Override
	public void OnStartLoadMore() {
		super.OnStartLoadMore();

		// recid is kept, so the request continues after the last loaded item.
		direction = "f";
		showloading = false;
		requestData(false);
	}

	@Override
	public void OnStartRefresh() {
		super.OnStartRefresh();
		direction = "f";
		// recid 0 makes the response replace the list and, when needcache is set, lets the cache
		// answer the request.
		recid = 0;
		showloading = false;
		requestData(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Calls the presenter's stopAll when the fragment is paused.
		mIAskListPresenter.stopAll();
	}

	private int getItemIndex(int requestId, int itemType) {
		// Only the plain-user list is searched, and only when userType is utUser. Type 5 matches
		// the latest answer's id, and any other type matches the ask id. When nothing matches, the
		// result is -1.
		if (userType == UserType.utUser) {
			// 普通用户 5 回答的id，其他的话问题的id
			for (int i = 0; i < userAnsweredItems.size(); i++) {
				if (itemType == 5) {
					if (userAnsweredItems.get(i).getLastedAnswer().getAnswerId() == requestId) {
						return i;
					}
				}
				else {
					if (userAnsweredItems.get(i).getAskId() == requestId) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("nhc", "unregister ->" + mReceiver);
		// Paired with the registration in onCreateView.
		this.getContext().unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("JRJ_ask_refresh".equals(intent.getAction())) {
				// Status 5 carries a new evaluation for a single answer, and status 3 reloads the
				// list from the first page. Other statuses are ignored.
				int answerStatus = intent.getIntExtra("answer_status", 0);
				switch (answerStatus) {
				case 5: {
					// 更新评价
					int answerId = intent.getIntExtra("answer_id", 0);
					int evaluate = intent.getIntExtra("evaluate_rating", 0);
					String content = intent.getStringExtra("evaluate_content");
					// An item that is not in the plain-user list gives index -1, and the event is
					// ignored.
					int index = getItemIndex(answerId, answerStatus);
					if (index >= 0) {
						userAnsweredItems.get(index).getLastedAnswer().setEvaluate(evaluate);
						userAnsweredItems.get(index).getLastedAnswer().setEvaContent(content);
						adapter.notifyDataSetChanged();
					}
					break;
				}
				case 3: {
					// Same reset as OnStartRefresh, but with pull false, so the outer refresh
					// listener is not notified.
					MyConsultAnswered.this.direction = "f";
					MyConsultAnswered.this.recid = 0;
					showloading = false;
					requestData(false);
				}
				break;
				}
			}
		}
	};
	Handler uiHandler = new Handler();
	

	private void gotoAskDetail(int askId) {
		// Opens the detail screen for askId only while the fragment has an activity.
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, AskDetailActivity_.class);
			intent.putExtra("id", askId);
			startActivity(intent);
		}
	}

	/**
	 * 问股主页
	 */
	private void gotoAskMainFragment() {
		AskMainActivity.goToUserAskMainAcitvity(getActivity());
	}


	@Override
	public void onAdviserHomeHeadRefresh(){
		// A header refresh on the adviser home page reloads this list from the first page through
		// onLoad.
		onLoad();
	}

	/********************************************************* 顾问回答列表 ***********************************************************/
	
	OnRefreshEndListener mAdviserRefreshLisener;
	/**
	 * This listener's refreshEnd is called after each pull request on the adviser path ends.
	 */
	public void setAdviserRefreshLisener(OnRefreshEndListener L) {
		this.mAdviserRefreshLisener = L;
	}

	
	/********************************************************* 回答语音 ***********************************************************/
	class AskDetailEx extends IAskListPresenter {

		public AskDetailEx(RequestSender requestSender) {
			super(requestSender);
		}

		Object tag;

		public Object getTag() {
			return tag;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}

		/**
		 * Redraws the list when the presenter reports that playback has finished.
		 */
		@Override
		public void onPalyFinish() {
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Created as a field initializer with this fragment as its RequestSender, so it exists before
	 * onLoad calls initVoice.
	 */
	private AskDetailEx mIAskListPresenter = new AskDetailEx(MyConsultAnswered.this);
	/********************************************************* 回答列表内部类 ***********************************************************/	
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Uses the same role test as requestData, so the count matches the list being filled.
			// A user who is not logged in and is not viewing an adviser gets 0 rows.
			if (userType == UserType.utUserViewAdviser || (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu())) {
				return answeredItems.size();
			}
			else if (UserManager.getInstance().isLogin() && !UserManager.getInstance().isTougu()) {
				return userAnsweredItems.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (userType == UserType.utUserViewAdviser || (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu())) {
				return answeredItems.get(position);
			}
			else if (UserManager.getInstance().isLogin() && !UserManager.getInstance().isTougu()) {
				return userAnsweredItems.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Item ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Order matters here. Viewing an adviser page takes priority over the login state,
			// then comes a logged-in adviser, and every other case gets the plain-user row built
			// from userAnsweredItems.
			if (userType == UserType.utUserViewAdviser) {
				return getUser_AdviserView(position, convertView, parent);
			}
			else if (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu()) {
				return getAdviserView(position, convertView, parent);
			}
			else {
				return getUserView(position, convertView, parent);
			}
		}

		/**
		 * 我的问股中已登录并是投顾的已回答列表。投顾回答
		 */
		private View getAdviserView(int position, View convertView, ViewGroup parent) {
			final AnsweredAdviser.Item itemData = answeredItems.get(position);
			// All three row kinds use the same row layout. A view is created only when convertView
			// is null; otherwise the recycled view is reused.
			ViewHolder mHolder = ViewHolder.getInstance(mActivity, convertView, parent, R.layout.item_ask_main_answer);
			if (convertView == null) {
				convertView = mHolder.getView();
			}
			View rise = convertView.findViewById(R.id.rise);
			View drop = convertView.findViewById(R.id.drop);
			View name_top = convertView.findViewById(R.id.tougu_layout);
			final ImageView img[] = { (ImageView) convertView.findViewById(R.id.image) };
			TextView itemViewName = (TextView) convertView.findViewById(R.id.name);
			TextView itemViewDate = (TextView) convertView.findViewById(R.id.time);
			TextView itemViewQuest = (TextView) convertView.findViewById(R.id.question);
			TextView itemViewContent = (TextView) convertView.findViewById(R.id.answer);
			TextView organizationName = (TextView) convertView.findViewById(R.id.user_organization);
			View organizationDivide = convertView.findViewById(R.id.user_organization_divide);
			convertView.setTag(mHolder);

			// 时间
			itemViewDate.setText(DateUtils.getTimeAgoString(itemData.getCtime(), "MM-dd HH:mm"));

			// 问题
			if (itemData.getContent() != null) {
				// Only the plain text of handleAskStr's result is shown, so any spans it adds are
				// not kept.
				itemViewQuest.setText(mIAskListPresenter.handleAskStr(StringUtils.replaceAll$Char(itemData.getContent())).toString());
				itemViewQuest.setClickable(false);
			}

			// 回答
			if (itemData.getLastedAnswer() != null && itemData.getLastedAnswer().getContent() != null) {
				itemViewContent.setClickable(false);
				SpannableString str = mIAskListPresenter.handleAskStr(itemData.getLastedAnswer().getContent());

				// riseDrop 1 prefixes the answer with the rise label and shows the rise marker,
				// and -1 uses the drop label and drop marker. Any other value shows neither
				// marker. Every branch sets both markers because rows are recycled.
				if (itemData.getLastedAnswer().getRiseDrop() == 1) {
					itemViewContent.setText(" 看涨    "+str.toString());
					rise.setVisibility(View.VISIBLE);
					drop.setVisibility(View.GONE);
				}
				else if (itemData.getLastedAnswer().getRiseDrop() == -1) {
					itemViewContent.setText(" 看跌    "+str.toString());
					rise.setVisibility(View.GONE);
					drop.setVisibility(View.VISIBLE);
				}
				else {
					itemViewContent.setText(str.toString());
					rise.setVisibility(View.GONE);
					drop.setVisibility(View.GONE);
				}
			}

			// 用户信息
			if (itemData.getLastedAnswer() != null && itemData.getLastedAnswer().getAdviserUser() != null) {
				if (!StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser().getUserName()))
					itemViewName.setText(itemData.getLastedAnswer().getAdviserUser().getUserName());
				else{
					itemViewName.setText(itemData.getLastedAnswer().getAdviserUser().getUserName());
				}

				// The company line and its divider are shown or hidden together, depending on
				// whether a company is given.
				if (!StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser().getCompany())) {
					organizationDivide.setVisibility(View.VISIBLE);
					organizationName.setVisibility(View.VISIBLE);
					organizationName.setText(itemData.getLastedAnswer().getAdviserUser().getCompany());
				}
				else {
					organizationDivide.setVisibility(View.GONE);
					organizationName.setVisibility(View.GONE);
				}

				// An empty head image URL shows the default avatar directly. Otherwise GlideUtils
				// loads the URL and is also given the default resource.
				if (StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser().getHeadImage())) {
					img[0].setImageResource(R.drawable.icon_head_default);
				}
				else {
					GlideUtils.setImageBmpDefaultHasBg(itemData.getLastedAnswer().getAdviserUser().getHeadImage(), img[0], R.drawable.icon_head_default);
				}

				// Tapping the adviser header opens that adviser's home page, using the adviser's
				// name and id.
				name_top.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mActivity != null)
							AdviserNavigator.ToAdviserHome(mActivity, itemData.getLastedAnswer().getAdviserUser().getUserName(), itemData.getLastedAnswer().getAdviserUser().getUserId());

						// 点击用户首页
					}
				});
			}

			// 跳转到问股详情
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (itemData != null && mActivity != null) {
						// Only this own-adviser row logs a click point before it opens the ask
						// detail screen.
						PointLogManager.getInstance().addPointLog("click_grzy_wditem", "0");
						Intent intent = new Intent(mActivity, AskDetailActivity_.class);
						intent.putExtra("id", itemData.getAskId());
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		/**
		 * 查看别人的顾问详细页。回答
		 */
		private View getUser_AdviserView(int position, View convertView, ViewGroup parent) {
			// Binds the row the same way as getAdviserView, but logs no click point.
			final AnsweredAdviser.Item itemData = answeredItems.get(position);
			ViewHolder mHolder = ViewHolder.getInstance(mActivity, convertView, parent, R.layout.item_ask_main_answer);
			if (convertView == null) {
				convertView = mHolder.getView();
			}
			View rise = convertView.findViewById(R.id.rise);
			View drop = convertView.findViewById(R.id.drop);
			View name_top = convertView.findViewById(R.id.tougu_layout);
			final ImageView img[] = { (ImageView) convertView.findViewById(R.id.image) };
			TextView itemViewName = (TextView) convertView.findViewById(R.id.name);
			TextView itemViewDate = (TextView) convertView.findViewById(R.id.time);
			TextView itemViewQuest = (TextView) convertView.findViewById(R.id.question);
			TextView itemViewContent = (TextView) convertView.findViewById(R.id.answer);
			TextView organizationName = (TextView) convertView.findViewById(R.id.user_organization);
			View organizationDivide = convertView.findViewById(R.id.user_organization_divide);
			convertView.setTag(mHolder);

			// 时间
			itemViewDate.setText(DateUtils.getTimeAgoString(itemData.getCtime(), "MM-dd HH:mm"));

			// 问题
			if (itemData.getContent() != null) {
				itemViewQuest.setText(mIAskListPresenter.handleAskStr(StringUtils.replaceAll$Char(itemData.getContent())).toString());
				itemViewQuest.setClickable(false);
			}

			// 回答
			if (itemData.getLastedAnswer() != null && itemData.getLastedAnswer().getContent() != null) {
				itemViewContent.setClickable(false);
				SpannableString str = mIAskListPresenter.handleAskStr(itemData.getLastedAnswer().getContent());
				if (itemData.getLastedAnswer().getRiseDrop() == 1) {
					itemViewContent.setText(" 看涨    "+str.toString());
					rise.setVisibility(View.VISIBLE);
					drop.setVisibility(View.GONE);
				}
				else if (itemData.getLastedAnswer().getRiseDrop() == -1) {
					itemViewContent.setText(" 看跌    "+str.toString());
					rise.setVisibility(View.GONE);
					drop.setVisibility(View.VISIBLE);
				}
				else {
					itemViewContent.setText(str.toString());
					rise.setVisibility(View.GONE);
					drop.setVisibility(View.GONE);
				}
			}

			// 用户信息
			if (itemData.getLastedAnswer() != null && itemData.getLastedAnswer().getAdviserUser() != null) {
				if (!StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser().getUserName()))
					itemViewName.setText(itemData.getLastedAnswer().getAdviserUser().getUserName());
				else{
					itemViewName.setText(itemData.getLastedAnswer().getAdviserUser().getUserName());
				}

				if (!StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser().getCompany())) {
					organizationDivide.setVisibility(View.VISIBLE);
					organizationName.setVisibility(View.VISIBLE);
					organizationName.setText(itemData.getLastedAnswer().getAdviserUser().getCompany());
				}
				else {
					organizationDivide.setVisibility(View.GONE);
					organizationName.setVisibility(View.GONE);
				}

				if (StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser().getHeadImage())) {
					img[0].setImageResource(R.drawable.icon_head_default);
				}
				else {
					GlideUtils.setImageBmpDefaultHasBg(itemData.getLastedAnswer().getAdviserUser().getHeadImage(), img[0], R.drawable.icon_head_default);
				}

				name_top.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AdviserNavigator.ToAdviserHome(mActivity, itemData.getLastedAnswer().getAdviserUser().getUserName(), itemData.getLastedAnswer().getAdviserUser().getUserId());
						// 点击用户首页
					}
				});
			}

			// 跳转到问股详情
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemData != null && mActivity != null) {

						Intent intent = new Intent(mActivity, AskDetailActivity_.class);
						intent.putExtra("id", itemData.getAskId());
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		/**
		 * 普通用户。未登录或已登录但不是投顾
		 */
		private View getUserView(int position, View convertView, ViewGroup parent) {

			final ConsultUserData.Item itemData = userAnsweredItems.get(position);
			ViewHolder mHolder = ViewHolder.getInstance(mActivity, convertView, parent, R.layout.item_ask_main_answer);
			if (convertView == null) {
				convertView = mHolder.getView();
			}
			View rise = convertView.findViewById(R.id.rise);
			View drop = convertView.findViewById(R.id.drop);
			View name_top = convertView.findViewById(R.id.tougu_layout);
			final ImageView img[] = { (ImageView) convertView.findViewById(R.id.image) };
			TextView itemViewName = (TextView) convertView.findViewById(R.id.name);
			TextView itemViewDate = (TextView) convertView.findViewById(R.id.time);
			TextView itemViewQuest = (TextView) convertView.findViewById(R.id.question);
			TextView itemViewContent = (TextView) convertView.findViewById(R.id.answer);
			TextView organizationName = (TextView) convertView.findViewById(R.id.user_organization);
			View organizationDivide = convertView.findViewById(R.id.user_organization_divide);
			convertView.setTag(mHolder);

			// 时间

			final ConsultUserData.Item item = userAnsweredItems.get(position);
			itemViewDate.setText(DateUtils.getTimeAgoString(itemData.getCtime(), "MM-dd HH:mm"));

			// 问题
			if (itemData.getContent() != null) {
				// If handleAskStr returns null, the question text is left as it was.
				SpannableString str = mIAskListPresenter.handleAskStr(StringUtils.replaceAll$Char(itemData.getContent()));
				if (str != null) {
					itemViewQuest.setText(str.toString());
					itemViewQuest.setClickable(false);
				}
			}

			// 回答
			if (itemData.getLastedAnswer() != null && itemData.getLastedAnswer().getContent() != null) {

				itemViewContent.setClickable(false);
				SpannableString str = mIAskListPresenter.handleAskStr(itemData.getLastedAnswer().getContent());
				if (itemData.getLastedAnswer().getRiseDrop() == 1) {
					itemViewContent.setText(" 看涨    "+str.toString());
					rise.setVisibility(View.VISIBLE);
					drop.setVisibility(View.GONE);
				}
				else if (itemData.getLastedAnswer().getRiseDrop() == -1) {
					itemViewContent.setText(" 看跌    "+str.toString());
					rise.setVisibility(View.GONE);
					drop.setVisibility(View.VISIBLE);
				}
				else {
					// Empty answer text clears the field, so a recycled row does not keep an older
					// answer.
					if (!StringUtils.isEmpty(str.toString())) {
						itemViewContent.setText(str.toString());
					}
					else {
						itemViewContent.setText("");
					}
					rise.setVisibility(View.GONE);
					drop.setVisibility(View.GONE);
				}
			} else {
				// Without an answer the field is cleared too, for the same reason.
				itemViewContent.setText("");
			}

			// 用户信息
			if (itemData.getLastedAnswer() != null && itemData.getLastedAnswer().getAdviserUser() != null) {
				if (!StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser().getUserName()))
					itemViewName.setText(itemData.getLastedAnswer().getAdviserUser().getUserName());
				else {
					itemViewName.setText(itemData.getLastedAnswer().getAdviserUser().getUserName());
				}
				if (!StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser().getCompany())) {
					organizationDivide.setVisibility(View.VISIBLE);
					organizationName.setVisibility(View.VISIBLE);
					organizationName.setText(itemData.getLastedAnswer().getAdviserUser().getCompany());
				}
				else {
					organizationDivide.setVisibility(View.GONE);
					organizationName.setVisibility(View.GONE);
				}

				if (StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser().getHeadImage())) {
					img[0].setImageResource(R.drawable.icon_head_default);
				}
				else {
					GlideUtils.setImageBmpDefaultHasBg(itemData.getLastedAnswer().getAdviserUser().getHeadImage(), img[0], R.drawable.icon_head_default);
				}

				name_top.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mActivity != null)
							AdviserNavigator.ToAdviserHome(mActivity, itemData.getLastedAnswer().getAdviserUser().getUserName(), itemData.getLastedAnswer().getAdviserUser().getUserId());
						// 点击用户首页
					}
				});

			}

			// 跳转到问股详情
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemData != null && mActivity != null) {

						Intent intent = new Intent(mActivity, AskDetailActivity_.class);
						intent.putExtra("id", itemData.getAskId());
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}

}
