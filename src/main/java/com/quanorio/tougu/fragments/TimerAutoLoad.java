/*
 * Runs a repeating callback: each handled message calls the listener, then reposts itself after
 * the current delay, which is one hour by default (60 × 60,000 = 3,600,000 ms). start first clears
 * any pending message, so only one chain runs at a time, and stop removes the chain and drops the
 * listener.
 */
package com.quanorio.tougu.fragments;

import android.os.Handler;
import android.os.Message;

public class TimerAutoLoad {

    /**
     * 加载数据的listener
     */
    public interface AutoLoadListener {
        void onAutoLoad();
    }

    private long ONE_MINUTE = 60 * 1000;//一分钟
    private long DELAY_TIME = 60 * ONE_MINUTE;//延时一小时

    private final int MSG = 1;

    private Handler mHandler;

    AutoLoadListener mListener;

    public TimerAutoLoad() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG) {
					if (mListener != null) {
						mListener.onAutoLoad();
					}
					// DELAY_TIME is read here at repost time, so a value passed to setDelayTime
					// takes effect from the next cycle.
					sendEmptyMessageDelayed(MSG, DELAY_TIME);
                }
            }
        };
    }

    public void start(AutoLoadListener listener) {
        stop();
        this.mListener = listener;
        mHandler.sendEmptyMessageDelayed(MSG, DELAY_TIME);
    }

    public void stop() {
        if (mHandler.hasMessages(MSG)) {
            mHandler.removeMessages(MSG);
        }
        mListener = null;
    }

	/**
	 * 设置自动加载的间隔时间
	 * @param waitTime 间隔毫秒数
	 */
	public void setDelayTime(long waitTime) {
		this.DELAY_TIME = waitTime;
	}
}
