/*
 * A chat-style input bar: a vertical layout with a divider, a row holding the emotion icon, the
 * media icon, the text field and a slot shared by the send button and the voice-recorder switch,
 * and a hidden panel container below. The emotion grid, the insert-media grid and, when enabled,
 * the recorder panel all live in that container. Clicks on the row are routed by view id through
 * onClick to SET_STATUS, which picks the panel to show, swaps the icons and hides or shows the
 * soft keyboard. The recorder panel runs a small state machine in the state field: SoundRecorder
 * callbacks call setState, taps and long presses call clickMain, and dispatchTouchEvent stops a
 * recording when the finger lifts. Items added with addInsertData go into insertSet, which is
 * handed to the send listener with the text field.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.Attrs;
import unnamed.InsertDataBean;
import unnamed.Logger2;
import unnamed.SoundRecorder;

public class MultiMediaInputLayout extends LinearLayout implements View.OnClickListener {
    /**
     * View ids given to the row's children so onClick can switch on v.getId(); they must stay
     * distinct from each other and from RECORDER_TOP_CONTAINER (11000).
     */
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private static final int EMOTION_ICON_ID = 10001;
    private static final int MEDIA_ICON_ID = 10002;
    private static final int INPUT_ICON_ID = 10003;
    @SuppressWarnings("FieldCanBeLocal")
    private static final int SEND_ICON_ID = 10004;
    @SuppressWarnings("FieldCanBeLocal")
    private static final int RECORDER_ICON_ID = 10005;

    private ImageView ivLeft1;
    private ImageView ivLeft2;
    private MyTouchEditText input;
    private FrameLayout mediaContainer;
    private FrameLayout msgActionContainer;
    private TextView send;
    private OnItemClickListener listener;
    private InsertMediaLayout insertMediaLayout;
    private EmotionsLayout emotionsLayout;
    private OnSenderClickListener senderListener;
    /**
     * Pixel sizes computed once in initViews from dip values through CommonUtils.dipToPixels, so
     * margins and paddings scale with screen density.
     */
    private int space_10;
    private int space_13;
    private int space_2;
    private int space_15;
    private int space_5;
    private int space_3;
    private int space_20;
    private int space_60;
    private int space_34;
    private int space_105;
    private int space_6;
    private int space_32;
    private int space_1;

    /**
     * Feature flags read by initViews: enableEmotion and enableMedia decide whether the two left
     * icons are shown, and enableRecoder decides whether the recorder panel is built and whether
     * an empty text field shows the recorder switch instead of the send button.
     */
    private boolean enableEmotion = true;
    private boolean enableMedia = true;
    private boolean enableRecoder = false;

    /**
     * Only copied into setClickable by the two setters; the field defaults are not applied at
     * construction, and setOnClickListener in initViews makes both icons clickable regardless.
     */
    private boolean clickableEmotion = true;
    private boolean clickableMedia = false;
    /**
     * The layout's own copy of the media types; when it holds exactly one entry, initMediaList
     * switches the media icon into single-item mode.
     */
    private List<InsertMediaLayout.MediaType> typelist = new ArrayList<InsertMediaLayout.MediaType>();
    /**
     * A HashSet, so items that are equal by equals/hashCode are kept once; the same instance goes
     * to the send listener and is returned by getInsertDataSet.
     */
    private Set<InsertDataBean> insertSet = new HashSet<InsertDataBean>();

    //插入面板状态
    public static final int STATUS_EMOTION_LAYOUT = 1;
    public static final int STATUS_INSERT_MEDIA_LAYOUT = 2;
    public static final int STATUS_RECODER_LAYOUT = 3;
    public static final int STATUS_KEYBOARD_LAYOUT = 4;

    private OnItemInsertDoneListener insertDoneListener;

    /**
     * Set at the end of initMediaList; while true the media icon keeps the single media type's
     * image and SET_STATUS leaves it alone.
     */
    private boolean singleInsertMedia = false;  //单独插入一个模块

    /**
     * Receives the resource id of the media type tapped in the insert-media grid together with the
     * text field.
     */
    public interface OnItemClickListener {
        void onClick(int resId, EditText input);
    }

    public interface OnMoreClickListener {
        void onClick(View v);
    }

    /**
     * Receives the send button, the text field and the live insert set; the layout does not clear
     * either one after calling it.
     */
    public interface OnSenderClickListener {
        void onSend(View sendBtn, EditText input, Set<InsertDataBean> set);
    }

    /**
     * Receives the recording's file path and SoundRecorder.getTimeLength() when Send is tapped in
     * the recorder panel.
     */
    public interface OnRecoderSenderClickListener {
        void onSend(String path, int mins);
    }

    /**
     * Declares no methods; the layout only stores it and returns it from the getter.
     */
    public interface OnItemInsertDoneListener {
    }

    public MultiMediaInputLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Styleable indices 0, 1 and 2 supply the emotion, media and recorder flags, defaulting to
     * true, true and false. They are read before initViews because initViews uses them to build
     * the recorder panel and to hide icons.
     */
    public MultiMediaInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                Attrs.Styleable.MultiMediaInputLayout);
        enableEmotion = typedArray.getBoolean(0, true);
        enableMedia = typedArray.getBoolean(1, true);
        enableRecoder = typedArray.getBoolean(2, false);
        typedArray.recycle();

        initViews(context);
    }

    /**
     * Only false has a visible effect; passing true stores the flag but does not show an icon that
     * was already hidden.
     */
    public void setEmotionEnable(boolean enable) {
        enableEmotion = enable;
        if (!enableEmotion)
            ivLeft1.setVisibility(View.GONE);
    }

    public void setEmotionClickable(boolean enable) {
        this.clickableEmotion = enable;
        if (!clickableEmotion)
            ivLeft1.setClickable(false);
        else
            ivLeft1.setClickable(true);
    }

    public void setMediaClickable(boolean enable) {
        this.clickableMedia = enable;
        if (!clickableMedia)
            ivLeft2.setClickable(false);
        else
            ivLeft2.setClickable(true);
    }

    public void setMediaEnable(boolean enable) {
        enableMedia = enable;
        if (!enableMedia)
            ivLeft2.setVisibility(View.GONE);
    }

    /**
     * Calling this with true builds the recorder panel, which relies on mediaContainer and
     * msgActionContainer from initViews; a second call is harmless because initRecordLayout
     * returns early once the panel exists. Passing false only clears the flag.
     */
    public void setRecoderEnable(boolean enable) {
        enableRecoder = enable;
        if (enableRecoder) {
            initRecordLayout(getContext());
        }
    }

    /**
     * Builds the whole view tree in order: divider, the input row, then mediaContainer.
     * initMediaList runs before the emotion grid is added, so the insert-media grid sits beneath
     * it in the FrameLayout; at this point typelist is empty, so that grid starts with no items.
     */
    private void initViews(Context context) {
        space_10 = CommonUtils.dipToPixels(context, 10);
        space_13 = CommonUtils.dipToPixels(context, 13);
        space_2 = CommonUtils.dipToPixels(context, 2);
        space_15 = CommonUtils.dipToPixels(context, 15);
        space_5 = CommonUtils.dipToPixels(context, 5);
        space_3 = CommonUtils.dipToPixels(context, 3);
        space_20 = CommonUtils.dipToPixels(context, 20);
        space_60 = CommonUtils.dipToPixels(context, 60);
        space_34 = CommonUtils.dipToPixels(context, 34);
        space_105 = CommonUtils.dipToPixels(context, 105);
        // space_6 is computed from 7 dip, not 6.
        space_6 = CommonUtils.dipToPixels(context, 7);
        space_32 = CommonUtils.dipToPixels(context, 32);
        space_1 = CommonUtils.dipToPixels(context, 1);

        setOrientation(LinearLayout.VERTICAL);

        // The divider is 1 raw pixel high, not 1 dip.
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.divider_2));
        addView(divider, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.background_f0f0f0));
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setPadding(space_10, space_6, space_10, space_6);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);

        ivLeft1 = new ImageView(context);
        ivLeft1.setId(EMOTION_ICON_ID);
        ivLeft1.setImageResource(R.drawable.icon_biaoqing);
        ivLeft1.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = space_13;
        layoutParams.bottomMargin = space_3;
        layoutParams.gravity = Gravity.BOTTOM;
        bottomLayout.addView(ivLeft1, layoutParams);

        ivLeft2 = new ImageView(context);
        ivLeft2.setId(MEDIA_ICON_ID);
        ivLeft2.setImageResource(R.drawable.icon_wo_more);
        ivLeft2.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.BOTTOM;
        layoutParams2.rightMargin = space_13;
        layoutParams2.bottomMargin = space_3;
        bottomLayout.addView(ivLeft2, layoutParams2);

        // The text field grows with its content between 34 dip and 105 dip, and it takes whatever
        // width the icons and the send slot leave through weight 1 below.
        FrameLayout inputLayout = new FrameLayout(context);
        input = new MyTouchEditText(context);
        input.setId(INPUT_ICON_ID);
        input.setTextColor(context.getResources().getColor(R.color.font_727272));
        input.setHintTextColor(context.getResources().getColor(R.color.font_b2b2b2));
        input.setBackgroundResource(R.drawable.shape_round_corner_white_stroke);
        input.setPadding(space_5, space_3, space_5, space_3);
        input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        input.setMinHeight(space_34);
        input.setMaxHeight(space_105);
        // Touching the text field always switches to keyboard mode, which closes any open panel
        // and brings up the soft keyboard.
        input.setCustomTouchListener(new MyTouchEditText.OnTouchListener() {
            @Override
            public void onTouch() {
                SET_STATUS(STATUS_KEYBOARD_LAYOUT);
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // Keeps the send slot in step with the text. Typing "a" in recorder mode hides the
            // recorder switch and shows an enabled send button; deleting back to "" disables send
            // and, with the recorder on, swaps the switch back in. Without the recorder the
            // disabled send button stays visible. recoderSwitcher is null until the recorder panel
            // is built, hence the checks.
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    send.setEnabled(false);
                    if (enableRecoder) {
                        if (recoderSwitcher != null) {
                            if (recoderSwitcher.getVisibility() == View.GONE)
                                recoderSwitcher.setVisibility(View.VISIBLE);
                        }
                        send.setVisibility(View.GONE);
                    } else {
                        if (recoderSwitcher != null) {
                            if (recoderSwitcher.getVisibility() == View.VISIBLE)
                                recoderSwitcher.setVisibility(View.GONE);
                        }
                        send.setVisibility(View.VISIBLE);
                    }
                } else {
                    send.setEnabled(true);
                    if (recoderSwitcher != null) {
                        if (recoderSwitcher.getVisibility() == View.VISIBLE)
                            recoderSwitcher.setVisibility(View.GONE);
                    }
                    send.setVisibility(View.VISIBLE);
                }
            }
        });
        inputLayout.addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputParams.rightMargin = space_13;
        inputParams.weight = 1;
        bottomLayout.addView(inputLayout, inputParams);

        // A FrameLayout, so the send button and the recorder switch occupy the same spot; the text
        // watcher and SET_STATUS keep exactly one of them visible when the recorder is on.
        msgActionContainer = new FrameLayout(context);
        send = new TextView(context);
        send.setId(SEND_ICON_ID);
        send.setBackgroundResource(R.drawable.round_corner_rect_bg_db7c7b);
        send.setText("发送");
        send.setPadding(space_15, space_6, space_15, space_6);
        send.setTextColor(context.getResources().getColorStateList(R.drawable.selector_button_send));
        send.setOnClickListener(this);
        // Starts disabled because the text field starts empty, matching the empty branch of the
        // text watcher.
        send.setEnabled(false);
        send.setGravity(Gravity.CENTER);
        send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        msgActionContainer.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams msgAParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        msgAParam.gravity = Gravity.BOTTOM;
        bottomLayout.addView(msgActionContainer, msgAParam);
        addView(bottomLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Starts hidden; SET_STATUS shows it with a delay, and hide and resetInputView hide it
        // again.
        mediaContainer = new FrameLayout(context);
        mediaContainer.setVisibility(View.GONE);
        mediaContainer.setBackgroundColor(context.getResources().getColor(R.color.background_f0f0f0));
        initMediaList(context);
        emotionsLayout = new EmotionsLayout(context);
        emotionsLayout.setOnItemClickListener(new EmotionsLayout.OnItemClickListener() {
            @Override
            public void onEmotionClick(String eName) {
                // An unknown name gives a null bean and the tap is ignored.
                HtmlUtils.EmoBean emotion = HtmlUtils.getEmotionResId(eName);
                if (emotion!=null) {
                    ImageSpan imageSpan = new ImageSpan(getContext(),
                            HtmlUtils.getEmotionResId(eName).getResId());
                    String emoText = emotion.geteName();
                    // The emotion's name becomes the text and an ImageSpan covers all of it, so
                    // the field stores the name while drawing the image. It is inserted at the
                    // selection start, so it lands at the cursor instead of being appended.
                    SpannableString spannableString = new SpannableString(emoText);
                    spannableString.setSpan(imageSpan, 0, emoText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int index = input.getSelectionStart(); // 获取光标所在位置
                    Editable edit = input.getText(); // 获取EditText的文字
                    edit.insert(index, spannableString); // 将表情插入
                }
            }
        });
        mediaContainer.addView(emotionsLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mediaContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Builds the recorder panel only when the attribute enabled it; otherwise
        // setRecoderEnable(true) builds it later.
        if (enableRecoder)
            initRecordLayout(context);

        if (!enableEmotion) {
            ivLeft1.setVisibility(View.GONE);
            emotionsLayout.setVisibility(View.GONE);
        }
        if (!enableMedia) {
            ivLeft2.setVisibility(View.GONE);
            mediaContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Recorder panel widgets and recorder, all null until initRecordLayout runs. setState,
     * clickMain and clickCancel use them without null checks, so they depend on the panel having
     * been built.
     */
    private RelativeLayout recoderContainer;
    private TextView mTvTime;
    private VUMeterView mVUMeterViewL;
    private VUMeterView mVUMeterViewR;
    private TextView mMediaTip;
    private CusImage mCusImage;
    private LinearLayout mVAction;
    private SoundRecorder mSoundRecorder;
    private int maxTime;
    private ImageView recoderSwitcher;

    /**
     * States of the recorder panel held in state. PRE_RECORDING is set by clickMain right after
     * startRecording and stays until the recorder's onStartRecording callback moves to RECORDING.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_FINISH = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PRE_RECORDING = 4;

    private static final int VUM_MAX_NUM = 7;

    /**
     * Id of the panel's top column, used by the ALIGN_BOTTOM rule that places the Cancel/Send row.
     */
    private static final int RECORDER_TOP_CONTAINER = 11000;

    /**
     * Builds the recorder panel once; the null check on recoderContainer makes repeated calls
     * no-ops. It lays out the timer between two level meters, a hint line and the round record
     * button, overlays a Cancel/Send row hidden except in STATE_FINISH, adds all of it to
     * mediaContainer, creates the SoundRecorder, wires its callbacks, then puts the recorder
     * switch into the send slot in place of send.
     */
    public void initRecordLayout(Context context) {
        if (recoderContainer == null) {
            recoderContainer = new RelativeLayout(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setId(RECORDER_TOP_CONTAINER);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout tvAndVisualLayout = new LinearLayout(context);
            tvAndVisualLayout.setOrientation(LinearLayout.HORIZONTAL);
            mVUMeterViewL = new VUMeterView(context, false, VUM_MAX_NUM, -1, 0xffde3031);
            mVUMeterViewL.setGravity(Gravity.BOTTOM);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = space_20;
            tvAndVisualLayout.addView(mVUMeterViewL, params);

            mTvTime = new TextView(context);
            mTvTime.setTextColor(context.getResources().getColor(R.color.font_595959));
            mTvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tvAndVisualLayout.addView(mTvTime, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            mVUMeterViewR = new VUMeterView(context, true, VUM_MAX_NUM, -1, 0xffde3031);
            mVUMeterViewR.setGravity(Gravity.BOTTOM);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.leftMargin = space_20;
            tvAndVisualLayout.addView(mVUMeterViewR, params2);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = space_13;
            layout.addView(tvAndVisualLayout, layoutParams);

            mMediaTip = new TextView(context);
            mMediaTip.setTextColor(context.getResources().getColor(R.color.font_cccccc));
            mMediaTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            LinearLayout.LayoutParams l6params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            l6params.topMargin = space_10;
            l6params.gravity = Gravity.CENTER_HORIZONTAL;
            layout.addView(mMediaTip, l6params);

            mCusImage = new CusImage(context);
            LinearLayout.LayoutParams mCusImageParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mCusImageParams.gravity = Gravity.CENTER_HORIZONTAL;
            mCusImageParams.topMargin = space_13;
            mCusImageParams.bottomMargin = space_60;
            mCusImage.setBackgroundResource(R.drawable.recording_bg);
            // A plain tap does nothing while idle, so starting a recording needs a long press. In
            // the other states a tap calls clickMain to stop the recording, play it back or stop
            // playback.
            mCusImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state != STATE_IDLE) {
                        clickMain();
                    }
                }
            });
            // Returning true consumes the long press. The release that follows reaches
            // dispatchTouchEvent, which stops the recording while the state is PRE_RECORDING or
            // RECORDING.
            mCusImage.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    Logger2.info("", "开始录音");
                    clickMain();
                    return true;
                }
            });
            layout.addView(mCusImage, mCusImageParams);
            recoderContainer.addView(layout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

            mVAction = new LinearLayout(context);
            mVAction.setOrientation(LinearLayout.HORIZONTAL);
            TextView tvCancel = new TextView(context);
            tvCancel.setTextColor(context.getResources().getColor(R.color.font_4c86c6));
            tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tvCancel.setGravity(Gravity.CENTER);
            tvCancel.setText("取消");
            tvCancel.setBackgroundResource(R.drawable.selector_bg_noedge);
            tvCancel.setPadding(0, space_13, 0, space_13);
            tvCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCancel();
                }
            });

            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            cancelParams.weight = 1;
            mVAction.addView(tvCancel, cancelParams);
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(R.color.divider_2));
            mVAction.addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));

            TextView tvSend = new TextView(context);
            tvSend.setTextColor(context.getResources().getColor(R.color.font_4c86c6));
            tvSend.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tvSend.setGravity(Gravity.CENTER);
            tvSend.setText("发送");
            tvSend.setBackgroundResource(R.drawable.selector_bg_noedge);
            tvSend.setPadding(0, space_13, 0, space_13);
            // Only reports the file and length; the panel's state is not reset here.
            tvSend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recoderSenderListener != null)
                        recoderSenderListener.onSend(mSoundRecorder.getRecordFilePath(), mSoundRecorder.getTimeLength());
                }
            });
            LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            sendParams.weight = 1;
            mVAction.addView(tvSend, sendParams);

            // The action row's bottom is aligned with the top column's bottom, so it overlays the
            // lower part of the column, which includes the button's 60 dip bottom margin.
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params4.addRule(RelativeLayout.ALIGN_BOTTOM, RECORDER_TOP_CONTAINER);
            recoderContainer.addView(mVAction, params4);

            mediaContainer.addView(recoderContainer, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // maxTime is used only as the second value in the recording timer text.
            maxTime = 120;
            mSoundRecorder = new SoundRecorder(context, null, null);
            setState(STATE_IDLE);
            // The recorder is resumed once here and released in destory.
            mSoundRecorder.onResume();
            mSoundRecorder.setmOnRecorderListener(new SoundRecorder.OnRecorderListener() {

                @Override
                public void onIdle() {
                    setState(STATE_IDLE);
                }

                @Override
                public void onStartRecording() {
                    setState(STATE_RECORDING);
                }

                @Override
                public void onUpdateVUMetur(int left, int right) {
                    mVUMeterViewL.setCur(left);
                    mVUMeterViewR.setCur(left);
                }

                // While recording, the label shows elapsed seconds next to maxTime; in any other
                // state, for example during playback, it shows only the seconds.
                @Override
                public void onUpdateTime(int sec) {
                    if (state == STATE_RECORDING) {
                        mTvTime.setText(getContext().getString(R.string.timer_format_record, sec, maxTime));
                    } else {
                        mTvTime.setText(getContext().getString(R.string.timer_format, sec));
                    }
                }

                // A length above 0 and below 1000 is treated as too short: a toast is shown and
                // clickCancel discards the take. Thus 650 is discarded, while 0 or 1000 moves to
                // STATE_FINISH.
                @Override
                public void onFinish() {
                    long timeCount = mSoundRecorder.getTimeLengthMiss();
                    if (timeCount > 0 && timeCount < 1000) {
                        Toast toast = Toast.makeText(getContext(), "按住时间太短", Toast.LENGTH_LONG);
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
                public void onPlayProgress(int sec) {
                    mCusImage.setupprogress(sec);
                }

                @Override
                public void onError(String message) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }
            });

            // The switch uses RECORDER_ICON_ID, so its taps go through onClick to
            // SET_STATUS(STATUS_RECODER_LAYOUT).
            recoderSwitcher = new ImageView(context);
            recoderSwitcher.setId(RECORDER_ICON_ID);
            recoderSwitcher.setImageResource(R.drawable.icon_speaker);
            recoderSwitcher.setOnClickListener(this);
            msgActionContainer.addView(recoderSwitcher, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            recoderSwitcher.setVisibility(View.VISIBLE);
            send.setVisibility(View.GONE);
        }
    }

    /**
     * A null list is ignored. Otherwise the entries are copied into the layout's own list and
     * initMediaList rebuilds the media icon or grid.
     */
    public void setMediaList(List<InsertMediaLayout.MediaType> typelist) {
        if (typelist != null) {
            this.typelist.clear();
            this.typelist.addAll(typelist);
            initMediaList(getContext());
        }
    }

    /**
     * With exactly one type, the media icon takes that type's image and its click listener is
     * replaced so taps go to moreClickListener instead of onClick. With any other count, the grid
     * is created the first time and given the new list on later calls. For example, a list [A]
     * gives single mode, and a later list [A, B] updates the existing grid.
     */
    public void initMediaList(Context context) {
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
        } else if (insertMediaLayout == null) {
            insertMediaLayout = new InsertMediaLayout(context, typelist);
            insertMediaLayout.setOnItemClickListener(new InsertMediaLayout.OnItemClickListener() {
                @Override
                public void onMediaClick(InsertMediaLayout.MediaType type) {
                    if (listener != null) {
                        listener.onClick(type.getResId(), input);
                    }
                }
            });
            mediaContainer.addView(insertMediaLayout,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else if (insertMediaLayout != null) {
            insertMediaLayout.setMediaList(typelist);
        }
        singleInsertMedia = typelist.size() == 1;
    }

    /**
     * Routes taps from the row by view id. Send hands the text field and insertSet to
     * senderListener; the other ids change the panel state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case EMOTION_ICON_ID:
                SET_STATUS(STATUS_EMOTION_LAYOUT);
                break;
            case MEDIA_ICON_ID:
                SET_STATUS(STATUS_INSERT_MEDIA_LAYOUT);
                break;
            case INPUT_ICON_ID:
                SET_STATUS(STATUS_KEYBOARD_LAYOUT);
                break;
            case SEND_ICON_ID:
                if (senderListener != null) {
                    senderListener.onSend(send, input, insertSet);
                }
                break;
            case RECORDER_ICON_ID:
                SET_STATUS(STATUS_RECODER_LAYOUT);
                break;
        }
    }

    /**
     * Set only through the overridden setOnClickListener; while it is non-null,
     * onInterceptTouchEvent takes every touch away from the children.
     */
    private OnClickListener clickListener;

    /**
     * Each panel case is a toggle. If mediaContainer is visible and already shows that panel, it
     * is closed, the icon is restored and the keyboard is shown. Otherwise the other panels are
     * hidden, the tapped icon switches to the keyboard image, the keyboard is hidden, and the
     * container is made visible on a Handler 100 ms later, after hideSoftInput has already run.
     */
    private void SET_STATUS(int status) {
        switch (status) {
            case STATUS_EMOTION_LAYOUT:
                // For example, tapping the emotion icon while the emotion grid is open closes the
                // container and brings back the keyboard.
                if (mediaContainer.getVisibility() == View.VISIBLE && emotionsLayout != null && emotionsLayout.getVisibility() == View.VISIBLE) {
                    mediaContainer.setVisibility(View.GONE);
                    ivLeft1.setImageResource(R.drawable.icon_biaoqing);
                    showSoftInput();
                } else {
                    ivLeft1.setImageResource(R.drawable.icon_wo_keyboard);
                    if (emotionsLayout != null && emotionsLayout.getVisibility() == View.GONE)
                        emotionsLayout.setVisibility(View.VISIBLE);
                    // In single-item mode the media icon keeps its media-type image instead of the
                    // "more" image.
                    if (!singleInsertMedia)
                        ivLeft2.setImageResource(R.drawable.icon_wo_more);
                    if (insertMediaLayout != null && insertMediaLayout.getVisibility() == View.VISIBLE)
                        insertMediaLayout.setVisibility(View.GONE);
                    if (recoderContainer != null && recoderContainer.getVisibility() == View.VISIBLE)
                        recoderContainer.setVisibility(View.GONE);
                    // enableRecoder is only true after the recorder panel was built, so
                    // recoderSwitcher is non-null here. With an empty field the speaker switch
                    // shows; with text the send button shows.
                    if (this.enableRecoder && StringUtils.isEmpty(input.getText().toString())) {
                        recoderSwitcher.setImageResource(R.drawable.icon_speaker);
                        recoderSwitcher.setVisibility(View.VISIBLE);
                        send.setVisibility(View.GONE);
                    } else if (this.enableRecoder) {
                        recoderSwitcher.setVisibility(View.GONE);
                        send.setVisibility(View.VISIBLE);
                    }

                    if (input.getVisibility() == View.GONE)
                        input.setVisibility(View.VISIBLE);
                    if (mediaContainer.getVisibility() == View.GONE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mediaContainer.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    }
                    hideSoftInput();
                }

                break;
            case STATUS_INSERT_MEDIA_LAYOUT:
                if (mediaContainer.getVisibility() == View.VISIBLE && insertMediaLayout != null && insertMediaLayout.getVisibility() == View.VISIBLE) {
                    mediaContainer.setVisibility(View.GONE);
                    ivLeft2.setImageResource(R.drawable.icon_wo_more);
                    showSoftInput();
                } else {
                    ivLeft1.setImageResource(R.drawable.icon_biaoqing);
                    if (emotionsLayout != null && emotionsLayout.getVisibility() == View.VISIBLE)
                        emotionsLayout.setVisibility(View.GONE);
                    if (!singleInsertMedia) {
                        ivLeft2.setImageResource(R.drawable.icon_wo_keyboard);
                        if (insertMediaLayout != null && insertMediaLayout.getVisibility() == View.GONE)
                            insertMediaLayout.setVisibility(View.VISIBLE);
                    }
                    if (recoderContainer != null && recoderContainer.getVisibility() == View.VISIBLE)
                        recoderContainer.setVisibility(View.GONE);
                    if (this.enableRecoder && StringUtils.isEmpty(input.getText().toString())) {
                        recoderSwitcher.setImageResource(R.drawable.icon_speaker);
                        recoderSwitcher.setVisibility(View.VISIBLE);
                        send.setVisibility(View.GONE);
                    } else if (this.enableRecoder) {
                        recoderSwitcher.setVisibility(View.GONE);
                        send.setVisibility(View.VISIBLE);
                    }
                    if (input.getVisibility() == View.GONE)
                        input.setVisibility(View.VISIBLE);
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
            // Opening the recorder panel turns the switch into a keyboard icon, so tapping it
            // again takes the first branch, which closes the panel and returns to typing.
            case STATUS_RECODER_LAYOUT:
                if (mediaContainer.getVisibility() == View.VISIBLE && recoderContainer != null && recoderContainer.getVisibility() == View.VISIBLE) {
                    mediaContainer.setVisibility(View.GONE);
                    recoderSwitcher.setImageResource(R.drawable.icon_speaker);
                    recoderSwitcher.setVisibility(View.VISIBLE);
                    send.setVisibility(View.GONE);
                    input.setVisibility(View.VISIBLE);
                    input.requestFocus();
                    showSoftInput();
                } else {
                    ivLeft1.setImageResource(R.drawable.icon_biaoqing);
                    if (emotionsLayout != null && emotionsLayout.getVisibility() == View.VISIBLE)
                        emotionsLayout.setVisibility(View.GONE);
                    if (!singleInsertMedia)
                        ivLeft2.setImageResource(R.drawable.icon_wo_more);
                    if (insertMediaLayout != null && insertMediaLayout.getVisibility() == View.VISIBLE)
                        insertMediaLayout.setVisibility(View.GONE);
                    if (recoderContainer != null && recoderContainer.getVisibility() == View.GONE)
                        recoderContainer.setVisibility(View.VISIBLE);
                    if (recoderSwitcher != null) {
                        recoderSwitcher.setImageResource(R.drawable.icon_wo_keyboard);
                    }

                    if (input.getVisibility() == View.GONE)
                        input.setVisibility(View.VISIBLE);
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
            // Not a toggle: it always closes the container, restores both icons, sets the send
            // slot from the text and focuses the field with the keyboard shown.
            case STATUS_KEYBOARD_LAYOUT:
                if (mediaContainer.getVisibility() == View.VISIBLE) {
                    mediaContainer.setVisibility(View.GONE);
                }
                ivLeft1.setImageResource(R.drawable.icon_biaoqing);
                if (!singleInsertMedia)
                    ivLeft2.setImageResource(R.drawable.icon_wo_more);
                if (this.enableRecoder && StringUtils.isEmpty(input.getText().toString())) {
                    recoderSwitcher.setImageResource(R.drawable.icon_speaker);
                    recoderSwitcher.setVisibility(View.VISIBLE);
                    send.setVisibility(View.GONE);
                } else if (this.enableRecoder) {
                    recoderSwitcher.setVisibility(View.GONE);
                    send.setVisibility(View.VISIBLE);
                }
                if (input.getVisibility() == View.GONE)
                    input.setVisibility(View.VISIBLE);
                input.requestFocus();
                showSoftInput();
                break;
        }
    }

    /**
     * Hides only when the input method reports itself active. HIDE_NOT_ALWAYS leaves a keyboard
     * that the user opened explicitly on screen.
     */
    public void hideSoftInput() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard for the text field as an implicit request.
     */
    public void showSoftInput() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnSenderClickListener(OnSenderClickListener listener) {
        this.senderListener = listener;
    }

    public void setOnItemInsertDoneListener(OnItemInsertDoneListener listener) {
        this.insertDoneListener = listener;
    }

    public OnItemInsertDoneListener getOnItemInsertDoneListener() {
        return insertDoneListener;
    }

    private OnRecoderSenderClickListener recoderSenderListener;

    public void setOnRecoderSenderClickListener(OnRecoderSenderClickListener listener) {
        this.recoderSenderListener = listener;
    }

    private OnMoreClickListener moreClickListener;

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        moreClickListener = listener;
    }

    public EditText getEditText() {
        return input;
    }

    /**
     * Closes both the keyboard and any open panel without changing icons.
     */
    public void hide() {
        hideSoftInput();
        if (mediaContainer.getVisibility() == View.VISIBLE) {
            mediaContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Items gathered here go with the next send through senderListener until clearInsertData or
     * clearInput empties the set.
     */
    public void addInsertData(InsertDataBean insertItem) {
        insertSet.add(insertItem);
    }

    public void clearInsertData() {
        insertSet.clear();
    }

    /**
     * Setting the text to null fires the text watcher's empty branch, which disables send and,
     * with the recorder on, swaps the switch back in.
     */
    public void clearInput() {
        input.setText(null);
        input.setHint(null);
        clearInsertData();
    }

    /**
     * Unlike the text watcher, this always shows the send button and hides the recorder switch,
     * even in recorder mode with an empty field.
     */
    public void resetInputView() {
        mediaContainer.setVisibility(View.GONE);
        if (ivLeft1.getVisibility() == View.VISIBLE)
            ivLeft1.setImageResource(R.drawable.icon_biaoqing);
        if (!singleInsertMedia && ivLeft2.getVisibility() == View.VISIBLE)
            ivLeft2.setImageResource(R.drawable.icon_wo_more);
        if (input.getVisibility() == View.GONE)
            input.setVisibility(View.VISIBLE);
        if (this.enableRecoder && recoderSwitcher != null)
            recoderSwitcher.setVisibility(View.GONE);
        if (send.getVisibility() == View.GONE)
            send.setVisibility(View.VISIBLE);
        hideSoftInput();
    }

    /**
     * Returns the same set the layout adds to and clears.
     */
    public Set<InsertDataBean> getInsertDataSet() {
        return this.insertSet;
    }

    /**
     * Runs the send button's click listener, which reaches onClick with SEND_ICON_ID.
     */
    public void doSend() {
        send.performClick();
    }

    /**
     * Moves the recorder along one step per call: idle starts recording, recording stops, finished
     * plays back, and playing stops playback. In PRE_RECORDING nothing happens. The later state
     * changes arrive through the SoundRecorder callbacks.
     */
    private void clickMain() {
        if (state == STATE_IDLE) {
            mSoundRecorder.startRecording();
            setState(STATE_PRE_RECORDING);
        } else if (state == STATE_RECORDING) {
            mSoundRecorder.stopRecord();
        } else if (state == STATE_FINISH) {
            mSoundRecorder.playRecording();
        } else if (state == STATE_PLAYING) {
            mSoundRecorder.stopPlaying();
        }
    }

    /**
     * Defaults to 0, which is STATE_IDLE, so dispatchTouchEvent leaves touches alone before any
     * recording starts.
     */
    private int state;

    /**
     * Stores the state, then updates the panel's widgets without null checks, so the recorder
     * panel must exist. STATE_PRE_RECORDING has no case and only changes the stored value.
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
                mTvTime.setText(getContext().getString(R.string.timer_format, mSoundRecorder.getTimeLength()));
                mVUMeterViewL.setVisibility(View.GONE);
                mVUMeterViewR.setVisibility(View.GONE);
                mVAction.setVisibility(View.VISIBLE);
                mMediaTip.setVisibility(View.VISIBLE);
                mMediaTip.setText("点击试听");
                mCusImage.setupprogress(0);
                mCusImage.setBackgroundResource(R.drawable.record_play);
                break;
            case STATE_PLAYING:
                mCusImage.setupprogress(0);
                mCusImage.setBackgroundResource(R.drawable.recording_bg);
                mMediaTip.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Releases the recorder when the panel was built; otherwise does nothing.
     */
    public void destory() {
        if (mSoundRecorder != null) {
            mSoundRecorder.onDestroy();
        }
    }

    /**
     * Any action other than DOWN or MOVE, such as the finger lifting or the gesture being
     * cancelled, stops a recording in PRE_RECORDING or RECORDING anywhere in this layout. That
     * event is then consumed, so children never see it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                if (state == STATE_PRE_RECORDING
                        || state == STATE_RECORDING) {
                    // 停止录音
                    Logger2.info("", "停止录音");
                    mSoundRecorder.stopRecord();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stops recording and playback, then deletes the file. The panel's state is not set here.
     */
    private void clickCancel() {
        mSoundRecorder.stopRecord();
        mSoundRecorder.stopPlaying();
        mSoundRecorder.deleteRecord();
    }

    public View getSenderView() {
        return this.send;
    }

    public void showKeyboard() {
        SET_STATUS(STATUS_KEYBOARD_LAYOUT);
    }

    /**
     * While an outside click listener is set, every touch is intercepted, so the children get no
     * touches and the whole bar acts as one clickable view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (clickListener != null)
            return true;
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Keeps a copy so onInterceptTouchEvent can check it; passing null restores normal touch
     * delivery to the children.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.clickListener = l;
    }
}
