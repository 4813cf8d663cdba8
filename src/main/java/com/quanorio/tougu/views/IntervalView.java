/*
 * Builds a text button for a verification-code countdown. tickOn disables the button and starts a
 * Timer that fires once per second on a background thread. Each tick posts the remaining seconds
 * to a Handler, which updates the text on the thread that called tickOn. A message of 0 calls
 * tickOff, which stops the Timer and the Handler, restores the finish text, re-enables the button
 * and resets the state so tickOn can run again.
 */
package com.quanorio.tougu.views;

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

public class IntervalView extends TextView {
	/**
	 * Message code that ends the countdown; InnerHandler checks for the literal 0, so it must stay
	 * 0.
	 */
	private final int STOP = 0;
	/**
	 * 普通状态：可获取验证码
	 */
	private final int STATE_NORMAL = 0;
	/**
	 * 运行状态：xx秒后重新获取
	 */
	private final int STATE_RUNNING = 1;

	private int state = STATE_NORMAL;
	// 获取验证码时间间隔
	private int interval = 60;
	private String tickFinishText;

	public IntervalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.IntervalView, defStyle, 0);

		interval = array.getInt(0, interval);
		tickFinishText = array.getString(1);
		setText(tickFinishText);

		array.recycle();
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

	public IntervalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * A new handler is created on each tickOn and dropped by tickOff.
	 */
	private InnerHandler handler;

	public IntervalView(Context context) {
		super(context);
		this.context = context;
		tickFinishText = getText().toString();
	}

	public boolean isRunning() {
		return state == STATE_RUNNING;
	}

	/**
	 * Set back to interval by tickOn, so each run counts from the configured interval.
	 */
	private int time = interval;

	/**
	 * 初始化handler
	 */
	private void initHandler() {
		handler = new InnerHandler(this);
	}

	/**
	 * 关闭间隔时间
	 */
	public void tickOff() {
		// Runs only while a countdown is active, so repeated calls do nothing.
		if (state != STATE_NORMAL) {
			setText(tickFinishText);
			setEnabled(true);

			if (task != null) {
				task.cancel();
				task = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}

			// Resets the counter so the next tickOn starts from the full interval.
			time = interval;
			state = STATE_NORMAL;
		}
	}

	/**
	 * 自动减一操作
	 */
	private TimerTask task;
	private Context context;
	private Timer timer;

	/**
	 * 开启间隔时间
	 */
	public void tickOn() {
		// Creating the handler here binds it to the calling thread's Looper, which is normally the
		// UI thread.
		initHandler();
		time = interval;

		timer = new Timer();

		// From now on this fixed text replaces the configured finish text, so tickOff shows it.
		tickFinishText = "再次获取验证码";
		setEnabled(false);

		task = new TimerTask() {
			@Override
			public void run() {
				// With interval 60, the first run fires at once and shows 60; the tick that sends
				// 0, sixty seconds later, triggers tickOff.
				if (time < 0) {
					handler.sendEmptyMessage(STOP);
				} else {
					handler.sendEmptyMessage(time);
				}
				time--;
			}
		};
		timer.schedule(task, 0, 1000);
		state = STATE_RUNNING;
	}

	/**
	 * Holds the view only weakly, so pending ticks do not keep a destroyed view in memory.
	 */
	static class InnerHandler extends Handler {
		private WeakReference<IntervalView> view;

		public InnerHandler(IntervalView view) {
			this.view = new WeakReference<IntervalView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			IntervalView view = this.view.get();
			if (view != null) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					view.tickOff();
				} else {
					view.setText(msg.what + " 秒后重新获取");
				}
			}
		}
	}

}
