/*
 * Builds a bottom comment bar for Android. It starts as a compact bar (like, comment, share and a
 * reply prompt, or a view the caller supplies) and opens into a full editor with a text field, an
 * emoji panel, a media-insert panel and an optional hold-to-talk voice recorder. initViews must
 * run first: it inflates the layout, finds the buttons, creates the shared mediaContainer that
 * holds the panels, and wires the buttons to onClick. onClick routes panel buttons into
 * SET_STATUS, the main switch that picks the visible panel, swaps the button icons and shows or
 * hides the soft keyboard. The recorder runs a small state machine driven by SoundRecorder
 * callbacks and touch events, and results leave through listener interfaces the host sets.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.android.library.views.CusImage;
import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.Attrs;
import unnamed.UserManager;
import unnamed.InsertDataBean;
import unnamed.Logger2;
import unnamed.SoundRecorder;

/**
 * Implements OnClickListener itself so one onClick, keyed by view id, serves the zan, msg, share,
 * emoji, media, send and recorder buttons.
 */
public class MultiMediaBigInputLayout extends LinearLayout implements View.OnClickListener {

	View mMsg;

	View mZan;

	View mRelpy;

	View mShare;

	ImageView mZanImage;

	TextView mZanNum;

	TextView mMsgNum;

	FrameLayout inputView;

	/**
	 * Holds the edit row and, after initViews, the mediaContainer appended below it.
	 */
	LinearLayout mTrueInput;

	/**
	 * Either the bundled bottom bar or the caller's view from FakeViewCallback; only the bundled
	 * bar fills mZan, mMsg, mShare and the count views, so with a caller's view they stay null.
	 */
	View mFakeInput;

	/**
	 * Shared host for the insert, emoji and recorder panels; its visibility decides whether any
	 * panel is open, and SET_STATUS picks which child shows inside it.
	 */
	private FrameLayout mediaContainer;

	private FrameLayout msgActionContainer;

	private RelativeLayout recoderContainer;

	private MyTouchEditText input;

	private TextView send;

	private ImageView ivLeft1, ivLeft2;

	private EmotionsLayout emotionsLayout;// 表情键盘

	private InsertMediaLayout insertMediaLayout;// 插入图片键盘

	private OnItemInsertDoneListener insertDoneListener;

	private OnMsgClickListener msgClickListener;// 评论按钮回调

	private OnEmotionClickListener emotionClickListener;// 表情按钮回调

	private OnShareClickListener shareClickListener;// 转发按钮回调

	private OnPriseClickListener priseClickListener;// 赞按钮回调

	private OnItemClickListener listener; // 插入图片回调

	private OnSenderClickListener senderListener;// 发送按钮回调

	private OnRecoderSenderClickListener recoderSenderListener;

	private OnMoreClickListener moreClickListener;

	/**
	 * Stays null until initRecordLayout runs; paths that read it when enableRecoder is true rely
	 * on initRecordLayout having run.
	 */
	private ImageView recoderSwitcher;// 语音和输入切换按钮

	/**
	 * Values passed to SET_STATUS; its switch only compares them for equality, so their order
	 * (keyboard is 4, recorder 3) carries no meaning.
	 */
	public static final int STATUS_EMOTION_LAYOUT = 1;// 显示表情键盘状态

	public static final int STATUS_INSERT_MEDIA_LAYOUT = 2;// 显示添加图片状态

	public static final int STATUS_KEYBOARD_LAYOUT = 4;// 显示键盘状态

	public static final int STATUS_RECODER_LAYOUT = 3;// 显示语音状态

	/**
	 * These ids double as case labels in onClick, so a view's id alone decides its action.
	 */
	private static final int EMOTION_ICON_ID = R.id.emoji;// 表情id

	private static final int INPUT_ICON_ID = R.id.biginput;// 输入框id

	private static final int MEDIA_ICON_ID = R.id.stock;// 插入媒体id

	/**
	 * Ids set in code rather than from resources; RECORDER_TOP_CONTAINER lets the recorder's
	 * action bar be aligned against the top container inside recoderContainer.
	 */
	private static final int RECORDER_ICON_ID = 10005;// 语音按钮id

	private static final int SEND_ICON_ID = R.id.send;// 发送按钮id

	private static final int RECORDER_TOP_CONTAINER = 11000;

	/**
	 * Read when initViews runs; the two-argument constructor overwrites the first three from XML
	 * attributes.
	 */
	private boolean enableEmotion = true;

	private boolean enableMedia = true;

	private boolean enableRecoder = false;

	private boolean clickableEmotion = true;

	private boolean clickableMedia = false;

	/**
	 * Media types for the insert panel; with exactly one entry the panel is bypassed and ivLeft2
	 * becomes a direct button (see initMediaList).
	 */
	private List<InsertMediaLayout.MediaType> typelist = new ArrayList<InsertMediaLayout.MediaType>();
	
	/**
	 * Items attached to the current message; adding the same bean object twice keeps one entry. It
	 * is handed to senderListener on send and emptied by clearInput.
	 */
	private Set<InsertDataBean> insertSet = new HashSet<InsertDataBean>();

	/**
	 * Set at the end of initMediaList; when true, SET_STATUS and resetInputView leave ivLeft2's
	 * icon alone so it keeps the single media type's image.
	 */
	private boolean singleInsertMedia = false;

	/**
	 * Leaves the flags at their field defaults: emoji and media on, recorder off.
	 */
	public MultiMediaBigInputLayout(Context context) {
		super(context);
	}

	public MultiMediaBigInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attribute indices 0, 1 and 2 of the styleable are read as the emoji, media and recorder
		// enable flags, with the same defaults as the fields.
		TypedArray array = getContext().obtainStyledAttributes(attrs,
				Attrs.Styleable.MultiMediaInputLayout);
		enableEmotion = array.getBoolean(0, true);
		enableMedia = array.getBoolean(1, true);
		enableRecoder = array.getBoolean(2, false);
		array.recycle();
	}

	/**
	 * 设置是否可以输入表情
	 * */
	public void setEmotionEnable(boolean enable) {
		// Needs initViews to have run, since ivLeft1 is assigned there. Passing true only stores
		// the flag and does not make a hidden button visible again.
		enableEmotion = enable;
		if (!enableEmotion)
			ivLeft1.setVisibility(View.GONE);
	}

	/**
	 * 设置表情是否可以点击
	 * */
	public void setEmotionClickable(boolean enable) {
		clickableEmotion = enable;
		if (!clickableEmotion)
			ivLeft1.setClickable(false);
		else
			ivLeft1.setClickable(true);
	}

	/**
	 * 设置插入图片是否可以点击
	 * */
	public void setMediaClickable(boolean enable) {
		clickableMedia = enable;
		if (!clickableMedia)
			ivLeft2.setClickable(false);
		else
			ivLeft2.setClickable(true);
	}

	/**
	 * 设置插入图片功能是否可用
	 * */
	public void setMediaEnable(boolean enable) {
		// Like setEmotionEnable, this only hides ivLeft2; passing true does not show it again.
		enableMedia = enable;
		if (!enableMedia)
			ivLeft2.setVisibility(View.GONE);
	}

	/**
	 * 设置语音功能是否可用
	 * */
	public void setRecoderEnable(boolean enable) {
		// Call after initViews: initRecordLayout adds views to mediaContainer and
		// msgActionContainer and hides send, all of which are created there. Turning the flag off
		// keeps any recorder views already built.
		enableRecoder = enable;
		if (enableRecoder) {
			initRecordLayout(getContext());
		}
	}

	/**
	 * These three getters return null when a FakeViewCallback supplied the bar, since only the
	 * bundled bar fills them.
	 */
	public ImageView getZanView() {
		return mZanImage;
	}

	public TextView getZanNumView() {
		return mZanNum;
	}

	public TextView getMsgNumView() {
		return mMsgNum;
	}

	/**
	 * Must run once before almost every other method, since it creates inputView, mTrueInput,
	 * mediaContainer, the panels and the view fields. A non-null callback replaces the bundled
	 * bottom bar with its own view, placed in the fakeinsert frame at the height it reports.
	 */
	public void initViews(final Context context, FakeViewCallback callback) {
		// 判断开发者是否自定义该输入框类型
		inputView = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.biginput, null);
		mTrueInput = (LinearLayout) inputView.findViewById(R.id.trueinput);

		// With no callback, getFakeInputView returns mFakeInput, which is still null on a first
		// call, so the branch below falls back to the bundled bottom_layout.
		if (null == callback) {
			mFakeInput = getFakeInputView();
		} else {
			mFakeInput = callback.getShowView();
		}

		if (null == mFakeInput) {
			mFakeInput = inputView.findViewById(R.id.bottom_layout);
			mZan = mFakeInput.findViewById(R.id.zan);
			mMsg = mFakeInput.findViewById(R.id.msg);
			mShare = mFakeInput.findViewById(R.id.share_lo);
			mZanImage = (ImageView) mFakeInput.findViewById(R.id.tv_zan);
			mZanNum = (TextView) mFakeInput.findViewById(R.id.zannum);
			mMsgNum = (TextView) mFakeInput.findViewById(R.id.msgnum);

			mZan.setOnClickListener(this);
			mShare.setOnClickListener(this);
			mMsg.setOnClickListener(this);

			mRelpy = mFakeInput.findViewById(R.id.tv_reply);

			// A logged-out user who taps the reply prompt is sent to the login screen; otherwise
			// the emoji panel is hidden, the compact bar is swapped for the editor and the
			// keyboard is raised.
			mRelpy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!UserManager.getInstance().isLogin()
							&& context != null) {
						Intent newActivity = new Intent(context,
								NewLoginActivity.class);
						context.startActivity(newActivity);
					} else {
						emotionsLayout.setVisibility(View.GONE);
						mFakeInput.setVisibility(View.GONE);
						mTrueInput.setVisibility(View.VISIBLE);
						mTrueInput.requestFocus();
						showSoftInput();
					}
				}
			});
		} else {

			// Clears the placeholder frame before adding the caller's view, so only that view is
			// shown there.
			FrameLayout fake = (FrameLayout) inputView
					.findViewById(R.id.fakeinsert);
			fake.removeAllViews();

			fake.addView(mFakeInput, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, callback.getViewHeight()));
		}

		// Records both heights once, after the first layout pass, then removes itself so later
		// layouts do not overwrite them.
		mTrueInput.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						mTrueInput.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

						mTrueInputHeight = mTrueInput.getMeasuredHeight();

						mFakeInputHeight = mFakeInput.getMeasuredHeight();

					}
				});

		// init dimens
		space_10 = CommonUtils.dipToPixels(context, 10);
		// Converts dp to pixels once; initRecordLayout's margins and paddings read these fields,
		// so they must be set before it runs. space_6 holds the pixel size of 7 dp.
		space_13 = CommonUtils.dipToPixels(context, 13);
		space_2 = CommonUtils.dipToPixels(context, 2);
		space_15 = CommonUtils.dipToPixels(context, 15);
		space_5 = CommonUtils.dipToPixels(context, 5);
		space_3 = CommonUtils.dipToPixels(context, 3);
		space_20 = CommonUtils.dipToPixels(context, 20);
		space_60 = CommonUtils.dipToPixels(context, 60);
		space_34 = CommonUtils.dipToPixels(context, 34);
		space_105 = CommonUtils.dipToPixels(context, 105);
		space_6 = CommonUtils.dipToPixels(context, 7);
		space_32 = CommonUtils.dipToPixels(context, 32);
		space_1 = CommonUtils.dipToPixels(context, 1);
		space_68 = CommonUtils.dipToPixels(context, 68);

		// Stacks a 1 px divider above a frame that holds the inflated input view.
		setOrientation(LinearLayout.VERTICAL);
		View line = new View(context);
		line.setBackgroundColor(context.getResources().getColor(R.color.divider_2));
		addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
		FrameLayout container = new FrameLayout(context);
		LinearLayout msgActionContainer = new LinearLayout(context);
		this.msgActionContainer = new FrameLayout(context);
		msgActionContainer.setBackgroundColor(context.getResources().getColor(
				R.color.background_f0f0f0));
		msgActionContainer.setOrientation(LinearLayout.VERTICAL);
		msgActionContainer.setPadding(space_10, space_6, space_10, space_6);
		msgActionContainer.setGravity(Gravity.CENTER_VERTICAL);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		container.addView(inputView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// input and ivLeft1 are looked up in inputView, while ivLeft2 and send are looked up from
		// this layout; that lookup only finds them because inputView was attached beneath this
		// just above.
		input = (MyTouchEditText) inputView.findViewById(INPUT_ICON_ID);
		ivLeft1 = (ImageView) inputView.findViewById(EMOTION_ICON_ID);
		ivLeft2 = (ImageView) findViewById(MEDIA_ICON_ID);
		send = (TextView) findViewById(SEND_ICON_ID);
		// The recorder switcher, once made, is shown in this frame beside send.
		((ViewGroup) send.getParent()).addView(this.msgActionContainer);

		FrameLayout sendLayout = new FrameLayout(context);

		// Touching the text field returns to keyboard mode and closes any open panel.
		input.setCustomTouchListener(new MyTouchEditText.OnTouchListener() {

			@Override
			public void onTouch() {
				SET_STATUS(STATUS_KEYBOARD_LAYOUT);
			}
		});
		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable text) {
				// With empty text, send is disabled; when the recorder is on, the switcher takes
				// send's place, so an empty field shows the speaker button. Typing one character
				// enables and shows send and hides the switcher. clearInput's setText(null) also
				// lands here and resets this state.
				if (StringUtils.isEmpty(text.toString())) {
					send.setEnabled(false);
					if (enableRecoder) {
						if (recoderSwitcher != null
								&& recoderSwitcher.getVisibility() == View.GONE) {
							recoderSwitcher.setVisibility(View.VISIBLE);
						}
						send.setVisibility(View.GONE);
					} else {
						if (recoderSwitcher != null
								&& recoderSwitcher.getVisibility() == View.VISIBLE) {
							recoderSwitcher.setVisibility(View.GONE);
						}
						send.setVisibility(View.VISIBLE);
					}
				} else {
					send.setEnabled(true);
					if (recoderSwitcher != null
							&& recoderSwitcher.getVisibility() == View.VISIBLE) {
						recoderSwitcher.setVisibility(View.GONE);
					}
					send.setVisibility(View.VISIBLE);
				}
			}
		});
		// These go through onClick's id switch; initMediaList, called below, may replace ivLeft2's
		// listener.
		ivLeft1.setOnClickListener(this);
		ivLeft2.setOnClickListener(this);
		send.setOnClickListener(this);
		// Starts disabled because the field is empty and the watcher has not fired yet.
		send.setEnabled(false);

		/*****************************
		 * 初始化媒体区域的内容
		 **************************************/
		mediaContainer = new FrameLayout(context);
		// Hidden until SET_STATUS opens a panel.
		mediaContainer.setVisibility(View.GONE);
		mediaContainer.setBackgroundColor(context.getResources().getColor(
				R.color.background_f0f0f0));

		// On a first call typelist is still empty, because setMediaList needs views made here.
		// This creates the insert panel and adds it to mediaContainer ahead of the emoji panel.
		initMediaList(context);

		emotionsLayout = new EmotionsLayout(context);
		emotionsLayout
				.setOnItemClickListener(new EmotionsLayout.OnItemClickListener() {
					@Override
					public void onEmotionClick(String name) {
						// A known name becomes a SpannableString of the emoji's text name with an
						// ImageSpan over all of it, inserted at the cursor. The field shows the
						// picture while its text keeps the name. An unknown name inserts nothing.
						HtmlUtils.EmoBean emotionResId = HtmlUtils.getEmotionResId(name);
						if (emotionResId != null) {
							ImageSpan openSpan = new ImageSpan(getContext(),
									HtmlUtils.getEmotionResId(name).getResId());
							String str = emotionResId.geteName();
							SpannableString spannable = new SpannableString(str);
							spannable.setSpan(openSpan, 0, str.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							int index = input.getSelectionStart();
							Editable et = input.getText();
							et.insert(index, spannable);
						}
					}
				});
		// mediaContainer is a FrameLayout, so the insert panel, this emoji panel and any recorder
		// panel overlap; SET_STATUS hides all but one.
		mediaContainer.addView(emotionsLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// mediaContainer sits under the edit row inside mTrueInput, so opening a panel grows the
		// editor downward.
		mTrueInput.addView(mediaContainer,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		// 初始化语音区域
		if (enableRecoder) {
			initRecordLayout(context);
		}

		// Disabled features hide their button and, for emoji, its panel.
		if (!enableEmotion) {
			ivLeft1.setVisibility(View.GONE);
			emotionsLayout.setVisibility(View.GONE);
		}
		if (!enableMedia) {
			ivLeft2.setVisibility(View.GONE);
			mediaContainer.setVisibility(View.GONE);
		}
	}

	private TextView mTvTime;

	private TextView mMediaTip;

	private VUMeterView mVUMeterViewL;

	private VUMeterView mVUMeterViewR;

	private SoundRecorder mSoundRecorder;

	private int maxTime;

	private CusImage mCusImage;

	/**
	 * Recorder state, one of the STATE_ constants. It starts at 0 (STATE_IDLE) and is changed only
	 * through setState.
	 */
	private int state;

	private static final int STATE_IDLE = 0;

	private static final int STATE_RECORDING = 1;

	private static final int STATE_FINISH = 2;

	private static final int STATE_PLAYING = 3;

	/**
	 * Set right after startRecording is requested, before the recorder reports onStartRecording;
	 * lifting the finger in this state still stops the recording.
	 */
	private static final int STATE_PRE_RECORDING = 4;

	/**
	 * Number of bars passed to each VUMeterView.
	 */
	private static final int VUM_MAX_NUM = 7;

	private LinearLayout mVAction;

	private int space_10;

	private int space_13;

	private int space_2;

	private int space_6;

	private int space_20;

	private int space_5;

	private int space_3;

	private int space_15;

	private int space_32;

	private int space_60;

	private int space_34;

	private int space_105;

	private int space_1;

	private int space_68;

	/**
	 * Builds the recorder panel once, with recoderContainer guarding repeat calls: a centered row
	 * of left meter, timer and right meter, a hint line, the big record button and a cancel/send
	 * bar. It also creates the SoundRecorder, hooks its callbacks to setState and adds the speaker
	 * switcher next to send. Needs initViews first for mediaContainer, msgActionContainer, send
	 * and the space_ sizes.
	 */
	public void initRecordLayout(final Context context) {
		if (null == recoderContainer) {
			recoderContainer = new RelativeLayout(context);
			LinearLayout mLayout = new LinearLayout(context);
			mLayout.setId(RECORDER_TOP_CONTAINER);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout mLayout2 = new LinearLayout(context);
			mLayout2.setOrientation(LinearLayout.HORIZONTAL);

			mVUMeterViewL = new VUMeterView(context, false,
					VUM_MAX_NUM, Color.WHITE, 0xFFDE3031);
			mVUMeterViewL.setGravity(Gravity.BOTTOM);
			LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mLp.rightMargin = space_20;
			mLayout2.addView(mVUMeterViewL, mLp);

			mTvTime = new TextView(context);
			mTvTime.setTextColor(context.getResources().getColor(
					R.color.font_595959));
			mTvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

			mLayout2.addView(mTvTime, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			mVUMeterViewR = new VUMeterView(context, true,
					VUM_MAX_NUM, Color.WHITE, 0xFFDE3031);
			mVUMeterViewR.setGravity(Gravity.BOTTOM);
			LinearLayout.LayoutParams mLp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mLp2.leftMargin = space_20;
			mLayout2.addView(mVUMeterViewR, mLp2);

			LinearLayout.LayoutParams mLp001 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mLp001.gravity = Gravity.CENTER_HORIZONTAL;
			mLp001.topMargin = space_13;
			mLayout.addView(mLayout2, mLp001);

			mMediaTip = new TextView(context);
			mMediaTip.setTextColor(context.getResources().getColor(
					R.color.font_cccccc));
			mMediaTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			LinearLayout.LayoutParams mLp3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mLp3.topMargin = space_10;
			mLp3.gravity = Gravity.CENTER_HORIZONTAL;
			mLayout.addView(mMediaTip, mLp3);

			mCusImage = new CusImage(context);
			LinearLayout.LayoutParams mLpImage = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mLpImage.gravity = Gravity.CENTER_HORIZONTAL;
			mLpImage.topMargin = space_13;
			// The 60 dp bottom margin leaves room inside the top container for mVAction, which is
			// aligned to that container's bottom and so overlaps this gap.
			mLpImage.bottomMargin = space_60;
			mCusImage.setBackgroundResource(R.drawable.recording_bg);
			// A plain tap does nothing while idle, because recording starts only from the long
			// press below. After that, taps step through stop, play and stop-play via clickMain.
			mCusImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (state != STATE_IDLE) {
						clickMain();
					}
				}
			});

			// Returning true consumes the long press so no click follows it. The finger's release
			// is caught in dispatchTouchEvent, which stops recording; together they give
			// hold-to-talk.
			mCusImage.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Logger2.info("", "开始录音");
					clickMain();

					return true;
				}
			});
			mLayout.addView(mCusImage, mLpImage);

			recoderContainer.addView(mLayout, new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			mVAction = new LinearLayout(context);
			mVAction.setOrientation(LinearLayout.HORIZONTAL);

			TextView mCancel = new TextView(context);
			mCancel.setTextColor(context.getResources().getColor(
					R.color.font_4c86c6));
			mCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			mCancel.setGravity(Gravity.CENTER);
			mCancel.setText("取消");
			mCancel.setBackgroundResource(R.drawable.selector_bg_noedge);
			mCancel.setPadding(0, space_13, 0, space_13);
			mCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickCancel();

				}
			});
			LinearLayout.LayoutParams mLp10 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mLp10.weight = 1;
			mVAction.addView(mCancel, mLp10);

			View mLine = new View(context);
			mLine.setBackgroundColor(context.getResources().getColor(
					R.color.divider_2));
			mVAction.addView(mLine, new LinearLayout.LayoutParams(1,
					LinearLayout.LayoutParams.FILL_PARENT));

			TextView mOK = new TextView(context);
			mOK.setTextColor(context.getResources().getColor(R.color.font_4c86c6));
			mOK.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			mOK.setGravity(Gravity.CENTER);
			mOK.setText("发送");
			mOK.setBackgroundResource(R.drawable.selector_bg_noedge);
			mOK.setPadding(0, space_13, 0, space_13);
			mOK.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Hands the recorded file path and length to the host; the panel's state is
					// not reset here.
					if (null != recoderSenderListener) {
						recoderSenderListener.onSend(
								mSoundRecorder.getRecordFilePath(),
								mSoundRecorder.getTimeLength());
					}
				}
			});

			LinearLayout.LayoutParams mLp11 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mLp11.weight = 1;
			mVAction.addView(mOK, mLp11);
			RelativeLayout.LayoutParams mLp0 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mLp0.addRule(RelativeLayout.ALIGN_BOTTOM, RECORDER_TOP_CONTAINER);
			recoderContainer.addView(mVAction, mLp0);
			mediaContainer.addView(recoderContainer,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			// maxTime appears only as the limit in the recording timer text.
			maxTime = 120;
			mSoundRecorder = new SoundRecorder(context, null, null);
			// setState touches the meters, timer, hint, button and action bar, so it runs only
			// after all of them are built.
			setState(STATE_IDLE);
			mSoundRecorder.onResume();
			// Callbacks drive the state: onStartRecording moves to RECORDING, onFinish to FINISH
			// or a discard, onPlaying to PLAYING and onIdle back to IDLE, while play progress
			// fills the record button.
			mSoundRecorder
					.setmOnRecorderListener(new SoundRecorder.OnRecorderListener() {

						@Override
						public void onIdle() {
							setState(STATE_IDLE);
						}

						@Override
						public void onStartRecording() {
							setState(STATE_RECORDING);
						}

						@Override
						public void onUpdateVUMetur(int l, int r) {
							mVUMeterViewL.setCur(l);
							mVUMeterViewR.setCur(l);
						}

						@Override
						public void onUpdateTime(int time) {

							// While recording, the text shows elapsed time against maxTime; in any
							// other state it shows elapsed time alone.
							if (state == STATE_RECORDING) {
								mTvTime.setText(getContext().getString(
										R.string.timer_format_record, time,
										maxTime));
							} else {
								mTvTime.setText(getContext().getString(
										R.string.timer_format, time));
							}
						}

						@Override
						public void onFinish() {
							long miss = mSoundRecorder.getTimeLengthMiss();
							// A length from 1 to 999 counts as too short: a toast is shown and the
							// take is discarded via clickCancel. Zero, or 1000 and above, moves to
							// FINISH.
							if (miss > 0 && miss < 1000) {
								Toast toast = Toast.makeText(getContext(),
										"按住时间太短", Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 100);
								toast.show();
								clickCancel();
							} else {
								setState(STATE_FINISH);
							}
						}

						@Override
						public void onPlaying() {
							setState(STATE_PLAYING);
						}

						@Override
						public void onPlayProgress(int progress) {
							mCusImage.setupprogress(progress);
						}

						@Override
						public void onError(String eror) {
							Toast toast = Toast.makeText(getContext(), eror, Toast.LENGTH_LONG);
							toast.show();
						}
					});
			// The switcher gets RECORDER_ICON_ID so onClick routes it to the recorder panel. It
			// starts visible with send hidden, matching the watcher's empty-text case.
			recoderSwitcher = new ImageView(context);
			recoderSwitcher.setId(RECORDER_ICON_ID);
			recoderSwitcher.setImageResource(R.drawable.icon_speaker);
			recoderSwitcher.setOnClickListener(this);
			msgActionContainer.addView(recoderSwitcher,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			recoderSwitcher.setVisibility(View.VISIBLE);
			send.setVisibility(View.GONE);
		}
	}

	// 设置媒体key值
	public void setMediaList(List<InsertMediaLayout.MediaType> typeList) {
		// null is ignored. The entries are copied into typelist, so later changes to the caller's
		// list have no effect. Call after initViews, since initMediaList uses ivLeft2 and
		// mediaContainer.
		if (null != typeList) {
			typelist.clear();
			typelist.addAll(typeList);
			initMediaList(getContext());
		}
	}

	public void initMediaList(Context context) {
		// With exactly one type, ivLeft2 shows that type's icon and a tap goes straight to
		// moreClickListener, replacing the onClick routing, so no panel opens. Any other count,
		// zero included, builds the insert panel once and afterwards only updates its list.
		if (typelist.size() == 1) {
			ivLeft2.setImageResource(typelist.get(0).getResId());
			ivLeft2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (moreClickListener != null) {
						moreClickListener.onClick(v);
					}
				}
			});
		} else {
			if (insertMediaLayout == null) {
				insertMediaLayout = new InsertMediaLayout(context, typelist);
				insertMediaLayout
						.setOnItemClickListener(new InsertMediaLayout.OnItemClickListener() {
							@Override
							public void onMediaClick(InsertMediaLayout.MediaType type) {
								// Passes the chosen type's resource id and the text field so the
								// host can insert into it.
								if (listener != null) {
									listener.onClick(type.getResId(), input);
								}
							}
						});
				mediaContainer.addView(insertMediaLayout,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
			} else {
				insertMediaLayout.setMediaList(typelist);
			}
		}
		singleInsertMedia = typelist.size() == 1;
	}

	@Override
	public void onClick(View v) {
		// Panel buttons toggle through SET_STATUS; the others notify their listener if one is set
		// and do nothing otherwise.
		switch (v.getId()) {
		case RECORDER_ICON_ID:
			SET_STATUS(STATUS_RECODER_LAYOUT);
			break;
		case MEDIA_ICON_ID:
			SET_STATUS(STATUS_INSERT_MEDIA_LAYOUT);
			break;
		case R.id.msg:
			if (msgClickListener != null) {
				msgClickListener.onMsgClick(v);
			}
			break;
		case R.id.share_lo:
			if (shareClickListener != null) {
				shareClickListener.onShare(v);
			}
			break;
		case INPUT_ICON_ID:
			SET_STATUS(STATUS_KEYBOARD_LAYOUT);
			break;
		// The listener hears the tap before the panel toggles.
		case EMOTION_ICON_ID:
			if (emotionClickListener != null) {
				emotionClickListener.onEmotionClick(v);
			}
			SET_STATUS(STATUS_EMOTION_LAYOUT);
			break;
		case SEND_ICON_ID:
			if (null != senderListener) {
				// Passes the live insertSet, not a copy.
				senderListener.onSend(send, input, insertSet);
			}
			break;
		case R.id.zan:
			if (priseClickListener != null) {
				// The count view is passed so the host can update it.
				priseClickListener.onPrise(v, mZanNum);
			}
			break;
		default:
			break;
		}
	}

	public View getInputView() {
		return inputView;
	}

	public View getFakeInputView() {
		return mFakeInput;
	}

	public View getTrueInputView() {
		return mTrueInput;
	}

	/**
	 * Checks only the shared container, so it is true whichever panel is open.
	 */
	public boolean isMediaVisiable() {
		return mediaContainer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Only hides the keyboard; panel and editor visibility are left as they are.
	 */
	public void showFakeInput() {
		hideSoftInput();
	}

	public void showTrueInput() {
		// 输入法弹出，真实输入框完全展示
		mTrueInput.setVisibility(View.VISIBLE);
		showSoftInput();
	}

	public EmotionsLayout getEmotionView() {
		return emotionsLayout;
	}

	/**
	 * Both start at 1 and are overwritten by the first-layout listener in initViews.
	 */
	int mFakeInputHeight = 1;

	int mTrueInputHeight = 1;

	/**
	 * Each panel mode is a toggle. If mediaContainer is open with that panel showing, the
	 * container closes and the keyboard returns. Otherwise that panel is shown, the others are
	 * hidden, the active button gets the keyboard icon, the container opens and the keyboard is
	 * hidden. Keyboard mode always closes the container. With the recorder on, an empty field
	 * shows the speaker switcher and a non-empty one shows send.
	 */
	private void SET_STATUS(final int status) {
		switch (status) {
		// Example: emoji tapped with the container closed gives emoji panel visible, insert and
		// recorder panels hidden, ivLeft1 showing the keyboard icon, the container shown at once
		// and the keyboard hidden. A second tap closes the container, restores the icon and shows
		// the keyboard.
		case STATUS_EMOTION_LAYOUT:
			// 媒体布局和表情布局都处于显示状态时，收起媒体布局并弹出键盘
			if (mediaContainer.getVisibility() == View.VISIBLE
					&& emotionsLayout != null
					&& emotionsLayout.getVisibility() == View.VISIBLE) {
				mediaContainer.setVisibility(View.GONE);
				ivLeft1.setImageResource(R.drawable.icon_biaoqing);
				showSoftInput();
			} else {
				ivLeft1.setImageResource(R.drawable.icon_wo_keyboard);
				if (emotionsLayout != null
						&& emotionsLayout.getVisibility() == View.GONE) {
					// 显示emotionLayout
					emotionsLayout.setVisibility(View.VISIBLE);
				}
				if (!singleInsertMedia) {
					// 设置插入图片的image为按钮
					ivLeft2.setImageResource(R.drawable.icon_wo_more);
				}
				if (insertMediaLayout != null
						&& insertMediaLayout.getVisibility() == View.VISIBLE) {
					// 隐藏inserMediaLayout
					insertMediaLayout.setVisibility(View.GONE);
				}
				if (recoderContainer != null
						&& recoderContainer.getVisibility() == View.VISIBLE) {
					// 隐藏语音布局
					recoderContainer.setVisibility(View.GONE);
				}
				// recoderSwitcher is used without a null check here; enableRecoder being true is
				// taken to mean initRecordLayout has run.
				if (enableRecoder
						&& StringUtils.isEmpty(input.getText().toString())) {
					recoderSwitcher.setImageResource(R.drawable.icon_speaker);
					recoderSwitcher.setVisibility(View.VISIBLE);
					send.setVisibility(View.GONE);
				} else if (enableRecoder) {
					recoderSwitcher.setVisibility(View.GONE);
					send.setVisibility(View.VISIBLE);
				}
				if (input.getVisibility() == View.GONE) {
					input.setVisibility(View.VISIBLE);
				}
				if (mediaContainer.getVisibility() == View.GONE) {
					mediaContainer.setVisibility(View.VISIBLE);
				}
				hideSoftInput();
			}
			break;
		case STATUS_INSERT_MEDIA_LAYOUT:
			if (mediaContainer.getVisibility() == View.VISIBLE
					&& insertMediaLayout != null
					&& insertMediaLayout.getVisibility() == View.VISIBLE) {
				mediaContainer.setVisibility(View.GONE);
				ivLeft2.setImageResource(R.drawable.icon_wo_more);
				showSoftInput();
			} else {
				ivLeft1.setImageResource(R.drawable.icon_biaoqing);
				if (emotionsLayout != null
						&& emotionsLayout.getVisibility() == View.VISIBLE) {
					emotionsLayout.setVisibility(View.GONE);
				}
				if (!singleInsertMedia) {
					ivLeft2.setImageResource(R.drawable.icon_wo_keyboard);
					if (insertMediaLayout != null
							&& insertMediaLayout.getVisibility() == View.GONE) {
						insertMediaLayout.setVisibility(View.VISIBLE);
					}
				}
				if (recoderContainer != null
						&& recoderContainer.getVisibility() == View.VISIBLE) {
					recoderContainer.setVisibility(View.GONE);
				}
				if (enableRecoder
						&& StringUtils.isEmpty(input.getText().toString())) {
					recoderSwitcher.setImageResource(R.drawable.icon_speaker);
					recoderSwitcher.setVisibility(View.VISIBLE);
					send.setVisibility(View.GONE);
				} else if (enableRecoder) {
					recoderSwitcher.setVisibility(View.GONE);
					send.setVisibility(View.VISIBLE);
				}
				if (input.getVisibility() == View.GONE) {
					input.setVisibility(View.VISIBLE);
				}
				if (mediaContainer.getVisibility() == View.GONE) {
					// Unlike emoji mode, the container is revealed 100 ms later on a Handler tied
					// to the calling thread's looper, while hideSoftInput below runs right away.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mediaContainer.setVisibility(View.VISIBLE);
							mediaContainer.requestLayout();
						}
					}, 100);
				}
				hideSoftInput();
			}
			break;
		case STATUS_RECODER_LAYOUT:
			if (mediaContainer.getVisibility() == View.VISIBLE
					&& recoderContainer != null
					&& recoderContainer.getVisibility() == View.VISIBLE) {
				// Leaving recorder mode restores the speaker icon and hides send whatever the
				// field holds, then focuses the field and raises the keyboard.
				mediaContainer.setVisibility(View.GONE);
				recoderSwitcher.setImageResource(R.drawable.icon_speaker);
				recoderSwitcher.setVisibility(View.VISIBLE);
				send.setVisibility(View.GONE);
				input.setVisibility(View.VISIBLE);
				input.requestFocus();
				showSoftInput();
			} else {
				ivLeft1.setImageResource(R.drawable.icon_biaoqing);
				if (emotionsLayout != null
						&& emotionsLayout.getVisibility() == View.VISIBLE) {
					emotionsLayout.setVisibility(View.GONE);
				}
				if (!singleInsertMedia) {
					ivLeft2.setImageResource(R.drawable.icon_wo_more);
				}
				if (insertMediaLayout != null
						&& insertMediaLayout.getVisibility() == View.VISIBLE) {
					insertMediaLayout.setVisibility(View.GONE);
				}
				if (recoderContainer != null
						&& recoderContainer.getVisibility() == View.GONE) {
					recoderContainer.setVisibility(View.VISIBLE);
				}
				// The switcher shows the keyboard icon while the recorder panel is open, so
				// tapping it again takes the first branch.
				if (null != recoderSwitcher) {
					recoderSwitcher.setImageResource(R.drawable.icon_wo_keyboard);
				}
				if (input.getVisibility() == View.GONE) {
					input.setVisibility(View.VISIBLE);
				}
				if (mediaContainer.getVisibility() == View.GONE) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mediaContainer.setVisibility(View.VISIBLE);
							mediaContainer.requestLayout();
						}
					}, 100);
				}
				hideSoftInput();
			}
			break;
		case STATUS_KEYBOARD_LAYOUT:
			// Keyboard mode never opens a panel; it only closes the container and resets the icons
			// before focusing the field.
			if (mediaContainer.getVisibility() == View.VISIBLE) {
				mediaContainer.setVisibility(View.GONE);
			}
			ivLeft1.setImageResource(R.drawable.icon_biaoqing);
			if (!singleInsertMedia) {
				ivLeft2.setImageResource(R.drawable.icon_wo_more);
			}
			if (enableRecoder
					&& StringUtils.isEmpty(input.getText().toString())) {
				recoderSwitcher.setImageResource(R.drawable.icon_speaker);
				recoderSwitcher.setVisibility(View.VISIBLE);
				send.setVisibility(View.GONE);
			} else if (enableRecoder) {
				recoderSwitcher.setVisibility(View.GONE);
				send.setVisibility(View.VISIBLE);
			}
			if (input.getVisibility() == View.GONE) {
				input.setVisibility(View.VISIBLE);
			}
			input.requestFocus();
			showSoftInput();
			break;
		default:
			break;
		}

	}

	private void showEmotionLayout() {
		if (mediaContainer.getVisibility() == View.VISIBLE
				&& emotionsLayout != null
				&& emotionsLayout.getVisibility() == View.VISIBLE) {
			mediaContainer.setVisibility(View.GONE);
			ivLeft1.setImageResource(R.drawable.icon_biaoqing);
			ivLeft2.setImageResource(R.drawable.icon_wo_more);
		} else {
			if (emotionsLayout != null
					&& emotionsLayout.getVisibility() == View.GONE) {
				// 显示emotionLayout
				emotionsLayout.setVisibility(View.VISIBLE);
			}
			if (insertMediaLayout != null
					&& insertMediaLayout.getVisibility() == View.VISIBLE) {
				// 隐藏inserMediaLayout
				insertMediaLayout.setVisibility(View.GONE);
			}
			if (recoderContainer != null
					&& recoderContainer.getVisibility() == View.VISIBLE) {
				// 隐藏语音布局
				recoderContainer.setVisibility(View.GONE);
			}
			if (input.getVisibility() == View.GONE) {
				input.setVisibility(View.VISIBLE);
			}
			if (enableRecoder
					&& StringUtils.isEmpty(input.getText().toString())) {
				recoderSwitcher.setImageResource(R.drawable.icon_speaker);
				recoderSwitcher.setVisibility(View.VISIBLE);
				send.setVisibility(View.GONE);
			}
			ivLeft1.setImageResource(R.drawable.icon_wo_keyboard);
			ivLeft2.setImageResource(R.drawable.icon_wo_more);
			if (mediaContainer.getVisibility() == View.GONE) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mediaContainer.setVisibility(View.VISIBLE);
					}
				}, 100);
			}
		}
		hideSoftInput();
	}

	/**
	 * The call is skipped when the input method manager is not active.
	 */
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// Uses input's window token, so input must be attached to a window; HIDE_NOT_ALWAYS
			// leaves open a keyboard that was shown with SHOW_FORCED.
			imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The input method shows only for a focused view, which is why SET_STATUS and the reply
		// handler request focus before calling this.
		imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
	}

	public void setOnMsgClickListener(OnMsgClickListener msgClickListener) {
		this.msgClickListener = msgClickListener;
	}

	public void setOnEmotionClickListener(
			OnEmotionClickListener emotionClickListener) {
		this.emotionClickListener = emotionClickListener;
	}

	public void setOnPriseClickListener(OnShareClickListener shareClickListener) {
		this.shareClickListener = shareClickListener;
	}

	public void setOnShareClickListener(OnPriseClickListener priseClickListener) {
		this.priseClickListener = priseClickListener;
	}

	/**
	 * Used by the multi-type insert panel; with a single media type, moreClickListener is called
	 * instead.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setOnSenderClickListener(OnSenderClickListener senderListener) {
		this.senderListener = senderListener;
	}

	public void setOnItemInsertDoneListener(
			OnItemInsertDoneListener insertDoneListener) {
		this.insertDoneListener = insertDoneListener;
	}

	public OnItemInsertDoneListener getOnItemInsertDoneListener() {
		return insertDoneListener;
	}

	public void setOnRecoderSenderClickListener(
			OnRecoderSenderClickListener senderLinstener) {
		this.recoderSenderListener = senderLinstener;
	}

	public void setOnMoreClickListener(OnMoreClickListener listener) {
		moreClickListener = listener;
	}

	// 表情按钮被点击监听器
	public interface OnEmotionClickListener {
		void onEmotionClick(View view);
	}

	// 评论按钮被点击监听者
	public interface OnMsgClickListener {
		void onMsgClick(View view);
	}

	// 赞按钮被点击监听器
	public interface OnPriseClickListener {
		void onPrise(View view, TextView viewID);
	}

	// 转发按钮被点击监听器
	public interface OnShareClickListener {
		void onShare(View view);
	}

	// 插入图片监听器
	public interface OnItemClickListener {
		void onClick(int resID, EditText input);
	}

	public interface OnSenderClickListener {
		/**
		 * set is the layout's own insertSet, not a copy.
		 */
		void onSend(View view, EditText input, Set<InsertDataBean> set);
	}

	public interface OnMoreClickListener {
		void onClick(View v);
	}

	// 插入item之后回调
	public interface OnItemInsertDoneListener {
	}

	public interface OnRecoderSenderClickListener {
		void onSend(String path, int len);
	}

	/**
	 * getShowView supplies the compact bar and getViewHeight its height in pixels for the layout
	 * params; a null view falls back to the bundled bar.
	 */
	public interface FakeViewCallback {

		public int getViewHeight();

		public View getShowView();

	}

	public EditText getEditText() {
		return input;
	}

	/**
	 * Closes the keyboard and any panel but leaves the button icons unchanged; resetInputView also
	 * resets them.
	 */
	public void hide() {
		hideSoftInput();
		if (mediaContainer.getVisibility() == View.VISIBLE) {
			mediaContainer.setVisibility(View.GONE);
		}
	}

	public void addInsertData(InsertDataBean bean) {
		insertSet.add(bean);
	}

	public void clearInsertData() {
		insertSet.clear();
	}

	/**
	 * setText(null) fires the text watcher, which disables send and, with the recorder on, brings
	 * the switcher back. The hint is removed too.
	 */
	public void clearInput() {
		input.setText(null);
		input.setHint(null);
		clearInsertData();
	}

	/**
	 * Returns to a closed editor with default icons. It always ends with send visible and the
	 * switcher hidden, even when the field is empty and the recorder is on; the next keyboard or
	 * panel switch reapplies the empty-text rule.
	 */
	public void resetInputView() {
		mediaContainer.setVisibility(View.GONE);
		if (ivLeft1.getVisibility() == View.VISIBLE) {
			ivLeft1.setImageResource(R.drawable.icon_biaoqing);
		}
		if (!singleInsertMedia && ivLeft2.getVisibility() == View.VISIBLE) {
			ivLeft2.setImageResource(R.drawable.icon_wo_more);
		}
		if (input.getVisibility() == View.GONE) {
			input.setVisibility(View.VISIBLE);
		}
		if (enableRecoder && recoderSwitcher != null) {
			recoderSwitcher.setVisibility(View.GONE);
		}
		if (send.getVisibility() == View.GONE) {
			send.setVisibility(View.VISIBLE);
		}
		hideSoftInput();
	}

	/**
	 * Returns the field itself, so changes made by the caller change what the next send receives.
	 */
	public Set<InsertDataBean> getInsertDataSet() {
		return insertSet;
	}

	/**
	 * Triggers send's click listener, so the call goes through onClick's send case.
	 */
	public void doSend() {
		send.performClick();
	}

	/**
	 * Advances the recorder by the current state: idle starts recording and moves to
	 * PRE_RECORDING, recording stops, finished plays, and playing stops playback. PRE_RECORDING
	 * does nothing, so a tap before the recorder confirms the start is ignored.
	 */
	private void clickMain() {
		if (state == STATE_IDLE) {// 开始录音
			mSoundRecorder.startRecording();
			setState(STATE_PRE_RECORDING);
		} else if (state == STATE_RECORDING) {// 录音完成
			mSoundRecorder.stopRecord();
		} else if (state == STATE_FINISH) {// 播放
			mSoundRecorder.playRecording();
		} else if (state == STATE_PLAYING) {
			mSoundRecorder.stopPlaying();
		}
	}

	/**
	 * Stores the state and updates the panel views to match, so it needs the views built by
	 * initRecordLayout. PRE_RECORDING changes nothing on screen, and RECORDING keeps the hint text
	 * from before.
	 */
	public void setState(int state) {
		this.state = state;
		switch (state) {
		case STATE_IDLE:
			mTvTime.setText("");
			mVUMeterViewL.setVisibility(View.GONE);
			mVUMeterViewR.setVisibility(View.GONE);
			mVAction.setVisibility(View.GONE);
			mCusImage.setupprogress(0);
			mCusImage.setPressed(false);
			mCusImage.setBackgroundResource(R.drawable.record_start_button);
			mMediaTip.setVisibility(View.VISIBLE);
			mMediaTip.setText("按住说话");
			break;
		case STATE_RECORDING:
			mVUMeterViewL.setVisibility(View.VISIBLE);
			mVUMeterViewR.setVisibility(View.VISIBLE);
			mVAction.setVisibility(View.GONE);

			mCusImage.setupprogress(0);
			break;
		case STATE_FINISH:
			// FINISH shows the full recorded length and the cancel/send bar, and turns the record
			// button into a play button.
			mTvTime.setText(getContext().getString(R.string.timer_format,
					mSoundRecorder.getTimeLength()));
			mVUMeterViewL.setVisibility(View.GONE);
			mVUMeterViewR.setVisibility(View.GONE);
			mVAction.setVisibility(View.VISIBLE);
			mMediaTip.setVisibility(View.VISIBLE);
			mMediaTip.setText("点击试听");
			mCusImage.setupprogress(0);
			mCusImage.setBackgroundResource(R.drawable.record_play);
			break;
		case STATE_PRE_RECORDING:

			break;
		case STATE_PLAYING:
			mCusImage.setupprogress(0);
			mCusImage.setBackgroundResource(R.drawable.recording_bg);
			mMediaTip.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Releases the recorder if initRecordLayout created one; no other view state is touched.
	 */
	public void destory() {
		if (null != mSoundRecorder) {
			mSoundRecorder.onDestroy();
		}
	}

	/**
	 * Down and move pass through. Any other action (up, cancel and the rest) while recording or
	 * about to record stops the recorder and returns true without dispatching to children, so the
	 * record button never sees the release. Example: long-press the button, hold, then lift; the
	 * lift stops recording and onFinish either discards the take or moves to FINISH.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			// 手指抬起或取消时结束正在进行的录音
			if (state == STATE_PRE_RECORDING || state == STATE_RECORDING) {
				Logger2.info("", "停止录音");
				mSoundRecorder.stopRecord();
				return ret;
			}
			break;
		}

		ret = super.dispatchTouchEvent(ev);
		return ret;
	}

	/**
	 * Stops recording and playback and deletes the file; used by the cancel button and the
	 * too-short path. It calls no setState, so the view state changes only through the recorder's
	 * callbacks.
	 */
	private void clickCancel() {
		mSoundRecorder.stopRecord();
		mSoundRecorder.stopPlaying();
		mSoundRecorder.deleteRecord();
	}

	public View getSenderView() {
		return send;
	}

	/**
	 * Public entry to keyboard mode.
	 */
	public void showKeyboard() {
		SET_STATUS(STATUS_KEYBOARD_LAYOUT);
	}

	/**
	 * Mirrors the listener given to setOnClickListener; a non-null one makes onInterceptTouchEvent
	 * take every touch.
	 */
	private OnClickListener clickListener;

	/**
	 * With a click listener set, the whole layout acts as one button, and children, including the
	 * text field, receive no touches. Setting null restores normal dispatch.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (clickListener == null) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return true;
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		clickListener = l;
	}

	/**
	 * Animates v from zero height up to a computed target, then leaves it at WRAP_CONTENT once the
	 * animation completes. The duration is the target in dp, as milliseconds: for example, 300 px
	 * at density 3.0 gives 100 ms.
	 */
	public void expand(final View v) {
		v.measure(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		final int targtetHeight = v.getMeasuredHeight() * 2;
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				v.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT
						: (int) (targtetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// Expansion speed of 1dp/ms
		animation.setDuration((int) (targtetHeight / v.getContext().getResources()
				.getDisplayMetrics().density));
		v.startAnimation(animation);
	}

	/**
	 * Shrinks v linearly from its current measured height and sets it GONE at the end. For
	 * example, 240 px at density 2.0 runs 120 ms, and halfway through the height is 240 - 120 =
	 * 120 px.
	 */
	public void collapse(final View v) {
		final int initialHeight = v.getMeasuredHeight();

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// Collapse speed of 1dp/ms
		animation.setDuration((int) (initialHeight / v.getContext().getResources()
				.getDisplayMetrics().density));
		v.startAnimation(animation);
	}

	public View getFakeView() {

		return null;
	}

}
