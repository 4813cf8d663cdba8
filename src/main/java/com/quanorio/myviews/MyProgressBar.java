/*
 * Horizontal progress bar with its maximum fixed at 100. Each setProgress value is echoed as
 * percent text into a linked TextView, and setTextView only links that view.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The wealth card's horizontal progress bar (0 to 100) that writes its progress as a percent
 * ("45%") into the text view given by setTextView.
 */
public class MyProgressBar extends ProgressBar {

    private TextView textView;

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Linking a view does not fill it, so the view shows nothing until the next setProgress
        // call.
        if (textView != null) {
            textView.setText(progress + "%");
        }
    }
}
