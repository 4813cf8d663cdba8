/*
 * Displays one question-and-answer thread, the question identified by `id`, and refreshes it after
 * answer acceptance, rating, returning to the screen or a login change. A fetched detail goes from
 * the presenter's onDetail to fillData, which moves the adopted answer to the front, and then to
 * updateDetail. updateDetail shows one of three layouts: an empty state for a logged-in adviser, a
 * recommended-adviser list under question headers, or the answer list with headers and a footer.
 * MyAdapter draws each answer, and its accept, rating, author and rise/drop views depend on
 * isSelfQa, isAccept and the login state. A first-use tip on the first answer row is persisted in
 * the "tip" preferences and faded by mHandler. onCreate registers the receivers, onLoad makes the
 * first fetch, onResume refetches, onPause stops playback and onDestroy unregisters.
 */
package com.quanorio.tougu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.ask.AskAdviserResult;
import com.quanorio.tougu.net.result.ask.AskAdviserResult.Item;
import com.quanorio.tougu.net.result.ask.AskDetailResult;
import com.quanorio.tougu.net.result.ask.AskDetailResult.AskDetailAnswer;
import com.quanorio.tougu.net.result.search.AskSearchResult;
import com.quanorio.tougu.net.result.tougu.TouguUserBean;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.NumberUtils;
import com.quanorio.tougu.views.LinkMovementTextView;
import com.quanorio.tougu.views.ProgressView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdviserNavigator;
import unnamed.ApiUrls4;
import unnamed.BaseListAdapter;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.SearchUrls;
import unnamed.ToastUtils;
import unnamed.UserManager;

public class AskDetailActivity extends BaseActivity {

	/**
	 * Intent extra keys written by gotoAskDetail and gotoAskDetailAutoAnswer; the auto-answer
	 * helper also puts true under BUNDLE_AUTO_ANSWER.
	 */
	public static final String BUNDLE_Id = "id";
	public static final String BUNDLE_AUTO_ANSWER = "is_auto_answer";
	/**
	 * Request code for the reply detail screen opened by gotoReplyDetailActivity; onActivityResult
	 * reacts only to this code.
	 */
	public static final int REQUEST_CODE = 1;
	/**
	 * What-codes for `handler`; accept, comment and login-changed all lead to the same silent
	 * refetch of the detail.
	 */
	private static final int MSG_AFTER_ANSWER_ACCEPT = 1;
	private static final int MSG_AFTER_COMMENT = 2;
	private static final int MSG_LOGIN_CHANGED = 3;
	private static final int MSG_UPDATE_DETAIL = 4;

	/**
	 * Key in the "tip" preferences telling whether the first-use tip was already seen; it defaults
	 * to false, so the tip shows until setTuTorials(true) runs.
	 */
	private static final String ASK_DETAIL_RESULT_TIP = "ask_detail_result_tip";

	/**
	 * Listens for login and logout broadcasts; it is created and registered in onCreate and
	 * unregistered and cleared in onDestroy.
	 */
	InnerReceiver innerReceiver;

	boolean isAutoAnswer = false;

	int id;

	TextView mAnswer;
	ListView mList;
	ListView mRecommendList;
	View empty;
	TextView emptyTv;
	ImageView emptyIv;

	/**
	 * Total layout weight for a voice bar: setVoiceLayout gives the bar `level` and the spacer
	 * maxTime - level, so level 30 yields 30 against 90 and the bar fills a quarter of the row.
	 */
	int maxTime = 120;
	/**
	 * Set from isAskDetailCanAnswer at the end of every updateDetail; 1 shows the answer button
	 * for a new answer, 2 shows it for a follow-up, anything else hides it.
	 */
	private int answerType;

	/**
	 * Latest detail; answerClick reads its id, and updateDetail stores it before the answer button
	 * can become visible.
	 */
	private AskDetailResult mAskDetail;

	/**
	 * The header, section header and footer views are each inflated once, when first needed, and
	 * reused by later refreshes.
	 */
	private View headerView;

	private View headerView1;

	private View bottomView;

	private ImageDownloader2 mImageLoader;

	/**
	 * Presenter whose callbacks feed fetched data, playback events and action results back into
	 * this screen.
	 */
	private IAskListPresenter mIAskListPresenter = new IAskListPresenter(this) {
		@Override
		public void onRefresh(int position,int total) {
			// Waits 500 ms, then refetches the detail with the non-initial flag; position and
			// total are not used.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mIAskListPresenter.requestAskDetail(false, id);
				}
			}, 500);
		}

		@Override
		public void onDetail(AskDetailResult detail) {
			mAskDetail = detail;
			showLoading(null);
			fillData(detail);
		}

		@Override
		public void onPalyFinish() {
			if (mMyAdapter != null) {
				mMyAdapter.notifyDataSetChanged();
			}
		};

		@Override
		public void onAcceptMostUseFul(BaseResultWeb result) {
			// Only a return code of 0 triggers a refetch; any other code leaves the screen
			// unchanged.
			if (result.getRetCode() == 0) {
				handler.sendEmptyMessage(MSG_AFTER_ANSWER_ACCEPT);
			}
		}

		@Override
		public void onRequesthelpfulLevel(BaseResultWeb result, int type) {
			if (result.getRetCode() == 0) {
				handler.sendEmptyMessage(MSG_AFTER_COMMENT);
			}
		};
	};

	/**
	 * Handles the refresh messages; all three listed codes refetch the detail without the
	 * initial-load flag.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_AFTER_ANSWER_ACCEPT:
			case MSG_AFTER_COMMENT:
			case MSG_LOGIN_CHANGED:
				mIAskListPresenter.requestAskDetail(false, id);
				break;
			}
		}
	};

	/**
	 * Sets the title, list divider, image loader and voice playback; both adapters call
	 * mImageLoader, so it has to exist before any row is drawn.
	 */
	void init() {
		setTitle("问答详情");
		mList.setDividerHeight(1);
		mImageLoader = new ImageDownloader2(this);
		mIAskListPresenter.initVoice();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		mIAskListPresenter.requestAskDetail(true, id);
		requestAdvisers();
	}

	void answerClick() {
		// Type 1 replies to the question by its id, type 2 re-answers using the presenter's
		// askIdAnswer, and other values do nothing.
		if (answerType == 1) {
			ReplyMediaRecordActivity.goToAnswerReply(this, mAskDetail.getData().getId());

		} else if (answerType == 2) {
			ReplyMediaRecordActivity.goToReAnswer(this, mIAskListPresenter.askIdAnswer);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PointLogManager.getInstance().addPointLog("page_wgxqy_in");
		// Paired with unregistReceiverRefresh in onDestroy.
		mIAskListPresenter.registReceiverRefresh();

		innerReceiver = new InnerReceiver();
		// Both login and logout change isSelfQa and the accept and rating visibility, so both lead
		// to a refetch.
		IntentFilter innerFilter = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
		innerFilter.addAction("JRJ_LOGOUT_ACTION");
		registerReceiver(innerReceiver, innerFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches each time the screen comes back, for example after the login or reply screens
		// close.
		mIAskListPresenter.requestAskDetail(false, id);
	};

	@Override
	public void onPause() {
		super.onPause();
		if (mIAskListPresenter != null) {
			// Stops any voice playback when the screen leaves the foreground.
			mIAskListPresenter.stopAll();
		}

		// Leaving after answers were shown marks the tip as seen, so it persists and the tip is
		// not shown on later visits.
		if (mAnswersList != null && mAnswersList.size() > 0) {
			setTuTorials(true);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (innerReceiver != null) {
			unregisterReceiver(innerReceiver);
			innerReceiver = null;
		}

		mIAskListPresenter.unregistReceiverRefresh();
	}

	/**
	 * Moves the first answer with isAdopt == 1 to index 0 of the response's own list, so [A,
	 * B(adopted), C] becomes [B, A, C]. The removal inside the for-each is followed at once by
	 * break, which keeps the iterator from throwing ConcurrentModificationException. isAccept is
	 * set when the question's isadopt is above 0 and is not reset to false here.
	 */
	void fillData(AskDetailResult askDetailResult) {
		/********************** 将接受提问的列表置顶 ***********/
		if (askDetailResult != null && askDetailResult.getData() != null && askDetailResult.getData().getAnswers() != null
				&& askDetailResult.getData().getAnswers().size() > 0) {
			AskDetailAnswer acceptAnswer = null;
			List<AskDetailAnswer> topAnswers = new ArrayList<AskDetailAnswer>();
			for (AskDetailAnswer askDetailAnswer : askDetailResult.getData().getAnswers()) {
				if (askDetailAnswer.getIsAdopt() == 1) {
					acceptAnswer = askDetailAnswer;
					askDetailResult.getData().getAnswers().remove(askDetailAnswer);

					break;
				}
			}
			if (acceptAnswer != null) {
				askDetailResult.getData().getAnswers().add(0, acceptAnswer);
			}

		}
		if (askDetailResult != null && askDetailResult.getData() != null && askDetailResult.getData().getIsadopt() > 0) {
			isAccept = true;
		}

		updateDetail(askDetailResult);
	}

	/**
	 * Shows the "more info" text when related search results exist and hides it otherwise; it does
	 * nothing until headerView1 has been inflated.
	 */
	void updateHeadView() {
		if (searchQuesstionAnswerDatas != null && searchQuesstionAnswerDatas.size() > 0) {
			if (headerView1 != null) {
				TextView moreStockInfo = (TextView) headerView1.findViewById(R.id.ask_stock_noanswet_moreinfo);
				moreStockInfo.setVisibility(View.VISIBLE);

			}

		} else {
			if (headerView1 != null) {
				TextView moreStockInfo = (TextView) headerView1.findViewById(R.id.ask_stock_noanswet_moreinfo);
				moreStockInfo.setVisibility(View.GONE);

			}
		}
	}

	/**
	 * Redraws the recommended list after advisers arrive; it is a no-op until updateDetail has
	 * created the adapter.
	 */
	void updateRecommendAdvier() {
		if (mRecommendListAdapter != null) {
			mRecommendListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Picks the layout from the answer count and login role, fills the question header, then sets
	 * the answer button from answerType. Null data hides the loading state and returns, leaving
	 * the previous views in place.
	 */
	void updateDetail(AskDetailResult askDetail) {
		mAskDetail = askDetail;
		final AskDetailResult.Data askData = askDetail.getData();
		if (askData == null) {
			hideLoading(null);
			return;
		}

		UserManager manager = UserManager.getInstance();
		// isSelfQa marks the current user as the asker; it is only ever set to true.
		if (manager.isLogin() && manager.getUserId().equals(askData.getAskUserId())) {
			isSelfQa = true;
		}

		if (askData != null) {
			// The converted question text is cached on askData and used by every header branch
			// below.
			askData.setContentSpanStr(mIAskListPresenter.handleAskStr(StringUtils.replaceAll$Char(askData.getContent())));
		}

		List<AskDetailAnswer> datas = askData.getAnswers();

		// A null answer list is treated the same as an empty one.
		if (datas == null || datas.size() <= 0) {
			// A logged-in adviser gets the empty view; the header fields here are looked up in the
			// activity layout, not in headerView.
			if(UserManager.getInstance().isLogin()&&UserManager.getInstance().isTougu()){
				empty.setVisibility(View.VISIBLE);
				mList.setVisibility(View.GONE);
				mRecommendList.setVisibility(View.GONE);
				emptyTv.setText("暂没有投顾回答该问题");
				emptyIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_ask_empty));
				// QA header
				TextView time = (TextView) findViewById(R.id.ask_item_tv_time);
				TextView qa = (TextView) findViewById(R.id.ask_item_tv_qa);
				TextView answercount = (TextView) findViewById(R.id.ask_item_tv_answercount);
				time.setText(getTime(askData.getCtime()));
				qa.setMovementMethod(LinkMovementMethod.getInstance());
				qa.setText(getAskImageSpan(askData.getContentSpanStr()));
				answercount.setText("0人回答");
			}else{
				// Everyone else gets the recommended-adviser list with two headers, which are
				// added before the first setAdapter call below, as older ListView versions
				// require.
				mRecommendList.setVisibility(View.VISIBLE);
				mList.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				if (headerView == null) {
					headerView = LayoutInflater.from(AskDetailActivity.this).inflate(R.layout.item_ask_detail_qa, null);
					mRecommendList.addHeaderView(headerView);
				}
				if (headerView1 == null) {
					headerView1 = LayoutInflater.from(AskDetailActivity.this).inflate(R.layout.layout_ask_detail_header1, null);
					// The header gets explicit list layout params, because it was inflated with no
					// parent.
					AbsListView.LayoutParams layout = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
					headerView1.setLayoutParams(layout);
					mRecommendList.addHeaderView(headerView1);
				}
				// QA header
				TextView time = (TextView) headerView.findViewById(R.id.ask_item_tv_time);
				LinkMovementTextView qa = (LinkMovementTextView) headerView.findViewById(R.id.ask_item_tv_qa);
				TextView answercount = (TextView) headerView.findViewById(R.id.ask_item_tv_answercount);
				time.setText(getTime(askData.getCtime()));
				qa.setMovementMethod(LinkMovementMethod.getInstance());
				qa.setText(getAskImageSpan(askData.getContentSpanStr()));
				qa.setEnableCopy(true);
				answercount.setText("0人回答");
				// QA header1
				final View moreStockinfoLayout = headerView1.findViewById(R.id.ask_stock_noanswet_moreinfo_ly);;
				TextView moreStockInfo = (TextView) headerView1.findViewById(R.id.ask_stock_noanswet_moreinfo);
				View line2 = headerView1.findViewById(R.id.line2); // 有无回答的头

				TextView headTitle = (TextView) line2.findViewById(R.id.title);
				TextView more = (TextView) line2.findViewById(R.id.more);
				more.setVisibility(View.GONE);
				View moreBt = line2.findViewById(R.id.more_button);
				moreBt.setVisibility(View.GONE);
				headTitle.setText("推荐以下投顾可为您解答");

				// The adapter is built once around the shared `advisers` list; requestAdvisers
				// refills that list in place, so notifyDataSetChanged is enough.
				if (mRecommendListAdapter == null) {
					mRecommendListAdapter = new RecommendListAdapter<AskAdviserResult.Item>(this, advisers);
					mRecommendList.setAdapter(mRecommendListAdapter);
				}

				// Requests advisers again if the list is still empty, for example when the onLoad
				// request returned nothing.
				if (advisers == null || advisers.size() <= 0) {
					requestAdvisers();
				}
				// The builder only tests whether a name or a code is present (isBlank); the
				// message prefers the name over the code (isEmpty). A blank name with code 600000
				// gives a message quoting 600000.
				StringBuilder stockBuilder = new StringBuilder();
				if (!StringUtils.isBlank(askData.getStockName())) {
					stockBuilder.append(askData.getStockName()).append(",");
				}
				if (!StringUtils.isBlank(askData.getStockCode())) {
					stockBuilder.append(askData.getStockCode());
				}
				if (!StringUtils.isBlank(stockBuilder.toString())) {
					if (!StringUtils.isEmpty(askData.getStockName())) {
						moreStockInfo.setText("暂无投顾回答，先去看其他“" + askData.getStockName() + "”的已回答问题吧！");
					} else if (!StringUtils.isEmpty(askData.getStockCode())) {
						moreStockInfo.setText("暂无投顾回答，先去看其他“" + askData.getStockCode() + "”的已回答问题吧！");
					}
					moreStockinfoLayout.setVisibility(View.VISIBLE);
					// Opens the related-stock question list for this question's stock name and
					// code.
					moreStockinfoLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							PointLogManager.getInstance().addPointLog("click_daxqy_dzgptj", "0");
							AskRelatedStockListActivity.gotoAskRelatedStockListActivity(AskDetailActivity.this, askData.getStockName(),
									askData.getStockCode());
						}
					});
				} else {
					moreStockinfoLayout.setVisibility(View.GONE);
					moreStockInfo.setOnClickListener(null);
				}
			}
		} else {
			// There are answers: the answer list is shown with the question header, the section
			// header and the prompt footer.
			mRecommendList.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);

			if (headerView == null) {
				headerView = LayoutInflater.from(AskDetailActivity.this).inflate(R.layout.item_ask_detail_qa, null);
				mList.addHeaderView(headerView);
			}
			if (bottomView == null) {
				bottomView = LayoutInflater.from(AskDetailActivity.this).inflate(R.layout.prompt, null);
				mList.addFooterView(bottomView);
			}
			// The section header is configured only when it is first inflated; later refreshes
			// leave its title and hidden parts as they are.
			if (headerView1 == null) {
				headerView1 = LayoutInflater.from(AskDetailActivity.this).inflate(R.layout.layout_ask_detail_header1, null);
				final View moreStockinfoLayout = headerView1.findViewById(R.id.ask_stock_noanswet_moreinfo_ly);
				View line2 = headerView1.findViewById(R.id.line2); // 有无回答的头
				moreStockinfoLayout.setVisibility(View.GONE);
				TextView headTitle = (TextView) line2.findViewById(R.id.title);
				TextView more = (TextView) line2.findViewById(R.id.more);
				more.setVisibility(View.GONE);
				View moreBt = line2.findViewById(R.id.more_button);
				moreBt.setVisibility(View.GONE);
				headTitle.setText("以下为投顾回答");
				mList.addHeaderView(headerView1);
			}

			// Converts each answer's content and caches it on the answer.
			for (AskDetailAnswer answer : datas) {
				answer.setContentSpanStr(mIAskListPresenter.handleAskStr(answer.getContent()));
			}
			TextView time = (TextView) headerView.findViewById(R.id.ask_item_tv_time);
			LinkMovementTextView qa = (LinkMovementTextView) headerView.findViewById(R.id.ask_item_tv_qa);
			TextView answercount = (TextView) headerView.findViewById(R.id.ask_item_tv_answercount);
			time.setText(getTime(askData.getCtime()));
			qa.setMovementMethod(LinkMovementMethod.getInstance());
			qa.setText(getAskImageSpan(askData.getContentSpanStr()));
			qa.setEnableCopy(true);

			// The count comes from the list size, so 3 answers show "3人回答".
			answercount.setText(datas.size() + "人回答");
			if (datas != null) {

				// The adapter and click listener are created once; the adapter is backed by
				// mAnswersList, which is refilled in place below.
				if (mMyAdapter == null) {
					mMyAdapter = new MyAdapter(AskDetailActivity.this, mAnswersList);
					mList.setAdapter(mMyAdapter);
					mList.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							PointLogManager.getInstance().addPointLog("click_wdxqy_da", "0");
							// Positions include the header rows; header rows return a null item,
							// so only answer rows open the reply details.
							AskDetailAnswer askDetailAnswer = (AskDetailAnswer) parent.getAdapter().getItem(position);
							if (askDetailAnswer != null) {
								gotoReplyDetailActivity(askDetailAnswer.getId());
							}
							if (position == 0) {
								hideTutoriais();
							}
						}
					});
				}

				// Clear-then-addAll keeps the list reference that MyAdapter holds.
				mAnswersList.clear();
				mAnswersList.addAll(datas);
				mMyAdapter.notifyDataSetChanged();
			}
		}

		// Recomputed on every refresh, since accepting, answering or a login change can alter it.
		answerType = mIAskListPresenter.isAskDetailCanAnswer(mAskDetail);// 判断是否显示回答。  0：不显示 1：可以回答  2：可以追问

		if (answerType == 1 || answerType == 2) {

			mAnswer.setVisibility(View.VISIBLE);
		} else {

			mAnswer.setVisibility(View.GONE);
		}
		hideLoading(null);
	}

	private void setQaContent(TextView tv, String stockSrc, SpannableString spannableString) {
		// Colours the first stockSrc.length() characters, so stockSrc may not be longer than the
		// span text, or setSpan throws IndexOutOfBoundsException.
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_4c86c6)), 0, stockSrc.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(spannableString);
	}

	private void setEvaContent(TextView tv, String eva) {
		String title = "评价：";
		// Only the "评价：" prefix is greyed; for eva "好" the span covers the first 3 of 4
		// characters.
		SpannableString ss = new SpannableString(title + eva);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_b2b2b2)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
	}

	private String getTime(long time) {
		// Delegates to DateUtils.getTimeAgoString with the pattern "MM-dd HH:mm".
		return DateUtils.getTimeAgoString(time, "MM-dd HH:mm");
	}

	private void setVoiceLayout(View parent, final String url, final int level) {

		// Splits the row between bar and spacer by weight, shows the duration, and matches the
		// animation to whether the presenter is playing this url.
		BaseListAdapter.ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(parent);
		View media = holder.getView(R.id.ask_item_media_ly);
		View mediaSpace = holder.getView(R.id.ask_item_media_space);
		TextView mediaTime = (TextView) holder.getView(R.id.ask_item_media_time);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) media.getLayoutParams();
		LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) mediaSpace.getLayoutParams();
		lp.weight = level;
		slp.weight = maxTime - level;
		media.setLayoutParams(lp);
		mediaSpace.setLayoutParams(slp);
		mediaTime.setText(getString(R.string.timer_format, level));

		final ImageView vum = (ImageView) holder.getView(R.id.ask_item_media_vum_right);
		final AnimationDrawable anim = (AnimationDrawable) vum.getBackground();
		// The ProgressView is cached in the image's tag, so a recycled row reuses one instance
		// instead of creating another.
		ProgressView pv = (ProgressView) vum.getTag();
		if (pv == null) {
			pv = new ProgressView(getContext(), vum);
			vum.setTag(pv);
		}
		final ProgressView progressView = pv;
		if (mIAskListPresenter.isPlaying(url)) {
			anim.start();
		} else {
			anim.stop();
			// Stopping alone would freeze the animation mid-frame; selectDrawable(0) returns it to
			// its first frame.
			anim.selectDrawable(0);
		}
		media.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mIAskListPresenter.mediaPlayClick(url, anim, progressView);
			}
		});
	}

	/**
	 * Also marks the launch as auto-answer; both helpers start AskDetailActivity_.
	 */
	public static void gotoAskDetailAutoAnswer(Context context, int askId) {
		Intent intent = new Intent(context, AskDetailActivity_.class);
		intent.putExtra(BUNDLE_Id, askId);
		intent.putExtra(BUNDLE_AUTO_ANSWER, true);
		context.startActivity(intent);
	}

	public static void gotoAskDetail(Context context, int askId) {
		Intent intent = new Intent(context, AskDetailActivity_.class);
		intent.putExtra(BUNDLE_Id, askId);
		context.startActivity(intent);
	}

	private void acceptMostUseful(String AskId, String answerId) {
		// Passes true as the presenter's first argument; the result comes back through
		// onAcceptMostUseFul.
		mIAskListPresenter.acceptMostUseFul(true, AskId, answerId);
	}

	private void requestHelpfulLevel(String AskId, String answerId, int level, String userId) {
		mIAskListPresenter.requesthelpfulLevel(true, AskId, answerId, level, userId);
	}

	/**
	 * These flags are read in MyAdapter.getView to decide whether the accept and rating areas
	 * show.
	 */
	private boolean isSelfQa = false;
	private boolean isAccept = false;

	/**
	 * Renders one answer row over mAnswersList, which updateDetail keeps with the adopted answer
	 * first.
	 */
	class MyAdapter extends BaseListAdapter<AskDetailAnswer> {

		public MyAdapter(Context context, List<AskDetailAnswer> mList) {
			super(context, mList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder comes from convertView when one is recycled; a fresh view gets the holder
			// stored as its tag.
			final ViewHolder holder = ViewHolder.getInstance(context, convertView, parent, R.layout.item_ask_detail_answer);
			if (convertView == null) {
				convertView = holder.getView();
				convertView.setTag(holder);
			}
			final AskDetailAnswer askDetailAnswer = (AskDetailAnswer) getItem(position);
			TouguUserBean userData = askDetailAnswer.getAdviserUser();

			View layout = convertView.findViewById(R.id.item_layout);
			final TextView answer = (TextView) holder.getView(R.id.answer);

			TextView rise = (TextView) holder.getView(R.id.rise);
			TextView drop = (TextView) holder.getView(R.id.drop);
			TextView role = (TextView) holder.getView(R.id.user_name);
			TextView time = (TextView) holder.getView(R.id.time);
			ImageView headpic = (ImageView) holder.getView(R.id.user_icon);
			TextView summary = (TextView) holder.getView(R.id.user_organization);
			View summaryDivide = holder.getView(R.id.user_organization_divide);
			View send = holder.getView(R.id.user_head_ly);

			/********************** 投顾采纳 ***********/

			View accept_ly = holder.getView(R.id.ask_item_ly_accept);
			View acceptBt = holder.getView(R.id.ask_item_tv_accept_bt);
			 View accepted_ly = holder.getView(R.id.ask_item_ly_has_accept);

			/********************** 接受回答好评差评区域 ***********/
			View helpful_ly = holder.getView(R.id.ask_item_ly_helpful);
			TextView helpful_count = (TextView) holder.getView(R.id.ask_item_tv_helpful_count);
			View helpful = holder.getView(R.id.ask_item_tv_helpful);
			TextView nomal_count = (TextView) holder.getView(R.id.ask_item_tv_nomal_count);
			ImageView nomal = (ImageView) holder.getView(R.id.ask_item_tv_nomal);
			helpful_count.setText(NumberUtils.getFormatCountString(askDetailAnswer.getEvaluateUp()));
			nomal_count.setText(NumberUtils.getFormatCountString(askDetailAnswer.getEvaluateDown()));

			final View ask_detail_tips = holder.getView(R.id.ask_detail_tips);
			TextView tips = (TextView) ask_detail_tips.findViewById(R.id.tips);
			tips.setText("点击进去，可以更直接和投顾互动");
			// The tip is hidden on every bind, so a recycled row never keeps it; only row 0 may
			// show it again below.
			ask_detail_tips.setVisibility(View.GONE);
			ask_detail_tips.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ask_detail_tips.setVisibility(View.GONE);
					setTuTorials(true);
				}
			});

			if (position == 0) {
				// mTips always points at row 0's tip, which hideTutoriais and mHandler act on. If
				// the tip was already seen, the fade loop is started, and it keeps going only
				// while the tip is visible.
				mTips = ask_detail_tips;
				if (!getTutorials()) {
					ask_detail_tips.setVisibility(View.VISIBLE);
				} else {
					mTips = ask_detail_tips;
					ask_detail_tips.setVisibility(View.GONE);
					mHandler.sendEmptyMessageDelayed(1, 500);
				}
			}

			// One listener serves all the buttons and branches on view id. Rating needs a login
			// and is sent only when isEvaluat is 0: level 1 for helpful, -1 for not helpful. An
			// already-rated answer shows a toast instead.
			View.OnClickListener click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.ask_item_tv_accept_bt:
						if (askDetailAnswer != null) {
							acceptMostUseful(askDetailAnswer.getAskId(), askDetailAnswer.getId());
						}
						break;
					case R.id.ask_item_tv_nomal: {
						if (!UserManager.getInstance().isLogin()) {
							gotoLoginActivity();
						} else {
							if (askDetailAnswer != null) {
								if (askDetailAnswer.getIsEvaluat() == 0) {
									requestHelpfulLevel(String.valueOf(askDetailAnswer.getAskId()), String.valueOf(askDetailAnswer.getId()), -1,
											UserManager.getInstance().getUserId());
								} else {
									ToastUtils.showToask(AskDetailActivity.this, getResources().getString(R.string.tip_evaluate_book));
								}
							}
						}
						break;
					}
					case R.id.ask_item_tv_helpful: {
						if (!UserManager.getInstance().isLogin()) {
							gotoLoginActivity();
						} else {
							if (askDetailAnswer != null) {
								if (askDetailAnswer.getIsEvaluat() == 0) {
									requestHelpfulLevel(String.valueOf(askDetailAnswer.getAskId()), String.valueOf(askDetailAnswer.getId()), 1,
											UserManager.getInstance().getUserId());
								} else {
									ToastUtils.showToask(AskDetailActivity.this, getResources().getString(R.string.tip_evaluate_book));
								}
							}
						}
						break;
					}
					// Opens the adviser's home page with userData captured from this row; nothing
					// is done when it is null.
					case R.id.headpic:
						if (userData != null) {
							AdviserNavigator.ToAdviserHome(context, userData.getUserName(), userData.getUserId(), 4);
						}
						break;
					}

				}
			};
			// Shows the adopted badge only for isAdopt == 1.
			if (askDetailAnswer.getIsAdopt() == 1) {

				accepted_ly.setVisibility(View.VISIBLE);
			} else {
				accepted_ly.setVisibility(View.GONE);
			}

			acceptBt.setOnClickListener(click);
			helpful.setOnClickListener(click);
			nomal.setOnClickListener(click);

			// The accept area shows only for a logged-in asker who is not an adviser and whose
			// question is not yet accepted; every other case hides it.
			accept_ly.setVisibility(View.GONE);
			if (!UserManager.getInstance().isLogin()) {
				accept_ly.setVisibility(View.GONE);
			} else {

				if (isSelfQa) {
					if (UserManager.getInstance().isTougu()) {
						accept_ly.setVisibility(View.GONE);
					} else {

						if (isAccept) {
							accept_ly.setVisibility(View.GONE);
						} else {
							accept_ly.setVisibility(View.VISIBLE);
						}

					}
				} else {
					accept_ly.setVisibility(View.GONE);
				}
				// The asker and advisers never see the rating area. Otherwise the selected state
				// follows isEvaluat: 0 none, 1 helpful, -1 not helpful. Any other value keeps the
				// selection left from a recycled row.
				if (isSelfQa || (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu())) { // 如果当前登录是投顾则不显示评价
					helpful_ly.setVisibility(View.GONE);
				} else {
					helpful_ly.setVisibility(View.VISIBLE);
					if (askDetailAnswer.getIsEvaluat() == 0) { // 无评价
						helpful.setSelected(false);
						helpful_count.setSelected(false);
						nomal.setSelected(false);
						nomal_count.setSelected(false);

					} else if (askDetailAnswer.getIsEvaluat() == 1) { // 好评
						helpful.setSelected(true);
						helpful_count.setSelected(true);
						nomal.setSelected(false);
						nomal_count.setSelected(false);

					} else if (askDetailAnswer.getIsEvaluat() == -1) { // 差评
						helpful.setSelected(false);
						helpful_count.setSelected(false);
						nomal.setSelected(true);
						nomal_count.setSelected(true);
					}

				}

			}
			// user
			if (userData != null) {
				role.setText(userData.getUserName());
				if (!StringUtils.isEmpty(userData.getCompany())) {
					summary.setText(userData.getCompany());
					summary.setVisibility(View.VISIBLE);
					summaryDivide.setVisibility(View.VISIBLE);
				} else {
					summary.setText("");
					summaryDivide.setVisibility(View.GONE);
					summary.setVisibility(View.GONE);
				}
				send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdviserNavigator.ToAdviserHome(AskDetailActivity.this, userData.getUserName(), userData.getUserId(), 4);
					}
				});
				mImageLoader.downLoadImage(userData.getHeadImage(), headpic);
				Logger2.info("askDetail " + position, userData.getHeadImage());
			} else {
				summary.setVisibility(View.GONE);

			}

			/********************** 回复内容 和回复时间 ***********/

			time.setText(getTime(askDetailAnswer.getCtime()));
			answer.setVisibility(View.VISIBLE);

			answer.setMovementMethod(LinkMovementMethod.getInstance());

			// Rebuilds the answer text from the raw content on each bind; getImageSpan adds a
			// prefix when riseDrop is 1 or -1.
			answer.setText(getImageSpan(askDetailAnswer.getRiseDrop(),
					mIAskListPresenter.handleAskStr(StringUtils.replaceAll$Char(askDetailAnswer.getContent()))));

			// The rise badge shows for 1 and the drop badge for -1; any other value hides both.
			if (askDetailAnswer.getRiseDrop() == 1) {
				rise.setVisibility(View.VISIBLE);
				drop.setVisibility(View.GONE);
			} else if (askDetailAnswer.getRiseDrop() == -1) {
				rise.setVisibility(View.GONE);
				drop.setVisibility(View.VISIBLE);
			} else {
				rise.setVisibility(View.GONE);
				drop.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Posts MSG_UPDATE_DETAIL to `handler` on return from the reply details screen.
		if (REQUEST_CODE == requestCode) {
			handler.sendEmptyMessage(MSG_UPDATE_DETAIL);
		}
	}

	/**
	 * 跳转到登录页面
	 */

	private void gotoLoginActivity() {
		// Starts the login screen; a successful login is seen through the login broadcast.
		Intent intent = new Intent(getContext(), NewLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 问答列表SpannableString
	 */

	public Spannable getAskImageSpan(SpannableString askStr) {
		// Prefixes six spaces; null content yields only the spaces.
		SpannableStringBuilder stockSpan = new SpannableStringBuilder("      ");
		if (askStr != null) {
			stockSpan.append(askStr);
		}
		return stockSpan;
	}

	/**
	 * Gives riseDrop 1 and -1 the same text prefix before the content; any other value copies the
	 * content, or returns an empty span for null.
	 */
	public Spannable getImageSpan(int riseDrop, SpannableString askStr) {
		Spannable askImageSpan;
		if (riseDrop == 1) {
			SpannableStringBuilder stockSpan = new SpannableStringBuilder(" 涨跌  ");

			if (askStr != null) {
				stockSpan.append(askStr);
			}
			askImageSpan = stockSpan;

		} else if (riseDrop == -1) {
			SpannableStringBuilder stockSpan = new SpannableStringBuilder(" 涨跌  ");

			if (askStr != null) {
				stockSpan.append(askStr);
			}
			askImageSpan = stockSpan;
		} else {
			askImageSpan = askStr == null ? new SpannableString("") : new SpannableString(askStr);
		}
		return askImageSpan;

	}

	/********************** 跳转到回答详情页面 ***********/

	private void gotoReplyDetailActivity(String answerId) {
		// Opened for a result so onActivityResult can react to REQUEST_CODE.
		Intent intent = new Intent();
		intent.setClass(this, ReplyDetailActivity.class);
		intent.putExtra("answerId", answerId);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Turns login and logout broadcasts into a single refresh message on `handler`.
	 */
	class InnerReceiver extends BroadcastReceiver {
		private InnerReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two registered actions are acted on.
			if (intent != null && (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS") || intent.getAction().equals("JRJ_LOGOUT_ACTION"))) {
				handler.sendEmptyMessage(MSG_LOGIN_CHANGED);
			}

		}
	}

	List<AskDetailAnswer> mAnswersList = new ArrayList<AskDetailResult.AskDetailAnswer>();

	private MyAdapter mMyAdapter;

	// 搜索相关问答

	private static final String CONSULT_TYPE = "qanda";
	/**
	 * Default stock name for the search query.
	 */
	private String consultStockCode = "平安银行";

	private int defaultRequestCount = 20;

	/**
	 * The URL is filled in the order type, stock name, page, count, content. The loading state is
	 * tied to the request's start and end. Results replace the list only when non-empty, so an
	 * empty reply keeps the old results.
	 */
	private void getSearchContentList(String stockName, int page, String content, int count) {

		String url = String.format(SearchUrls.CONGENIAL_LIST, CONSULT_TYPE, stockName, page, count, content);
		JsonRequest<AskSearchResult> req = new JsonRequest<AskSearchResult>(0, url,
				new RequestHandlerListener<AskSearchResult>(getContext()) {

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						showLoading(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						hideLoading(request);
					}

					@Override
					public void onSuccess(String orgString, AskSearchResult search) {
						if (search != null && search.getData() != null && search.getData().getList() != null && search.getData().getList().size() > 0) {
							searchQuesstionAnswerDatas.clear();
							searchQuesstionAnswerDatas.addAll(search.getData().getList());
						}

					}// end on success
				}, AskSearchResult.class);
		send(req);

	}

	private boolean getTutorials() {
		// Reads the seen flag under a lock on the activity from the multi-process "tip" file;
		// false means the tip has not been seen yet.
		synchronized (AskDetailActivity.this) {
			SharedPreferences sp = AskDetailActivity.this.getSharedPreferences("tip", Context.MODE_MULTI_PROCESS);
			return sp.getBoolean(ASK_DETAIL_RESULT_TIP, false);
		}

	}

	private void setTuTorials(boolean isGet) {
		SharedPreferences preferences = AskDetailActivity.this.getSharedPreferences("tip", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(ASK_DETAIL_RESULT_TIP, isGet);
		// commit writes synchronously, so the flag is stored before this method returns.
		editor.commit();

	}

	/**
	 * Hides the tip and marks it seen, but only when it is currently visible.
	 */
	private void hideTutoriais() {
		if (mTips != null && mTips.getVisibility() == View.VISIBLE) {
			mTips.setVisibility(View.GONE);
			setTuTorials(true);

		}
	}

	// 相关问答数据源
	private List<AskSearchResult.DataList> searchQuesstionAnswerDatas = new ArrayList<AskSearchResult.DataList>();

	/**
	 * Draws a recommended adviser row; every element is cast to Item, whatever T is.
	 */
	class RecommendListAdapter<T> extends BaseListAdapter<T> {
		List<T> mlist;

		public RecommendListAdapter(Context context, List<T> mlist) {
			super(context, mlist);
			this.mlist = mlist;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder = ViewHolder.getInstance(context, convertView, parent, R.layout.find_recommend_adviser_item);
			if (convertView == null) {
				convertView = holder.getView();
				convertView.setTag(holder);
			}
			// A null entry returns the row unbound and without listeners.
			final Item item = ((Item) mlist.get(position));
			if (item == null) {
				return convertView;
			}
			TextView userName = (TextView) holder.getView(R.id.user_name);
			TextView attentionButton1 = (TextView) holder.getView(R.id.attention_button1);
			attentionButton1.setVisibility(View.VISIBLE);
			userName.setText(item.getName());

			ImageView isv = (ImageView) holder.getView(R.id.isv);
			isv.setVisibility(View.VISIBLE);

			TextView role = (TextView) holder.getView(R.id.user_role);
			role.setText(item.getCorp());

			TextView offset = (TextView) holder.getView(R.id.user_intro);
			// Shows the seven-day answer count, so a stat of 5 gives "7日解答5条问股".
			offset.setText("7日解答" + item.getStat() + "条问股");

			ImageView pic = (ImageView) holder.getView(R.id.user_head);
			if (!StringUtils.isEmpty(item.getAvatar())) {
				mImageLoader.downLoadImage(item.getAvatar(), pic, R.drawable.icon_head_default, R.drawable.icon_head_default);
			} else {
				pic.setImageResource(R.drawable.icon_head_default);
			}
			// The avatar opens the adviser's home page; the button opens the ask screen with type
			// 2, the adviser's name and id, but only when the id is non-null.
			pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AdviserNavigator.ToAdviserHome(AskDetailActivity.this.getContext(), null, item.getId());
				}
			});
			attentionButton1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item != null) {
						if (item.getId() != null) {
							goToAskStockActivity(AskDetailActivity.this, 2, item.getName(), item.getId());
						}
					}

				}
			});
			convertView.setTag(holder);
			return convertView;
		}
	}

	RecommendListAdapter<AskAdviserResult.Item> mRecommendListAdapter;
	/**
	 * Shared with RecommendListAdapter, which holds the same list instance.
	 */
	private transient List<AskAdviserResult.Item> advisers = new ArrayList<AskAdviserResult.Item>();

	/**
	 * Fetches the advisers for the recommended list; a reply with no advisers leaves the current
	 * list untouched.
	 */
	private void requestAdvisers() {
		String url = ApiUrls4.ASK_MAIN_ADVISER;
		JsonRequest<AskAdviserResult> req = new JsonRequest<AskAdviserResult>(0, url,
				new RequestHandlerListener<AskAdviserResult>(getContext()) {

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}

					@Override
					public void onSuccess(String orgString, AskAdviserResult page) {
						if (page != null && page.adviserData != null && page.adviserData.size() > 0) {
							advisers.clear();
							advisers.addAll(page.adviserData);
							if (advisers.size() > 0) {

								updateRecommendAdvier();
							}

						}

					}// end on success
				}, AskAdviserResult.class);
		send(req);

	}

	/**
	 * Fade state for the tip: the current alpha, and whether it is rising (true) or falling.
	 */
	float mViewAlpha = 1.0f;
	boolean mDirect = false;

	private static final int ANSWER_HELPFUL = 1;
	private static final int ANSWER_NOMAL = -1;

	// 提示框透明度往复渐变，仅在提示可见时继续
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (mTips.getVisibility() == View.VISIBLE) {
					if (!mDirect) {
						mViewAlpha -= 0.04;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							mTips.setAlpha(mViewAlpha);
						}

						if (mViewAlpha <= 0.2) {
							mDirect = true;
						}
					} else {
						mViewAlpha += 0.04;
						if (mViewAlpha >= 1.0) {
							mDirect = false;
							mViewAlpha = 1f;
						}
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							mTips.setAlpha(mViewAlpha);
						}
					}
					this.sendEmptyMessageDelayed(1, 100);
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Row 0's tip view, assigned in MyAdapter.getView.
	 */
	View mTips;
}
