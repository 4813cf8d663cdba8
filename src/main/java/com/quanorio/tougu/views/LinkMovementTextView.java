/*
 * Shows text whose clickable spans respond to taps, can copy the whole text to the clipboard on a
 * long press, and cuts text that reaches maxLines down with a trailing "...". onTouchEvent maps
 * DOWN and UP positions to a character offset to find a span. A delayed handler message marks the
 * long press and does the copy. isLongClick, set by that message, stops the following UP from also
 * firing the link. onMeasure truncates after the normal measure pass by calling setText, which
 * requests layout again.
 */
package com.quanorio.tougu.views;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.R;

/**
 * 让TextView 可以识别span ，同时带tail
 *
 */
public class LinkMovementTextView extends TextView {
    /* 末尾的字符串 */
    private String tailText;
    /**
     * -1 means no limit; only the XML constructor reads a value, so the one-argument constructor
     * never truncates.
     */
    private int maxLines = -1;
    private boolean withTail = true;

    public LinkMovementTextView(Context context) {
        super(context);
        mContext = context;
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public LinkMovementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LinkMovementTextView);
        // Index 0 of the styleable array; withTail stays true when the attribute is absent.
        withTail = typedArray.getBoolean(0, true);
        typedArray.recycle();
        // Read straight from the raw attribute set, so a maxLines from a style or from a later
        // setMaxLines call is not seen here.
        maxLines = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLines", -1);
        mContext = context;
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private Context mContext;

    private float mDownX, mDownY;
    private boolean isLongClick = false;
    /**
     * Milliseconds a DOWN must be held before it counts as a long press.
     */
    private final int TOUCH_TIME = 500;
    private final int MSG_LONG = 1;
    private boolean isEnableCopy = false;

    public boolean isEnableCopy() {
        return isEnableCopy;
    }

    public void setEnableCopy(boolean enableCopy) {
        isEnableCopy = enableCopy;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==MSG_LONG){
                isLongClick = true;
                String content = (String) msg.obj;
                copy(content);
            }
        }
    };

    private void copy(String content) {
        // HONEYCOMB and earlier use the older text clipboard service.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("demoapp", content);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
        }
        Toast.makeText(mContext, "内容已复制", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        // A spannable copy lets spans be queried even when getText returns a plain CharSequence.
        Spannable spann = Spannable.Factory.getInstance().newSpannable(text);
        int action = event.getAction();
        float touchX = event.getX();
        float touchY = event.getY();
        //当滑动的时候取消长按
        if(action == MotionEvent.ACTION_MOVE){
            // Both axes must move more than 10 px from the DOWN point, so a purely horizontal or
            // vertical drag keeps the pending long press.
            if(Math.abs(touchX - mDownX) > 10 && Math.abs(touchY - mDownY) > 10){
                if (mHandler.hasMessages(MSG_LONG))
                    mHandler.removeMessages(MSG_LONG);
                isLongClick = false;
            }
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            isLongClick = false;
        }
         // Only DOWN and UP are tested for links, and any other action is consumed. A DOWN outside
         // a link returns false unless copy is enabled, so the view does not receive the rest of
         // that gesture.
         if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_DOWN) {
                mDownX = touchX;
                mDownY = touchY;
                // The whole text is captured now; if an UP or a large enough move arrives within
                // 500 ms, the message is removed and nothing is copied.
                if(isEnableCopy) {
                    isLongClick = false;
                    Message msg = Message.obtain();
                    msg.what = MSG_LONG;
                    msg.obj = getText().toString();
                    mHandler.sendMessageDelayed(msg, TOUCH_TIME);
                }
            } else if (mHandler.hasMessages(MSG_LONG)) {
                mHandler.removeMessages(MSG_LONG);
            }
            // Touch coordinates are moved into layout space by removing padding and adding scroll,
            // then mapped to a line and a character offset.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range at off returns the spans covering that character; only the first
            // one is clicked.
            ClickableSpan[] link = spann.getSpans(off, off,ClickableSpan.class);

            if (link.length == 0) {
            	return action == MotionEvent.ACTION_DOWN && isEnableCopy;

            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // After a long-press copy, releasing over a link does not also fire it.
                    if(!isLongClick)
                        link[0].onClick(this);
                }
                return true;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(!withTail)
            return;
        CharSequence text = this.getText();
        int realLines = getLineCount();
        // Truncation runs only for text spanning several lines that reaches a positive maxLines,
        // and only when the last shown line fills more than two thirds of the content width.
        if (realLines > 1 && maxLines > 0 && realLines >= maxLines) {
            // Because of the outer check, showSize always equals maxLines here.
            int showSize = realLines > maxLines ? maxLines : realLines;
            int needSpaces = 0;
            // 最后显示行宽度超过三分之二时，截去该行三分之一的字符
            if (getLayout().getLineWidth(showSize - 1) >
                    ((MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()) * 2 / 3)) {
                // currentStart is where the last shown line begins, so needSpaces is a third of
                // that line's characters; a 30-character line drops 10.
                int currentStart = showSize > 1 ? getLayout().getLineVisibleEnd(showSize - 2) : 0;
                int currentEnd = getLayout().getLineVisibleEnd(showSize - 1);
                needSpaces = (currentEnd - currentStart) / 3;
            }
            if (needSpaces > 0) {
                int lineEnd = getLayout().getLineVisibleEnd(showSize - 1);
                // With lineEnd 100 and needSpaces 10, the first 90 characters are kept and "..."
                // is appended.
                if (lineEnd > needSpaces) {
                    String showTxt = text.subSequence(0, lineEnd - needSpaces).toString() + "...";
                    if (text instanceof Spannable) {
                        Spannable spannable = (Spannable) text;
                        CharacterStyle[] characterStyles = spannable.getSpans(0, text.length(), CharacterStyle.class);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(showTxt);
                        int showLength = spannableStringBuilder.toString().length();
                        // Spans ending within the kept text are copied at their old positions, and
                        // spans crossing the cut are dropped.
                        for (CharacterStyle characterStyle : characterStyles) {
                            if (spannable.getSpanEnd(characterStyle) <= showLength) {
                                spannableStringBuilder.setSpan(characterStyle, spannable.getSpanStart(characterStyle), spannable.getSpanEnd(characterStyle),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        // setText requests layout, so onMeasure runs again on the shortened text
                        // and may cut it further.
                        setText(spannableStringBuilder);
                    } else {
                        setText(showTxt);
                    }
                }
            }

        }
    }

    public void setTailString(String tail) {
        this.tailText = tail;
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        // Forcing a layout after every text change makes onMeasure re-check truncation for the new
        // text.
        super.setText(text, type);
        requestLayout();
        invalidate();
    }
}
