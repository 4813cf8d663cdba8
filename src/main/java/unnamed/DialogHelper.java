/*
 * Static helpers that build a CustomDialog through its Builder, recolor its buttons and show it.
 * Each method calls create() first and only then looks up button views by id, coloring any it
 * finds with font_4c87c6; show() comes last. The shorter showTwoButtonDialog and showEditDialog
 * overloads fill in a default, such as centered gravity, a dismiss-only negative listener or an
 * empty hint, and then delegate. showEditDialog keeps its dialog open until the text passes
 * validation, then hands the trimmed text to a ResultCallback.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.utils.CheckUtils;

public class DialogHelper {

    /**
     * Uses the negative slot as the only button, which just dismisses. The text color is applied
     * only if that view is found.
     */
    public static void showSingleButtonDialog(final Context context, String message, String buttonText) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        TextView messageView = (TextView) dialog.findViewById(R.id.negativeButton);
        if (messageView != null) {
            messageView.setTextColor(context.getResources().getColor(R.color.font_4c87c6));
        }
        dialog.show();
    }

    public static void showTwoButtonDialog(final Context context, String title, String negativeButtonText, String positiveButtonText,
                                           DialogInterface.OnClickListener onPositiveClick) {
        // Defaults the negative button's gravity to Gravity.CENTER.
        showTwoButtonDialog(context, title, negativeButtonText, positiveButtonText, onPositiveClick, Gravity.CENTER);
    }

    /**
     * Here title becomes the message body, not a dialog title, and gravity is applied only to the
     * negative button's text.
     */
    public static void showTwoButtonDialog(final Context context, String title, String negativeButtonText, String positiveButtonText,
                                           DialogInterface.OnClickListener onPositiveClick,int gravity) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(title);
        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(positiveButtonText, onPositiveClick);
        Dialog dialog = builder.create();
        TextView messageView = (TextView) dialog.findViewById(R.id.negativeButton);
        messageView.setGravity(gravity);
        if (messageView != null) {
            messageView.setTextColor(context.getResources().getColor(R.color.font_4c87c6));
        }
        TextView messageView2 = (TextView) dialog.findViewById(R.id.positiveButton);
        if (messageView2 != null) {
            messageView2.setTextColor(context.getResources().getColor(R.color.font_4c87c6));
        }
        dialog.show();
    }

    public static void showTwoButtonDialog(final Context context, String title, String message, String negativeButtonText, String positiveButtonText,
                                           DialogInterface.OnClickListener onPositiveClick) {
        // Supplies a negative listener that only dismisses, then takes the seven-argument path
        // that shows a title.
        showTwoButtonDialog(context, title, message, negativeButtonText, positiveButtonText,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, onPositiveClick);
    }

    /**
     * The title is visible and not left-aligned, and the message is left-aligned at font size 48.
     * Both listeners come from the caller and may do more than dismiss.
     */
    public static void showTwoButtonDialog(final Context context, String title, String message, String negativeButtonText, String positiveButtonText,
                                           DialogInterface.OnClickListener onNegativeClick, DialogInterface.OnClickListener onPositiveClick) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setTitleVisble(true);
        builder.setContentGravityLeft(true);
        builder.setTitleGravityLeft(false);
        builder.setMessage(message);
        builder.setMessageFontSize(48);
        builder.setNegativeButton(negativeButtonText, onNegativeClick);
        builder.setPositiveButton(positiveButtonText, onPositiveClick);
        Dialog dialog = builder.create();
        TextView messageView = (TextView) dialog.findViewById(R.id.negativeButton);
        if (messageView != null) {
            messageView.setTextColor(context.getResources().getColor(R.color.font_4c87c6));
        }
        TextView messageView2 = (TextView) dialog.findViewById(R.id.positiveButton);
        if (messageView2 != null) {
            messageView2.setTextColor(context.getResources().getColor(R.color.font_4c87c6));
        }
        dialog.show();
    }

    /**
     * Same styling as the variant with a title, except that no title text is set while the title
     * is still marked visible and left-aligned. A literal null as the fifth argument fits both
     * this method's listener and the other overload's String, so such calls need a cast.
     */
    public static void showTwoButtonDialog(final Context context, String message, String negativeButtonText, String positiveButtonText,
                                           DialogInterface.OnClickListener onNegativeClick, DialogInterface.OnClickListener onPositiveClick) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitleVisble(true);
        builder.setContentGravityLeft(true);
        builder.setTitleGravityLeft(true);
        builder.setMessage(message);
        builder.setMessageFontSize(48);
        builder.setNegativeButton(negativeButtonText, onNegativeClick);
        builder.setPositiveButton(positiveButtonText, onPositiveClick);
        Dialog dialog = builder.create();
        TextView messageView = (TextView) dialog.findViewById(R.id.negativeButton);
        if (messageView != null) {
            messageView.setTextColor(context.getResources().getColor(R.color.font_4c87c6));
        }
        TextView messageView2 = (TextView) dialog.findViewById(R.id.positiveButton);
        if (messageView2 != null) {
            messageView2.setTextColor(context.getResources().getColor(R.color.font_4c87c6));
        }
        dialog.show();
    }

    /**
     * Shows a one-line input dialog with a fixed heading: title becomes the initial field text and
     * message becomes its hint. title must not be null, because its length places the caret at the
     * end.
     */
    public static void showEditDialog(final Context context, String title, String message, final int maxLength,
                                      final boolean isnullTip, final ResultCallback onDialogResult) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The positive button gets no builder listener. Its handler is attached to the view after
        // create(), so invalid input can leave the dialog open.
        builder.setPositiveButton("确定", null);
        final Dialog dialog = builder.create();
        // Hides the message text and shows the edit field instead.
        View v = dialog.findViewById(R.id.message);
        v.setVisibility(View.GONE);
        dialog.findViewById(R.id.editText1).setVisibility(View.VISIBLE);

        TextView titleTv = (TextView) dialog.findViewById(R.id.title);
        titleTv.setText("填写分组名称");
        titleTv.setVisibility(View.VISIBLE);

        TextView neButton = (TextView) dialog.findViewById(R.id.negativeButton);

        final EditText et = (EditText) dialog.findViewById(R.id.editText1);
        et.setText(title);
        // A maxLength of 0 or less leaves input unlimited. The filter is set after setText, so it
        // limits typing but not the initial text: with maxLength 10, a 12-character title stays at
        // 12 characters.
        if (maxLength > 0) {
            et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
        et.setHint(message);
        et.setSelection(title.length());

        TextView messageView = (TextView) dialog.findViewById(R.id.positiveButton);

        if (messageView != null) {
            messageView.setTextColor(context.getResources().getColor(R.color.font_4c87c6));
            // A view keeps only one click listener, so this one replaces any the builder set, and
            // this handler alone decides when to dismiss.
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With isnullTip false, blank or whitespace-only input is refused here. With
                    // it true, such input goes on to CheckMsgGroupName, which decides.
                    if (!isnullTip && TextUtils.isEmpty(et.getText().toString().trim())) {
                        ToastUtils.showToask(context, "内容不能为空");
                    } else {
                        CheckUtils.CheckResponse checkResponse = CheckUtils.CheckMsgGroupName(et.getText().toString().trim());
                        if (!checkResponse.isValid) {
                            ToastUtils.showToask(context, checkResponse.rtMsg);
                        } else {
                            // Only valid, trimmed text reaches the callback, and the dialog closes
                            // after the callback returns.
                            onDialogResult.onResult(et.getText().toString().trim());
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
        dialog.show();
    }

    public static void showEditDialog(final Context context, String title, final int maxLength, final boolean isnullTip,
                                      final ResultCallback onDialogResult) {
        // Same dialog with an empty hint.
        showEditDialog(context, title, "", maxLength, isnullTip, onDialogResult);
    }

    /**
     * Receives the trimmed text that showEditDialog accepted.
     */
    public interface ResultCallback {
        void onResult(String result);

    }

}
