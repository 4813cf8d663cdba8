/*
 * Shows a countdown on a TextView. start disables the view and schedules a Timer task that posts
 * the remaining seconds to a TickHandler once a second; the handler shows the count with a fixed
 * suffix and calls reset when the count reaches zero. reset restores the finish text, re-enables
 * the view, cancels the task, timer and pending messages, rewinds the count and notifies
 * TickOffListener. The Timer thread only posts messages, so all text changes run on the handler's
 * thread.
 */
package com.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.R;

/**
 * 计时倒计时的TextView
 */
public class IntervalView extends TextView {

    private TimerTask tickTask;
    private Timer tickTimer;

    private final int stateIdle = 0;
    private final int stateStopped = 0;
    private final int stateRunning = 1;
    private int state = stateIdle;

    /**
     * 计时总时间，秒为单位
     */
    private int interval = 60;

    /**
     * 倒计时剩余总时间，秒为单位
     */
    private int remainingSeconds = 60;

    private String tickFinishText;
    private TickHandler handler;
    private Context context;

    private TickOffListener tickOffListener;
    private TickOnListener tickOnListener;

    public interface TickOnListener {
        public void onTickOn();
    }

    public interface TickOffListener {
        public void onTickOff();
    }

    public IntervalView(Context context) {
        super(context);
        this.context = context;
        tickFinishText = getText().toString();
    }

    public IntervalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * interval keeps 60 when its attribute is absent. The finish text attribute becomes the
     * initial text and is null when not set.
     */
    public IntervalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.IntervalView, defStyle, 0);
        interval = attributes.getInt(R.styleable.IntervalView_interval, interval);
        tickFinishText = attributes.getString(R.styleable.IntervalView_tickfinishtext);

        setText(tickFinishText);
        attributes.recycle();
    }

    public void setTickOffListener(TickOffListener tickOffListener) {
        this.tickOffListener = tickOffListener;
    }

    public void setTickOnListener(TickOnListener tickOnListener) {
        this.tickOnListener = tickOnListener;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getTickFinishText() {
        return tickFinishText;
    }

    public void setTickFinishText(String tickFinishText) {
        this.tickFinishText = tickFinishText;
    }

    public boolean isRunning() {
        return state == stateRunning;
    }

    /**
     * Holds the view only through a WeakReference, so queued messages do not keep a discarded view
     * reachable; once the view is collected, messages are dropped. A what of 0 means the countdown
     * ended, and any other value is the number of seconds left.
     */
    static class TickHandler extends Handler {
        private WeakReference<IntervalView> view;

        public TickHandler(IntervalView tickTextView) {
            view = new WeakReference<IntervalView>(tickTextView);
        }

        @Override
        public void handleMessage(Message msg) {
            IntervalView tickTextView = view.get();
            if (tickTextView != null) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    tickTextView.reset();
                } else {
                    tickTextView.setText(msg.what + " 秒后重新获取");
                }
            }
        }
    }

    private void createHandler() {
        handler = new TickHandler(this);
    }

    public void reset() {
        // Does nothing unless a countdown is running, so repeated calls notify TickOffListener
        // only once per run.
        if (state != stateIdle) {
            this.setText(tickFinishText);
            this.setEnabled(true);
            if (null != tickTask) {
                tickTask.cancel();
                tickTask = null;
            }
            if (null != tickTimer) {
                tickTimer.cancel();
                tickTimer = null;
            }
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            // remainingSeconds goes back to the full interval here and in start, so the next run
            // counts from interval.
            remainingSeconds = interval;
            state = stateIdle;

            if (tickOffListener != null) {
                tickOffListener.onTickOff();
            }
        }
    }

    public void start() {
        // The handler is created without a Looper argument, so it binds to the calling thread's
        // Looper. Call start from the UI thread so text updates run there.
        createHandler();
        remainingSeconds = interval;
        tickTimer = new Timer();
        // Overwrites the finish text, so after any run reset shows this fixed label instead of one
        // set in XML or through setTickFinishText.
        tickFinishText = "再次获取验证码";
        this.setEnabled(false);
        tickTask = new TimerTask() {

            @Override
            public void run() {
                if (null != handler) {
                    if (remainingSeconds < 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(remainingSeconds);
                    }
                    remainingSeconds--;
                }
            }
        };
        // Example with interval 60: the first tick runs at once and shows 60, then 59 down to 1 at
        // one-second steps. The tick 60 seconds after start sends 0, which resets the view.
        tickTimer.schedule(tickTask, 0, 1000);
        state = stateRunning;
        if (tickOnListener != null) {
            tickOnListener.onTickOn();
        }
    }
}
