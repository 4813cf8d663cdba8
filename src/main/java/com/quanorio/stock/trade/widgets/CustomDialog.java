/*
 * Builds a dialog with no window title whose content is a vertical column: an optional title, the
 * message, and a row of buttons. Every call into the Builder only records a value. create reads
 * all the values once and builds a new view tree. Because of that, setters called after create
 * leave an existing dialog unchanged. Buttons are added negative first, so when both are set the
 * negative one sits on the left. A click passes the dialog and the button's BUTTON_ constant to
 * that button's listener.
 */
package com.quanorio.stock.trade.widgets;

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
 * The trade module's message dialog: an optional title, a message, and up to two buttons, made by
 * the Builder. A button without a listener just closes the dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * Both gravities default to centred horizontally; the set methods replace the whole
         * gravity value rather than adding flags to it.
         */
        private int titleGravity = Gravity.CENTER_HORIZONTAL;
        private int msgGravity = Gravity.CENTER_HORIZONTAL;
        /**
         * Boxed so that null can mean unset: create and addButton call setTextColor only for a
         * non-null value, so the theme's color stays otherwise.
         */
        private Integer titleColor;
        private Integer positiveTextColor;
        /**
         * A null button text, which is the default, means that button is not added at all.
         */
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMsgGravity(int gravity) {
            this.msgGravity = gravity;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButtonTextColor(int color) {
            this.positiveTextColor = color;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog and view tree from the builder's current values, so one
         * builder can make several independent dialogs.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // Must come before setContentView, since the platform refuses window features once
            // content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16 dp in pixels, truncated by the cast: density 2.0 gives 32 px and density 1.33
            // gives 21 px.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);

            // Without a title no title view is added, so the message becomes the first child of
            // the column.
            if (title != null) {
                TextView titleView = new TextView(context);
                // Size in sp, so it follows the user's font scale setting.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleView.setGravity(titleGravity);
                if (titleColor != null) {
                    titleView.setTextColor(titleColor);
                }
                titleView.setText(title);
                root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView messageView = new TextView(context);
            // Vertical padding only, separating the message from the title above and the buttons
            // below; the root's padding already covers the sides.
            messageView.setPadding(0, pad, 0, pad);
            messageView.setGravity(msgGravity);
            // A null message still adds the view, which then shows no text.
            messageView.setText(message);
            root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Negative before positive so the negative lands on the left; with neither text set,
            // the row is added empty.
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, null);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, positiveTextColor);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        /**
         * Each button gets width 0 and weight 1, so the buttons present share the row equally: one
         * fills it, two take half each.
         */
        private void addButton(final CustomDialog dialog, LinearLayout row, String text,
                               final DialogInterface.OnClickListener listener, final int which, Integer color) {
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            if (color != null) {
                button.setTextColor(color);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener set, the dialog stays open unless that listener dismisses
                    // it.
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
