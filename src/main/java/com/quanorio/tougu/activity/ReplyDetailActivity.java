/*
 * Shows one answer to a stock question, together with its adviser and that adviser's promotions.
 * onLoad starts getAnswerDetail, which fetches the answer by the id passed in the launching
 * intent. Its success callback fills the header through fillData, sets up the adviser block and
 * follow button, then calls getAdver to fill the list below the header. Votes and adoption go
 * through the IAskListPresenter built in onCreate; its callbacks patch the cached
 * mAskAnswerDetailResult and post a Handler message that reruns fillData. InnerReceiver reloads
 * the detail on login or logout and keeps the follow button in step with follow broadcasts for the
 * same adviser.
 */
package com.quanorio.tougu.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.fragments.NeicanInterface;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.BaseSignResult;
import com.quanorio.tougu.net.result.ask.AskAnswerAdverResult;
import com.quanorio.tougu.net.result.ask.AskAnswerDetailResult;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.NumberUtils;
import com.quanorio.tougu.views.LinkMovementTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdviserNavigator;
import unnamed.ApiUrls3;
import unnamed.BaseListAdapter;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.ToastUtils;
import unnamed.UserManager;

/**
 * 回复详情页
 */
public class ReplyDetailActivity extends BaseActivity 
{
    /**
     * Same values as the helpfulLevel literals that fillData's click listener passes (1 for
     * helpful, -1 for not helpful) and that onRequesthelpfulLevel checks; those places use the
     * literals rather than these constants.
     */
    private   static final   int   ANSWER_NOMAL   = -1;   //负马虎
	private   static final   int   ANSWER_HELPFUL = 1;    //有帮助
	
	/**接受最有用*/
	private   static final   int   MSG_AFTER_ANSWER_ACCEPT = 1;
	/**评论之后*/ 
	private   static final   int   MSG_AFTER_COMMENT       = 2;
	
    /**
     * Inflated from activity_replydetail and added as the list header; most detail widgets below
     * are looked up inside it.
     */
    View mHeader;
    View mRoot;
    /**
     * 投顾推广列表的数据源
     */
    MyAdapter mAdapter;
    /**
     * Its rows come from mAdapter, which is attached only after a successful detail load.
     */
    ListView mListView;
    
    /**
     * Shows the answer content with the span from getImageSpan; copying is enabled in onCreate.
     */
    LinkMovementTextView answer;
    View ask_reply_ly;
    /**整个底部的布局*/
    View reply_bottom;
    /**
     * Second adopt button wired to the same listener as ask_item_tv_accept_bt; its clicks also log
     * a point event.
     */
    View reply_bottom_accept;
    View ask_detail_divider;
    /**
     * At most one of rise and drop is visible: rise for riseDrop 1, drop for -1, neither for any
     * other value.
     */
    TextView rise;// 涨停
    TextView drop;// 跌停

    TextView company;

    /**
     * Visible only to a logged-in asker who is not an adviser and whose question has no adopted
     * answer yet.
     */
    View ask_item_ly_accept;
    View ask_item_tv_accept_bt;// 目前是有用
    
    /**
     * Visible when this answer's isAdopt equals 1.
     */
    View    ask_item_ly_has_accept;
    TextView  ask_item_tv_accept_time;
    /**
     * Hidden for the asker and for logged-in advisers; shown to other logged-in users.
     */
    View    ask_item_ly_helpful;
    TextView  ask_item_tv_helpful_count;
    View     ask_item_tv_helpful;
    TextView  ask_item_ly_helpful_time;
    TextView   ask_item_tv_nomal_count;
    ///**窗体上面的马虎*/
    View ask_item_tv_nomal;
    /**针对非登录用户 显示时间用*/
    View ask_item_ly_time;
    /**
     * Time display used when both the helpful and accept areas are hidden.
     */
    TextView ask_item_tv_time;
    
    /**头像区域布局，用来接收事件*/
    View     img_head_ly;
    View     user_head_ly;
    
    /**
     * Loads the adviser head into mBigHead, using head_default both while loading and on error.
     */
    ImageDownloader2  imageLoader;
    /**承载已关注TA和提问右大V的区域*/
    View      mTgView;
    ImageView mBigHead;// TG头像
    TextView  mTgName;
    TextView  mTgCompany;// TG公司
    
    /**
     * Follow button; its text, colours and clickability come from updateAttentionButton, driven by
     * attentioned.
     */
    TextView mFocus;// 关注tg
    TextView mAskBt;
    TextView  mEmptyText;

	/** 接受最有用工具类 */
	IAskListPresenter   mIAskListPresenter;
    
	/**
	 * Registered in onCreate; onDestroy unregisters it and sets it to null, so it is unregistered
	 * at most once.
	 */
	InnerReceiver  innerReceiver;
	View  mEmpty;
	
	/** 查询出来回答详情的对象*/
	private  AskAnswerDetailResult    mAskAnswerDetailResult;
	
	  /**
	   * Holds the value of the BUNDLE_ANSWERID extra and is formatted into the detail request URL.
	   */
	  String  mAskId;

    /**
     * Extra key written by gotoReplyDetailActivity and read back in onCreate.
     */
    public static final String BUNDLE_ANSWERID = "answerId";

    /**
     * Both stay null until the detail loads, so a click on mTgView before then does nothing.
     */
    String mTgId = null;
    String mTgText = null;

    /**
     * Starts this screen for one answer; the answer id travels as the BUNDLE_ANSWERID extra.
     */
    public static void gotoReplyDetailActivity(Context context, String answerId) 
    {
        Intent intent = new Intent();
        intent.setClass(context, ReplyDetailActivity.class);
        intent.putExtra(BUNDLE_ANSWERID, answerId);
        context.startActivity(intent);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Listens for login, logout, follow and unfollow broadcasts; handling is in InnerReceiver.
		innerReceiver=new InnerReceiver();
		IntentFilter  filter    =new    IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
		filter.addAction("JRJ_LOGOUT_ACTION");
		filter.addAction("JRJ_ACTION_ATTENT_SUCCESS");
		filter.addAction("JRJ_ACTION_UNATTENT_SUCCESS");
		registerReceiver(innerReceiver, filter);
		
		mAskId  =   this.getIntent().getStringExtra(BUNDLE_ANSWERID);
		// finish() only schedules the activity to close, so the rest of onCreate still runs with a
		// null id.
		if (mAskId == null) {
			showToast("无效的问答ID");
			finish();
		}
		setContentView(R.layout.activity_reply_detail);
		mListView = (ListView) findViewById(R.id.ask_reply_list);
		mListView.setDividerHeight(0);
		ask_reply_ly = findViewById(R.id.ask_reply_ly);
		reply_bottom = findViewById(R.id.reply_bottom);
		reply_bottom_accept=findViewById(R.id.reply_bottom_accept);
		// Inflated with no parent and added here, before setAdapter is called in the detail
		// success callback.
		mHeader = getLayoutInflater().inflate(R.layout.activity_replydetail,null);
		mListView.addHeaderView(mHeader);
		mEmpty = findViewById(R.id.reply_empyt_view);
		
		setTitle("回答");
		mRoot = mHeader.findViewById(R.id.root);
		answer = (LinkMovementTextView) mHeader.findViewById(R.id.answer);

		rise = (TextView) mHeader.findViewById(R.id.rise);
		drop = (TextView) mHeader.findViewById(R.id.drop);
		company = (TextView) mHeader.findViewById(R.id.user_organization);

		ask_item_ly_accept = mHeader.findViewById(R.id.ask_item_ly_accept);
		ask_item_tv_accept_bt = mHeader.findViewById(R.id.ask_item_tv_accept_bt);
		ask_item_ly_has_accept=mHeader.findViewById(R.id.ask_item_ly_has_accept);
		 ask_item_tv_accept_time=(TextView)mHeader.findViewById(R.id.ask_item_tv_accept_time);
		 ask_item_ly_helpful=mHeader.findViewById(R.id.ask_item_ly_helpful);
		 ask_item_tv_helpful_count=(TextView)mHeader.findViewById(R.id.ask_item_tv_helpful_count);
		 ask_item_tv_helpful=mHeader.findViewById(R.id.ask_item_tv_helpful);
		 ask_item_ly_helpful_time=(TextView)mHeader.findViewById(R.id.ask_item_ly_helpful_time);
		  ask_item_tv_nomal_count=(TextView)mHeader.findViewById(R.id.ask_item_tv_nomal_count);
		  ask_item_tv_nomal=mHeader.findViewById(R.id.ask_item_tv_nomal);
		  ask_item_ly_time=mHeader.findViewById(R.id.ask_item_ly_time);
		  ask_item_tv_time =(TextView)mHeader.findViewById(R.id.ask_item_tv_time);
		
		answer.setEnableCopy(true);

		// Looked up from the activity layout; its click uses mTgId and mTgText. img_head_ly below
		// uses the same id inside the header and gets its own listener once the detail arrives.
		mTgView=findViewById(R.id.img_head_ly);
		// tougu
		mBigHead = (ImageView) mHeader.findViewById(R.id.head);
		mTgName = (TextView) mHeader.findViewById(R.id.tgname);
		mTgCompany = (TextView) mHeader.findViewById(R.id.tgcom);
		mFocus = (TextView) mHeader.findViewById(R.id.focus);
		mAskBt = (TextView) mHeader.findViewById(R.id.ask);
		img_head_ly=mHeader.findViewById(R.id.img_head_ly);
		// Wraps mList, the same list instance that getAdver clears and refills, so
		// notifyDataSetChanged is enough to refresh the rows.
		mAdapter = new MyAdapter(this, mList);
		imageLoader=new ImageDownloader2(this);

		mTgView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Opens the adviser home with the name and id cached from the last successful
				// detail load.
				if (mTgId != null)
				{
					AdviserNavigator.ToAdviserHome(ReplyDetailActivity.this,
							mTgText, mTgId, 4);
				}
			}
		});
		//初始化工具类　
	  mIAskListPresenter=new IAskListPresenter(this)
		{

			@Override
			public void onAcceptMostUseFul(BaseResultWeb resultWeb ) 
			{
				// Only retCode 0 counts as success; any other code leaves the cached data and the
				// view unchanged.
				if (resultWeb.getRetCode() == 0)
				{
					// 刷新答案
					if (mAskAnswerDetailResult != null)
					{
						// Marks this answer adopted and sets askIsAdopt to its id, so fillData's
						// isAccepted check (askIsAdopt > 0) turns true and the adopt controls
						// hide. For example, answer id "57" gives askIsAdopt 57. parseInt throws
						// if the id is not numeric.
						mAskAnswerDetailResult.getAnswer().setIsAdopt(1);
						mAskAnswerDetailResult.setAskIsAdopt(Integer.parseInt(mAskAnswerDetailResult.getAnswer().getId()));
					}
					// The handler was created on the main thread with the activity, so fillData
					// runs there.
					handler.sendEmptyMessage(MSG_AFTER_ANSWER_ACCEPT);
				} 
				
				
			}

			@Override
			public void onRequesthelpfulLevel(BaseResultWeb resultWeb,int  helpfulLevel) 
			{
				if (resultWeb.getRetCode() == 0)
				{
					// 刷新答案
					if (mAskAnswerDetailResult != null)
					{
							// A level of 1 adds one to the up count and -1 adds one to the down
							// count; any other level changes no count but is still stored below.
							if(helpfulLevel==1) 
							{
								mAskAnswerDetailResult.getAnswer().setEvaluateUp(mAskAnswerDetailResult.getAnswer().getEvaluateUp()+1);
							}
							else if	(helpfulLevel==-1)
							{
								mAskAnswerDetailResult.getAnswer().setEvaluateDown(mAskAnswerDetailResult.getAnswer().getEvaluateDown()+1);
							}
							// A nonzero isEvaluat makes later vote clicks show the
							// already-evaluated tip instead of sending another request.
							mAskAnswerDetailResult.setIsEvaluat(helpfulLevel);
					}
				
					handler.sendEmptyMessage(MSG_AFTER_COMMENT);
				} 
				
			}
	  };
	}

    /**
     * 通过ClipboardManager复制内容
     */
    @SuppressWarnings("deprecation")
	private void copy(String content) 
    {
        // Above API 11 it uses the ClipData clipboard; otherwise it falls back to the older text
        // ClipboardManager.setText.
        if (Build.VERSION.SDK_INT > 11) 
        {
            android.content.ClipboardManager c = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            c.setPrimaryClip(ClipData.newPlainText("aitougu", content));
        }
        else
        {
        //兼容旧版本
            android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(content);
        }

    }
    @Override
    protected void onLoad() 
    {
    	super.onLoad();
    	// Each load fetches the answer detail, which in turn triggers the promotion request.
    	getAnswerDetail();
    }
    /**
     * Both message kinds redraw the header from the cached, already patched result; other message
     * codes are ignored.
     */
    Handler  handler=new Handler()
    {
    	public void handleMessage(android.os.Message msg) 
    	{
    		super.handleMessage(msg);
    		switch (msg.what)
    		{
			case MSG_AFTER_ANSWER_ACCEPT:
			case MSG_AFTER_COMMENT:
				if(mAskAnswerDetailResult!=null)
				{
					fillData(mAskAnswerDetailResult);
				}
				break;

			default:
				break;
			}
    	};
    };

    @Override
    protected void onResume() 
    {
    	super.onResume();
    }


    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	// The null check and reset keep a second onDestroy from unregistering the receiver again.
    	if(innerReceiver!=null)
    	{
    		unregisterReceiver(innerReceiver);
    		innerReceiver=null;
    	}
    }

	/***
	 * 
	 * @param riseDrop
	 *            1为涨，-1为跌
	 * @param msp
	 */
	public Spannable getImageSpan(int riseDrop,
			SpannableString  msp) 
	{
		// For riseDrop 1 and -1 the same " 涨跌  " prefix is put before msp; any other value returns
		// a copy of msp alone. The rise or drop itself is shown by the separate rise and drop
		// views.
		Spannable spannable=null;
		if (riseDrop == 1)
		{
		
			SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(" 涨跌  ");
			spannableStringBuilder.append(msp);
			spannable=spannableStringBuilder;
		} 
		else if (riseDrop == -1) 
		{
			SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(" 涨跌  ");
			spannableStringBuilder.append(msp);
			spannable=spannableStringBuilder;
		}else{
		    spannable=  new SpannableString(msp);
		}
		return spannable;

	}

  
	/**
	 * Follow state for the shown adviser. It is set from relationCode, from a follow success, or
	 * from follow and unfollow broadcasts.
	 */
	private boolean attentioned = false;
	/**
	 * Adviser id from the last detail load, compared with the userid extra of follow broadcasts.
	 */
	private String touGuId;
	/**
	 * 关注TG
	 * @param tgid
	 */
	private void doAttention(final String tgid) 
	{
		// URL built from the adviser id, the current user id and the value 1.
		String url = String.format(ApiUrls3.ATTENTION, tgid, UserManager
				.getInstance().getUserId(), 1);
		send(new JsonRequest<BaseSignResult>(0, url,
				new RequestHandlerListener<BaseSignResult>(getContext()) {

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}

					@Override
					public void onFailure(String requestUrl, int errorCode,
							String msg, Object data) {
						super.onFailure(requestUrl, errorCode, msg, data);
						// Every failure shows the same timeout toast, whatever errorCode it has.
						ReplyDetailActivity.this.showToast("操作超时，请稍后再试！");
					}

					@Override
					public void onSuccess(String requestUrl,
							BaseSignResult baseSignResult) 
					{
						// Only retCode 2 is treated as followed; other codes show nothing.
						// runOnUiThread makes sure the button update runs on the main thread,
						// whichever thread delivers onSuccess.
						if (baseSignResult.getRetCode() == 2) 
						{
							attentioned = true;
							runOnUiThread(new Runnable() 
							{
								@Override
								public void run() 
								{
									updateAttentionButton();
								}
							});
							ReplyDetailActivity.this.showToast("关注成功");
						}
					}
				}, BaseSignResult.class));

	}

    /**
     * Promotion rows for mAdapter; getAdver replaces its contents in place.
     */
    List<AskAnswerAdverResult.DataEntity.ListEntity> mList = new ArrayList<>();
    
    //TODO  填充头部详情，
	private void fillData(final AskAnswerDetailResult  data)
	{
		// Null input is ignored. Otherwise the result is cached so presenter callbacks and the
		// handler can patch and redraw it.
		if (data != null)
		{
			mAskAnswerDetailResult=data;
			boolean isMine = false;
			boolean isAccepted=false;
			// isMine needs a logged-in user whose id equals the asker id.
			if (UserManager.getInstance().isLogin()	&& UserManager.getInstance().getUserId().equals(data.getAskUid())) 
			{
				isMine = true;// 　这个是提问者的id
			} 
			// askIsAdopt greater than 0 means the question already has an adopted answer.
			if(data.getAskIsAdopt()>0)
			{
				// 默认０未采纳，当大于０时为已采纳
				isAccepted=true;
			}
			final AskAnswerDetailResult.AnswerEntity  bean=data.getAnswer();
			final AskAnswerDetailResult.AdviserInfoEntity   tougu=data.getAdviserInfo();
			ask_item_tv_helpful_count.setText(NumberUtils.getFormatCountString(bean.getEvaluateUp()));
			ask_item_tv_nomal_count.setText(NumberUtils.getFormatCountString(bean.getEvaluateDown()));
		    // The same formatted time goes into three views; the visibility rules below decide
		    // which one shows.
		    ask_item_tv_accept_time.setText(DateUtils.getTimeAgoString(bean.getCtime(), "MM-dd HH:mm"));
		   ask_item_ly_helpful_time.setText(DateUtils.getTimeAgoString(bean.getCtime()	,"MM-dd HH:mm"));
		   ask_item_tv_time.setText(DateUtils.getTimeAgoString(bean.getCtime(), "MM-dd HH:mm"));
		   // Rebuilt on every fillData and capturing this call's data and bean, which are the
		   // cached objects that presenter callbacks patch.
		   View.OnClickListener listener=	new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					switch (v.getId())
					{
					case R.id.ask_item_tv_helpful:
						if(!UserManager.getInstance().isLogin())
						{
							//未登录
							gotoLoginActivity();
						}
						else
						{
							// An isEvaluat of 0 means no vote yet; a vote sends level 1, and any
							// earlier vote shows a tip instead.
							if(data.getIsEvaluat()==0)
							{
								//如果还未评价
								requestHelpfulLevel(String.valueOf(bean.getAskId()),String.valueOf(bean.getId()), 1,UserManager.getInstance().getUserId());
							}
							else{
								ToastUtils.showToask(ReplyDetailActivity.this, getResources().getString(R.string.tip_evaluate_book));
							}
								
						}
						
						break;
					case R.id.ask_item_tv_nomal:
						
						if(!UserManager.getInstance().isLogin())
						{
							//未登录
							gotoLoginActivity();
						}
						else
						{
							if(data.getIsEvaluat()==0)
							{
								//如果还未评价
								requestHelpfulLevel(String.valueOf(bean.getAskId()),String.valueOf(bean.getId()), -1,UserManager.getInstance().getUserId());
							}   
							else
							{
								ToastUtils.showToask(ReplyDetailActivity.this, getResources().getString(R.string.tip_evaluate_book));
							}
						}
						
						break;
					case    R.id.ask_item_tv_accept_bt:
						// Adoption goes through the presenter; its result comes back in
						// onAcceptMostUseFul.
						if(bean!=null)
						{
							acceptMostUseful(bean.getAskId(),bean.getId());
						}
						
						break;
					// The bottom button logs a point event before the same adopt request.
					case R.id.reply_bottom_accept:
						if(bean==null) return ;
						PointLogManager.getInstance().addPointLog(
								"click_daxqy_cnhd", "0");
						acceptMostUseful(bean.getAskId(),bean.getId());
						break;
				case   R.id.user_head_ly:
					//点击头像区域
					if(tougu!=null)
					{
						AdviserNavigator.ToAdviserHome(ReplyDetailActivity.this,
								tougu.getUserName(), tougu.getUserId(),
								4);
					}
						 break;

					default:
						break;
					}
				}
			};
			ask_item_tv_helpful.setOnClickListener(listener);
			ask_item_tv_nomal.setOnClickListener(listener);
			ask_item_tv_accept_bt.setOnClickListener(listener);
			reply_bottom_accept.setOnClickListener(listener);
			// 0.1先将ly_accept设置为不可见
			ask_item_ly_accept.setVisibility(View.GONE);
			// Both adopt areas are hidden first; only the asker branch below shows them again.
			reply_bottom.setVisibility(View.GONE);
			// 0.2显示我是否已经被采纳过的标志位
			if(bean.getIsAdopt() ==1)
			{
				ask_item_ly_has_accept.setVisibility(View.VISIBLE);
			}
			else
				ask_item_ly_has_accept.setVisibility(View.GONE);
			///TODO 显示最有用　的布局调整时间的显示隐藏
			// 0.3大Ｖ自己的问题却不能点击最有用
				if (!UserManager.getInstance().isLogin()) 
				{// 1.1未登陆
					// When logged out this branch sets no helpful-area visibility, so
					// ask_item_ly_helpful keeps whatever state it already had.
					ask_item_ly_accept.setVisibility(View.GONE);
					reply_bottom.setVisibility(View.GONE);
				} else
				{// 1.2登陆
					if (isMine) 
					{// 1.2.1是提问者
						// An asker who is also an adviser gets no adopt controls.
						if (UserManager.getInstance().isTougu())
						{// 提问者是大V
							ask_item_ly_accept.setVisibility(View.GONE);
							reply_bottom.setVisibility(View.GONE);
						} 
						else
						{// 提问者是注册用户
							// The controls hide once any answer to the question has been adopted,
							// not only this one.
							if(isAccepted)	//已经有最有用被选中　
							{
								ask_item_ly_accept.setVisibility(View.GONE);
								reply_bottom.setVisibility(View.GONE);
							}
							else
							{
								ask_item_ly_accept.setVisibility(View.VISIBLE);
								reply_bottom.setVisibility(View.VISIBLE);
							}
						}
					} 
					else 
					{// 1.2.2不是提问者(现在是否被本人采纳)
						// Users who are not the asker never see the adopt controls.
						reply_bottom.setVisibility(View.GONE);
						ask_item_ly_accept.setVisibility(View.GONE);
					}
					//未提问或非大Ｖ
					if(isMine||(UserManager.getInstance().isLogin()&&UserManager.getInstance().isTougu()))	
						 ask_item_ly_helpful.setVisibility(View.GONE);//如果是提问者，设置为不可见
					else{
						// Vote highlight follows isEvaluat: 0 selects neither, 1 selects helpful,
						// -1 selects not helpful; other values leave the previous selection.
						ask_item_ly_helpful.setVisibility(View.VISIBLE);
						//显示已对此评价
						if(data.getIsEvaluat() == 0){
							ask_item_tv_helpful.setSelected(false);
							ask_item_tv_helpful_count.setSelected(false);
							
							ask_item_tv_nomal.setSelected(false);
							ask_item_tv_nomal_count.setSelected(false);
						}
						else if(data.getIsEvaluat() == 1)
						{
							ask_item_tv_helpful.setSelected(true);
							ask_item_tv_helpful_count.setSelected(true);
							
							ask_item_tv_nomal.setSelected(false);
							ask_item_tv_nomal_count.setSelected(false);
						}
						else if(data.getIsEvaluat() == -1)
						{
							ask_item_tv_helpful.setSelected(false);
							ask_item_tv_helpful_count.setSelected(false);
							
							ask_item_tv_nomal.setSelected(true);
							ask_item_tv_nomal_count.setSelected(true);
						}
					}
				}
				
				
				// The plain time shows only when both the helpful and accept areas are gone. For
				// example, for a non-adviser asker with no adoption the accept area is visible, so
				// the time is hidden.
				if(ask_item_ly_helpful.getVisibility()==View.GONE&&
						ask_item_ly_accept.getVisibility()==View.GONE
						)
				{//显示时间
					ask_item_ly_time.setVisibility(View.VISIBLE);
				}
				else
				{
					ask_item_ly_time.setVisibility(View.GONE);
			    }
		
				
				answer.setVisibility(View.VISIBLE);
				answer.setTextColor(0xff333333);
				// The content goes through StringUtils.replaceAll$Char, then the presenter's
				// handleAskStr, then the rise/drop prefix.
				answer.setText(getImageSpan(bean.getRiseDrop(),mIAskListPresenter.handleAskStr(StringUtils.replaceAll$Char(bean.getContent()))));
				if (bean.getRiseDrop() == 1) 
				{
					rise.setVisibility(View.VISIBLE);
					drop.setVisibility(View.GONE);
				} 
				else if (bean.getRiseDrop() == -1) 
				{
					rise.setVisibility(View.GONE);
					drop.setVisibility(View.VISIBLE);
				} 
				else 
				{
					rise.setVisibility(View.GONE);
					drop.setVisibility(View.GONE);
				}
	
		}
		

	}
	/**
	 * Inner class, so it can call getAnswerDetail and update the fields of the enclosing activity.
	 */
	class InnerReceiver extends BroadcastReceiver 
	{
		private InnerReceiver()
		{
		}

		@Override
		public void onReceive(android.content.Context context,
				android.content.Intent intent) 
		{
			if (intent != null) 
			{
				// Login state and user id change both the request URL and the visibility rules, so
				// the whole detail is fetched again.
				if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")
						||intent.getAction().equals("JRJ_LOGOUT_ACTION"))
				{
					getAnswerDetail();
				}
			}

			if (intent != null) 
			{
				// A follow broadcast only counts when its userid matches the shown adviser.
				if (intent.getAction().equals("JRJ_ACTION_ATTENT_SUCCESS")) 
				{
					// 判断关注关系；
					if (!StringUtils.isEmpty(touGuId)) 
					{
						String userid = intent.getStringExtra("userid");
						if (touGuId.equals(userid)) 
						{
							attentioned = true;
							updateAttentionButton();
						}

					}
				} else if (intent.getAction().equals("JRJ_ACTION_UNATTENT_SUCCESS")) {
					String userid = intent.getStringExtra("userid");
					// Checks touGuId for null before comparing, because it stays null until a
					// detail load.
					if (touGuId != null && touGuId.equals(userid)) {
						attentioned = false;
						updateAttentionButton();
					}

				}
			}
		}
	}
	
	
	 /**
	  * Same "MM-dd HH:mm" pattern that fillData uses for the answer time.
	  */
	 private String getTime(long time) {
			return DateUtils.getTimeAgoString(time, "MM-dd HH:mm");
		}
	
	/**
	 * Opens login; after a successful login the receiver's broadcast triggers a reload.
	 */
	private  void    gotoLoginActivity()
	{
		Intent    intent=new Intent(this.getContext(),NewLoginActivity.class);
		this.startActivity(intent);
	}
	
	/**
	 * 根据问题ID获取问题详情
	 */
	private void getAnswerDetail() 
	{
		// URL built from the answer id and the current user id.
		String url = String.format(ApiUrls3.ADVISER_ANSWER_DETAIL, mAskId,UserManager.getInstance().getUserId());
		send(new JsonRequest<AskAnswerDetailResult>(0, url, null,
				new RequestHandlerListener<AskAnswerDetailResult>(getContext()) {

					@Override
					public void onStart(Request request) {
						super.onStart(request);

						// Loading indicator shown and hidden per request through the base
						// activity.
						ReplyDetailActivity.this.showLoading(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);

						ReplyDetailActivity.this.hideLoading(request);
					}

					@Override
					public void onFailure(String requestUrl, int errorCode,
							String msg, Object data) {
						// A failure adds nothing beyond the base listener's handling and leaves
						// the screen as it was.
						super.onFailure(requestUrl, errorCode, msg, data);
					}

					@Override
					public void onSuccess(String requestUrl,
							final AskAnswerDetailResult data) {
						// Nothing is drawn unless both the answer and the adviser info are
						// present.
						if (data != null
								&& data.getAnswer() != null
								&& data.getAdviserInfo() != null ) {
							mRoot.setVisibility(View.VISIBLE);
						    long  ctime=data.getAnswer().getCtime();
							fillData(data);
							String headimage = data.getAdviserInfo()
									.getHeadImage();
							imageLoader.downLoadImage(headimage, mBigHead, R.drawable.head_default, R.drawable.head_default);
							
							img_head_ly.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									AdviserNavigator.ToAdviserHome(
											ReplyDetailActivity.this,
											data.getAdviserInfo().getUserName(),
											data.getAdviserInfo().getUserId(),
											4);
								}
							});
							
							
							
							mTgId = data.getAdviserInfo().getUserId();
							final String name = data.getAdviserInfo()
									.getUserName();
							mTgText = name;
							mTgName.setText(name);
                            data.getAdviserInfo().getCompany();
							
							// Company line. With both values it joins the type description and the
							// company with a space (typeDesc "A", company "B" gives "A B"); with
							// one value it shows that value; with neither it is empty.
							if(data.getAdviserInfo()!=null ){
								if(!StringUtils.isEmpty(data.getAdviserInfo().getCompany()) &&!StringUtils.isEmpty(data.getAdviserInfo().getTypeDesc())){
									mTgCompany
									.setText(data.getAdviserInfo().getTypeDesc() + " "
													+ data.getAdviserInfo()
															.getCompany());	
								}else if(StringUtils.isEmpty(data.getAdviserInfo().getCompany()) &&!StringUtils.isEmpty(data.getAdviserInfo().getTypeDesc())){
									mTgCompany
									.setText(data.getAdviserInfo().getTypeDesc() );	
								}else if(!StringUtils.isEmpty(data.getAdviserInfo().getCompany()) &&StringUtils.isEmpty(data.getAdviserInfo().getTypeDesc())){
									mTgCompany
									.setText( data.getAdviserInfo()
											.getCompany());	
								}else{
									mTgCompany.setText("");
								}
							}else{
								mTgCompany.setText("");
							}
							
							
							

							
							// relationCode 4 is treated as already followed; any other code as not
							// followed.
							if (data.getRelationCode() == 4) {
								attentioned = true;
							} else {
								attentioned = false;
							}
							updateAttentionButton();
							// Set after the button update so the receiver can match later follow
							// broadcasts to this adviser.
							final String tgid = data.getAdviserInfo().getUserId();
							touGuId = tgid;
							mFocus.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									PointLogManager.getInstance().addPointLog(
											"click_daxqy_gzht",
											"0");
									// A logged-out user is sent to login instead of sending the
									// follow request.
									if (!UserManager.getInstance().isLogin()) 
									{
										Intent intent = new Intent(ReplyDetailActivity.this.getContext(),
												NewLoginActivity.class);
										startActivity(intent);
									} 
									else
									{
										doAttention(tgid);// 关注接口
									}
								}
							});

							mAskBt.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) 
								{
									PointLogManager.getInstance().addPointLog(
											"click_daxqy_xtwg",
											"0");
									// Opens the ask screen for this adviser with type 2 and the
									// adviser's name and id.
									goToAskStockActivity(ReplyDetailActivity.this, 2,name, tgid);
								}
							});

							// Attached after the header was added; getAdver then fills the rows.
							mListView.setAdapter(mAdapter);
							getAdver(tgid);
						}
					}
				}, AskAnswerDetailResult.class));
	}

	/**
	 * When followed, the button is made non-clickable, so doAttention cannot be triggered again
	 * from it.
	 */
	private void updateAttentionButton() {

		if (!attentioned) {
			mFocus.setClickable(true);
			mFocus.setTextColor(getResources().getColor(R.color.font_f24439));
			mFocus.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_ask_main_bg));
			mFocus.setText("关注TA");
		} else {
			mFocus.setClickable(false);
			mFocus.setTextColor(getResources().getColor(R.color.white));
			mFocus.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_ask_main_bg_selected));
			mFocus.setText("已关注");
		}
	}

	/**
	 * 获取投顾的推广列表
	 * @param adver 投顾ID
	 */
	private void getAdver(String adver)
	{
		// The promotion list is requested by adviser id alone.
		String url = String.format(ApiUrls3.ADVISER_ANSWER_ADVER, adver);
		send(new JsonRequest<AskAnswerAdverResult>(0, url, null,
				new RequestHandlerListener<AskAnswerAdverResult>(getContext()) {

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}

					@Override
					public void onSuccess(String requestUrl,
							AskAnswerAdverResult result) {
						// Contents are replaced only when a list is present; an empty or failed
						// response keeps the old rows.
						if (result != null && result.getData() != null&&result.getData().getList()!=null) {
							mList.clear();
							mList.addAll(result.getData().getList());
							mAdapter.notifyDataSetChanged();
						}
					}
				}, AskAnswerAdverResult.class));
	}

    /**
     * Each row shows one promotion as a title and icon and opens the matching screen when tapped.
     */
    class MyAdapter  extends BaseListAdapter<AskAnswerAdverResult.DataEntity.ListEntity>{

    	public MyAdapter(Context context, List<AskAnswerAdverResult.DataEntity.ListEntity> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Reuses convertView through the base ViewHolder; a new view gets the holder as its
			// tag.
			BaseListAdapter.ViewHolder holder =
                    BaseListAdapter.ViewHolder.getInstance(context, convertView, parent,
                            R.layout.item_tg_reply);
           
            if(convertView ==null)
            {
                convertView  =    holder.getView();
                convertView.setTag(holder);
            }
            final  AskAnswerAdverResult.DataEntity.ListEntity   entity= (AskAnswerAdverResult.DataEntity.ListEntity) getItem(position);
            
            final   int  type=entity.getAdType();
            String  idtitle=entity.getAdTitle();
            TextView  title=(TextView) holder.getView(R.id.title);
            ImageView  img=(ImageView) holder.getView(R.id.image);
            // Type 1 is labelled as neican and type 2 as a group; every other type is labelled as
            // live.
            if(type == 1)
            {
	            		title.setText("TA的内参：" + idtitle);	
	            		img.setImageResource(R.drawable.neican);
            }
            else if(type == 2)
            {
	            		title.setText("TA的组合：" +idtitle);	
	            		img.setImageResource(R.drawable.zuhe);
            }
            else
            {
	            		title.setText("TA的直播：" + idtitle);	
	            		img.setImageResource(R.drawable.zhibo);
            }
            
            final String  adid = entity.getAdId();
            final  String  userId=entity.getUserId();
          
            convertView.setOnClickListener(new View.OnClickListener() 
            {
				@Override
				public void onClick(View v) 
				{
					// Only types 1, 2 and 3 open a screen; a row of any other type does nothing
					// when tapped.
					if (type == 1)//内参
					{
						PointLogManager.getInstance().addPointLog(	"click_daxqy_nc", "0");
						NeicanInterface  neicanInterface=new NeicanInterface(adid, ReplyDetailActivity.this);
						neicanInterface.gotoNeiCan();
					}

					else if (type == 2)//组合
					{
						// adid is parsed as an int for the group screen, so a non-numeric id
						// throws here.
						GroupDetailActivity.gotoGroupDetailActivity(ReplyDetailActivity.this, "", Integer.parseInt(adid));
					}

					else if (type == 3)
					{//直播
						PointLogManager.getInstance().addPointLog("click_daxqy_zb", "0");
						Intent intent     = new Intent();
						intent.setClass(ReplyDetailActivity.this, NewLiveRoomActivity.class);
						// The live room is chosen by the room_id extra, which carries the
						// promotion id.
						intent.putExtra("room_id", adid);
						ReplyDetailActivity.this.startActivity(intent);
					}
				}
			});
          return   convertView;
		}
		
		
    }


    //发起接受最有用的请求
	 private  void    acceptMostUseful(  String askId,String answerId)
	 {
		 // Passes true to the presenter; the outcome arrives in onAcceptMostUseFul.
		 mIAskListPresenter.acceptMostUseFul(true,askId,  answerId);
	 }

	//  调用请求满意度
	 private  void    requestHelpfulLevel(  String askId,String answerId, int helpfulLevel, String userId)
	 {
		 // Sends the vote through the presenter; the outcome arrives in onRequesthelpfulLevel,
		 // which updates the counts.
		 mIAskListPresenter.requesthelpfulLevel(true, askId, answerId, helpfulLevel, userId);
	 }
}
