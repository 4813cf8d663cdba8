/*
 * Debounces text input: each text change cancels the pending response and, unless the field is now
 * empty, posts it again after delay milliseconds. The listener therefore receives the text only
 * once typing pauses, while clearing the field reports the empty text at once.
 */
package com.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.R;

/**
 * 输入后，延迟触发输入事件。
 */
public class InputDelayRespondEditText extends EditText {

    public interface RespondListener {
        public void onRespond(CharSequence text);
    }

    private final int defaultDelay = 500;

    private RespondListener respondListener;

    /**
     * 触发相应的 响应 延迟时间<br>
     * 单位：毫秒(/ms)
     */
    private int delay = 500;
    /**
     * 延迟响应runnable
     */
    private Runnable delayRunnable;

    public InputDelayRespondEditText(Context context) {
        this(context, null);
    }

    /**
     * The delay attribute falls back to 500 ms. initRunnable runs here because onTextChanged posts
     * and cancels this same Runnable instance.
     */
    public InputDelayRespondEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputDelayRespondEditText, 0, 0);
            delay = typedArray.getInt(R.styleable.InputDelayRespondEditText_delay, 500);
        }
        initRunnable();
    }


    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public RespondListener getRespondListener() {
        return respondListener;
    }

    public void setRespondListener(RespondListener respondListener) {
        this.respondListener = respondListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Cancelling first is what debounces. With the 500 ms default, typing "a" then "b" 200 ms
        // apart leaves a single response, 500 ms after "b", carrying "ab".
        removeCallbacks(delayRunnable);
        if (TextUtils.isEmpty(getText())) {
            if (respondListener != null) { //输入内容为空，触发响应
                respondListener.onRespond(getText());
            }
        } else {
            postDelayed(delayRunnable, delay);
        }

    }

    private void initRunnable() {

        delayRunnable = new Runnable() {

            @Override
            public void run() {
                // Reads the text when it runs, not when it was posted, so it reports the latest
                // content.
                if (respondListener != null) {
                    respondListener.onRespond(getText());
                }
            }
        };
    }

}
