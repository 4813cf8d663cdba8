package com.quanorio.tougu.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

/**
 * A confirm panel in a ViewStub of the page: a question, a confirm button and a cancel button.
 * The stub is inflated on the first showDialog; either button hides the panel, confirm runs the
 * listener given with the question.
 */
public class DialogPanel implements View.OnClickListener {

    private final Activity activity;
    private final ViewStub stub;
    private View root;
    private TextView content;
    private TextView confirm;
    private View.OnClickListener confirmListener;

    public DialogPanel(Activity activity, ViewStub stub) {
        this.activity = activity;
        this.stub = stub;
    }

    public void showDialog(int messageRes, int confirmRes, View.OnClickListener listener) {
        // root stays null until the first show, so dismiss before then does nothing. A ViewStub
        // can inflate only once, which is why the inflated root is kept.
        if (root == null) {
            root = stub.inflate();
            content = (TextView) root.findViewById(R.id.dialog_content);
            confirm = (TextView) root.findViewById(R.id.confirm);
            confirm.setOnClickListener(this);
            root.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        }
        content.setText(activity.getString(messageRes));
        confirm.setText(activity.getString(confirmRes));
        // Replaces any earlier listener, so only the latest question's confirm action runs.
        confirmListener = listener;
        root.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The panel is hidden before the listener runs, so a listener that calls showDialog again
        // leaves the new question visible.
        dismiss();
        if (v == confirm && confirmListener != null) {
            confirmListener.onClick(v);
        }
    }
}
