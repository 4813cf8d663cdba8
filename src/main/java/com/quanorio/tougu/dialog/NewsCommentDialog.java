/*
 * Bottom-anchored comment input dialog: the constructor inflates the layout, stretches the window
 * to the screen width and wires the cancel and send buttons, and show() brings up the soft
 * keyboard shortly after the window appears. Taps are reported through a CommentListener set by
 * the caller. Sending leaves the dialog open, so the caller decides when to close it, for example
 * through dismissWithClear.
 */
package com.quanorio.tougu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quanorio.stock.level2.R;

/**
 * 新闻评论弹窗
 */
public class NewsCommentDialog extends Dialog implements View.OnClickListener {
  private CommentListener listener;
  private EditText commentEditText;
  private Context context;

  public NewsCommentDialog(Context context) {
    this(context, R.style.BaseDialog);
  }

  private NewsCommentDialog(Context context, int theme) {
    super(context, theme);
    this.context = context;
    initView();
  }

  private void initView() {
    LayoutInflater inflater = LayoutInflater.from(context);
    View layout = inflater.inflate(R.layout.jrj_comment_dialog_bottom, null);
    this.setContentView(layout);
    //调整dialog宽度为屏幕宽度
    int width = getScreenWidth(context);
    Window wdow = getWindow();
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.width = width;
    wdow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
    wdow.setWindowAnimations(R.style.Dialog_anim);
    layout.findViewById(R.id.tv_cancel).setOnClickListener(this);
    layout.findViewById(R.id.tv_send).setOnClickListener(this);
    commentEditText = (EditText) layout.findViewById(R.id.et_comment);

    // Taps outside the panel do not close it, so a draft is abandoned only through the cancel
    // button or the back key.
    setCanceledOnTouchOutside(false);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_cancel:
        if (listener != null) listener.onCancel();
        dismiss();
        break;
      // Send reads the current text, which may be empty, and does not dismiss; with no listener
      // set the tap does nothing at all.
      case R.id.tv_send:
        if (listener != null) {
          String content = commentEditText.getText().toString();
          listener.onSend(content);
        }
        break;
    }
  }

  public void setCommentListener(CommentListener listener) {
    this.listener = listener;
  }

  public int getScreenWidth(Context context) {
    //得到当前屏幕的宽度
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();  //为获取屏幕宽、高
    return display.getWidth();
  }

  @Override
  public void show() {
    super.show();
    // The Handler binds to the calling thread's looper, so show must run on a looper thread such
    // as the main one; the 260 ms delay lets the window attach before the keyboard is requested
    // for the edit text.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(commentEditText, InputMethodManager.SHOW_IMPLICIT);
      }
    }, 260);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  /**
   * Plain dismiss keeps the typed text for the next show; passing true empties the field first,
   * for example after a comment has been sent.
   */
  public void dismissWithClear(boolean clear) {
    if (clear) {
      commentEditText.setText(null);
    }
    super.dismiss();
  }

  /**
   * The edit text is assigned during construction, so the null check only matters if inflation did
   * not find the view.
   */
  public void setHint(String hint) {
    if (commentEditText != null) commentEditText.setHint(hint);
  }

  public interface CommentListener {
    void onSend(String comment);

    void onCancel();
  }

}
