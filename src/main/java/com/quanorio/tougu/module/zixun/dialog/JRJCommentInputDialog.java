/*
 * A full-screen popup with a text box and a send control for writing a comment or a reply. The
 * caller builds it, optionally with initial text and a reply target, sets a DialogCallBack, and
 * calls showWnd. Each text change is forwarded through onTextUpdate and turns the send control on
 * or off. Pressing send with text passes the converted text to onSend, and the popup stays open.
 * Tapping the content view outside the controls dismisses it, and dismissing hides the soft
 * keyboard.
 */
package com.quanorio.tougu.module.zixun.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.Utils;
import com.quanorio.tougu.views.MyTouchEditText;

public class JRJCommentInputDialog extends PopupWindow implements TextWatcher, View.OnClickListener {
    private CharSequence mInputHitCs;
    private CharSequence mInputCs;
    TextView sendTv;
    Button sendBtn;
    MyTouchEditText realInputTv;
    private Context mContext;

    private DialogCallBack mDialogCallBack;

    public JRJCommentInputDialog(Context cx) {
        super(LayoutInflater.from(cx).inflate(R.layout.comment_input_zixun_dialog, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = cx;
        // 需要输入法，窗口随软键盘调整大小
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置可触
        setFocusable(true);
        setOutsideTouchable(false);
        // Gives the popup window a non-null background made from a one-pixel bitmap.
        setBackgroundDrawable(new BitmapDrawable(cx.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mContext != null && realInputTv != null) {
					Utils.hideSoftInput(mContext, realInputTv);
				}

			}
		});
        // Returning false lets every touch go on to the popup's own views.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The views are wired inside this constructor, before the three-argument constructor sets
        // the initial text and hint. That is why the text is applied later, in initViews.
        onMyCreateView(getContentView());
    }

    /**
     * The initial text and reply target are only stored here. They take effect when showWnd calls
     * initViews.
     */
    public JRJCommentInputDialog(Context cx, CharSequence initInput, CharSequence initHit) {
        this(cx);
        mInputCs = initInput;
        mInputHitCs = initHit;
    }

    /**
     * Order matters: the popup is shown first, so focusing the input and toggling the keyboard
     * happen on a visible window.
     */
    public void showWnd(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        initViews();
    }

    /**
     * Both the input and the send view report clicks to this class, but onClick acts only on the
     * send id. A click on the outer content view dismisses the popup.
     */
    private void onMyCreateView(View view) {
        realInputTv = (MyTouchEditText) view.findViewById(R.id.biginput);// 输入框
        sendTv = (TextView) view.findViewById(R.id.send);
        realInputTv.setOnClickListener(this);
        realInputTv.addTextChangedListener(this);
        sendTv.setOnClickListener(this);
        view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
    }

    protected final void initViews() {
        realInputTv.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // setText fires afterTextChanged, so the send control's enabled state and onTextUpdate
        // both follow the initial text.
        realInputTv.setText(mInputCs);
        // An empty target, or the literal string "undefined", falls back to the general prompt.
        // Any other target becomes a "reply to" hint that includes the target's name.
        if (TextUtils.isEmpty(mInputHitCs) || "undefined".equals(mInputHitCs)) {
            realInputTv.setHint("谈谈你的看法吧...");
        } else {
            realInputTv.setHint("回复 " + mInputHitCs);
        }
        // Puts the cursor after the initial text. With no initial text it goes to position 0.
        realInputTv.setSelection(mInputCs == null ? 0 : mInputCs.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send: {
                // Empty input shows a toast and does not call the callback. With text, the
                // callback is called only if one is set.
                if (TextUtils.isEmpty(realInputTv.getText())) {
                    // 输入为空、不能评论
                    Toast.makeText(mContext, mContext.getString(R.string.tip_comment_empty), Toast.LENGTH_SHORT).show();
                } else {
                    // 评论
                    if (mDialogCallBack != null) {
                        String textString = HtmlUtils.getSenderText(realInputTv.getText());
                        mDialogCallBack.onSend(textString);
                    }
                }
            }
            break;
            default:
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
        // The send control is enabled only while the text is non-empty.
        if (StringUtils.isEmpty(s.toString())) {
            sendTv.setEnabled(false);
        } else {
            sendTv.setEnabled(true);
        }

        if (mDialogCallBack != null) {
            mDialogCallBack.onTextUpdate(realInputTv.getText());
        }
    }

    private View.OnClickListener cancelListener;


    public void setDialogCallBack(DialogCallBack callBack) {
        this.mDialogCallBack = callBack;
    }

    public interface DialogCallBack {
        void onSend(String text);

        void onStockClick(int i);

        void onTextUpdate(CharSequence text);
    }
}
