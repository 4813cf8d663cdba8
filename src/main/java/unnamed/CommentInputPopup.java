/*
 * Shows a full-screen comment entry popup whose input field switches between the soft keyboard and
 * an emotion panel. It reports edits, stock-button taps and sends to one OnCommentActionListener.
 * The constructor inflates the layout and wires listeners through onMyCreateView, so the view
 * fields are set before anything else runs. showWnd displays the popup and only afterwards applies
 * the opening mode, initial text and hint in initViews. Emotions are inserted at the caret as
 * image spans over their names, and the text passed to onSend comes from HtmlUtils.getSenderText.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.Utils;
import com.quanorio.tougu.views.EmotionsLayout;
import com.quanorio.tougu.views.MyTouchEditText;

public class CommentInputPopup extends PopupWindow implements TextWatcher,View.OnClickListener,EmotionsLayout.OnItemClickListener{

    private View.OnClickListener cancelListener;
    private CharSequence mInputCs,mInputHitCs;
    private Context mContext;
    // 0：弹出键盘，1：显示表情面板
    private int showType = 0;

    public CommentInputPopup(Context context) {
        // Both sizes are MATCH_PARENT, so the popup covers the screen, and a tap on the bare root
        // view dismisses it (see onMyCreateView).
        super(LayoutInflater.from(context).inflate(R.layout.comment_realinput_panel, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mContext = context;
        // Requesting the input method with ADJUST_RESIZE lets the keyboard resize the popup
        // instead of covering the input bar. Focusable must be true for the EditText inside to
        // receive typing.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        // A bitmap from createBitmap starts fully transparent, so this gives the popup a
        // background drawable without drawing anything visible.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closes the keyboard whenever the popup goes away, so it does not stay open over
                // the screen underneath.
                if (mContext!=null&&realInputTv!=null){
                    Utils.hideSoftInput(mContext, realInputTv);
                }
            }
        });
        this.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch continue on to the popup's own views.
                return false;
            }
        });
        onMyCreateView(getContentView());
    }

    /**
     * this(context) runs first, so the views already exist. The mode and texts set here only take
     * effect when showWnd calls initViews, so they must be set before showing.
     */
    public CommentInputPopup(Context context, int type, CharSequence defaultStr, CharSequence defaultHintStr) {
        this(context);
        showType = type;
        mInputCs = defaultStr;
        mInputHitCs = defaultHintStr;
    }

    public void showWnd(View parent) {
        //设置显示在父视图的底部
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Focus and keyboard requests are made here, after showAtLocation has put the popup on
        // screen.
        initViews();
    }

    MyTouchEditText realInputTv;
    ImageView emojiIv;
    Button sendBtn;
    TextView sendTv;
    EmotionsLayout mEmotionsLayout;

    private void onMyCreateView(View view) {
        realInputTv = (MyTouchEditText) view.findViewById(R.id.biginput);
        emojiIv = (ImageView) view.findViewById(R.id.emoji);
        sendTv = (TextView) view.findViewById(R.id.send);
        mEmotionsLayout = (EmotionsLayout) view.findViewById(R.id.emotion_layout);

        realInputTv.setOnClickListener(this);
        realInputTv.addTextChangedListener(this);
        emojiIv.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        view.findViewById(R.id.stock).setOnClickListener(this);
        mEmotionsLayout.setOnItemClickListener(this);
        // A click that reaches the full-screen root, meaning no child consumed it, dismisses the
        // popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    protected final void initViews() {

        // Mode 0 focuses the input and toggles the keyboard. Mode 1 reuses the emoji button's
        // click path, which hides the keyboard and opens the panel as long as the panel starts
        // hidden. Any other value does neither.
        if (showType == 0){
            realInputTv.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else if (showType == 1){
            emojiIv.performClick();
        }
        // setText fires afterTextChanged, so the send button state and onTextUpdate already
        // reflect the initial text before the user types.
        realInputTv.setText(mInputCs);
        // The hint is only replaced when one is given, so an empty or null hint keeps whatever
        // hint the field already has.
        if (!TextUtils.isEmpty(mInputHitCs)){
            realInputTv.setHint(mInputHitCs);
        }
        // 设置文本选择位置在末尾
        realInputTv.setSelection(mInputCs!=null?mInputCs.length():0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stock:
                if (mDialogCallBack != null) {
                    // Passes the caret position so the listener can insert stock text at that
                    // point.
                    mDialogCallBack.onStockClick(realInputTv.getSelectionStart());
                }
                break;
            case R.id.biginput:
                // Tapping the field while the emotion panel is open goes through the emoji toggle,
                // which closes the panel and brings the keyboard back.
                if (mEmotionsLayout.getVisibility()==View.VISIBLE){
                    emojiIv.performClick();
                }
                break;
            case R.id.emoji:
                // Toggles between the panel and the keyboard, and swaps the icon resource with
                // each state.
                if (mEmotionsLayout.getVisibility() == View.VISIBLE){
                    mEmotionsLayout.setVisibility(View.GONE);
                    emojiIv.setImageResource(R.drawable.biaoqing);
                    realInputTv.requestFocus();
                    Utils.showSoftInput(mContext, realInputTv);
                }else {
                    Utils.hideSoftInput(mContext, realInputTv);
                    mEmotionsLayout.setVisibility(View.VISIBLE);
                    emojiIv.setImageResource(R.drawable.icon_wo_keyboard);
                }
                break;
            case R.id.send:
                // Empty text gets a toast instead of a send. Sending neither dismisses the popup
                // nor clears the field; that is left to the listener.
                if (TextUtils.isEmpty(realInputTv.getText())){
                    Toast.makeText(mContext,mContext.getString(R.string.tip_comment_empty),Toast.LENGTH_SHORT).show();
                }else {
                    if (mDialogCallBack!=null)
                        mDialogCallBack.onSend(HtmlUtils.getSenderText(realInputTv.getText()));
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Send stays disabled while StringUtils.isEmpty holds for the text. Every change,
        // including the initial setText and emotion inserts, is forwarded to onTextUpdate.
        if (StringUtils.isEmpty(s.toString())){
            sendTv.setEnabled(false);
        }else {
            sendTv.setEnabled(true);
        }

        if (mDialogCallBack != null) {
            mDialogCallBack.onTextUpdate(realInputTv.getText());
        }
    }

    @Override
    public void onEmotionClick(String emotionName) {
        // An unknown emotion name yields null and is ignored.
        HtmlUtils.EmoBean emoBean=HtmlUtils.getEmotionResId(emotionName);
        if(emoBean==null) {
            return;
        }
        ImageSpan span = new ImageSpan(mContext,HtmlUtils.getEmotionResId(emotionName).getResId());

        final String eName = emoBean.geteName();
        // The span covers the whole name, so the editable keeps the name as plain characters while
        // showing the image over them.
        SpannableString spannableString = new SpannableString(eName);
        spannableString.setSpan(span, 0, eName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Editable.insert at the selection start does not replace a selected range; the emotion
        // goes in before it.
        int selectionStart = realInputTv.getSelectionStart();// 获取光标所在位置
        Editable edit_text = realInputTv.getText();
        edit_text.insert(selectionStart, spannableString);
    }

    private OnCommentActionListener mDialogCallBack;

    public void setDialogCallBack(OnCommentActionListener callBack) {
        mDialogCallBack = callBack;
    }

    /**
     * onTextUpdate fires on every edit, onStockClick receives the caret position, and onSend
     * receives the converted text of a non-empty input.
     */
    public interface OnCommentActionListener {
        public void onTextUpdate(CharSequence cs);

        public void onStockClick(int pos);

        public void onSend(String content);
    }
}
