package com.quanorio.tougu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog: an optional title, a message (or a view of the caller's), and up to two
 * buttons, built with {@link Builder}. A button with a listener leaves closing to the listener;
 * one without closes the dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View contentView;
        private String positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean titleVisible = true;
        private boolean titleGravityLeft = false;
        private boolean contentGravityLeft = false;
        private int messageFontSize = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Shows this view in place of the message. */
        public Builder setContentViewEx(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setTitleVisble(boolean visible) {
            this.titleVisible = visible;
            return this;
        }

        public Builder setTitleGravityLeft(boolean left) {
            this.titleGravityLeft = left;
            return this;
        }

        public Builder setContentGravityLeft(boolean left) {
            this.contentGravityLeft = left;
            return this;
        }

        /** Message text size in pixels. */
        public Builder setMessageFontSize(int px) {
            this.messageFontSize = px;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);

            TextView titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setGravity(titleGravityLeft ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
            titleView.setText(title);
            titleView.setVisibility(titleVisible && title != null ? View.VISIBLE : View.GONE);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            if (contentView != null) {
                root.addView(contentView);
            } else {
                TextView messageView = new TextView(context);
                messageView.setPadding(0, pad, 0, pad);
                messageView.setGravity(contentGravityLeft ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
                if (messageFontSize > 0) {
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageFontSize);
                }
                messageView.setText(message);
                root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);

            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(final CustomDialog dialog, LinearLayout row, CharSequence text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
