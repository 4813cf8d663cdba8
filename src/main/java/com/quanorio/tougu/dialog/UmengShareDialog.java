/*
 * Share-target picker dialog: five tappable rows map to fixed indices passed to
 * ShareListener.onShareSelected, and every choice or cancel closes the dialog. initView inflates
 * the layout, sizes the window to the screen width, applies the animation style and routes every
 * click to this dialog's single onClick. Callers create it, register a listener, then call show;
 * the dialog itself performs no sharing.
 */
package com.quanorio.tougu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

/**
 * umeng 分享弹窗
 */
public class UmengShareDialog extends Dialog implements View.OnClickListener {
  private ShareListener listener;

  private Context context;

  public UmengShareDialog(Context context) {
    this(context, R.style.BaseDialog);
  }

  private UmengShareDialog(Context context, int theme) {
    super(context, theme);
    this.context = context;
    initView();
  }

  private void initView() {
    LayoutInflater inflater = LayoutInflater.from(context);
    View layout = inflater.inflate(R.layout.umeng_share_dialog, null);
    TextView tvCancel = (TextView) layout.findViewById(R.id.cancel);
    // setContentView must run before the dialog-level findViewById calls below, which search the
    // installed content; only the cancel view is taken straight from the inflated layout.
    this.setContentView(layout);
    //调整dialog宽度为屏幕宽度
    int width = getScreenWidth(context);
    int height = getScreenHeight(context);
    Window wdow = getWindow();
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.width = width;
    lp.y = height;
    wdow.setWindowAnimations(R.style.Dialog_anim);

    // The width and y offset written into lp take effect through this setAttributes call, after
    // the animation style is set.
    wdow.setAttributes(lp);

    tvCancel.setOnClickListener(this);

    LinearLayout shareToWeixin = (LinearLayout) findViewById(R.id.share_weixin);
    LinearLayout shareToWeixinCircle = (LinearLayout) findViewById(R.id.share_weixin_circle);
    LinearLayout shareToWeibo = (LinearLayout) findViewById(R.id.share_weibo);
    LinearLayout shareToQQ = (LinearLayout) findViewById(R.id.share_qq);
    LinearLayout shareToQQZone = (LinearLayout) findViewById(R.id.share_qqzone);
    shareToWeixin.setOnClickListener(this);
    shareToWeixinCircle.setOnClickListener(this);
    shareToWeibo.setOnClickListener(this);
    shareToQQ.setOnClickListener(this);
    shareToQQZone.setOnClickListener(this);

    // Unlike the comment dialog, tapping outside closes this one, and the listener is not notified
    // in that case.
    setCanceledOnTouchOutside(true);
  }

  @Override
  public void onClick(View v) {
    // Index mapping: 0 weixin, 1 weixin circle, 2 weibo, 3 qq, 4 qqzone. The listener runs before
    // dismiss, cancel only dismisses, and with no listener a row tap just closes the dialog.
    switch (v.getId()) {
      case R.id.share_weixin:
        if (listener != null) listener.onShareSelected(0);
        dismiss();
        break;
      case R.id.share_weixin_circle:
        if (listener != null) listener.onShareSelected(1);
        dismiss();
        break;
      case R.id.share_weibo:
        if (listener != null) listener.onShareSelected(2);
        dismiss();
        break;
      case R.id.share_qq:
        if (listener != null) listener.onShareSelected(3);
        dismiss();
        break;
      case R.id.share_qqzone:
        if (listener != null) listener.onShareSelected(4);
        dismiss();
        break;
      case R.id.cancel:
        dismiss();
        break;

      default:
        break;
    }
  }

  public void setShareListener(ShareListener listener) {
    this.listener = listener;
  }

  public int getScreenWidth(Context context) {
    //得到当前屏幕的宽度
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();  //为获取屏幕宽、高
    return display.getWidth();
  }

  /**
   * Returns the default display's height in pixels; initView uses it as the window's vertical
   * offset.
   */
  public int getScreenHeight(Context context) {
    //得到当前屏幕的高度
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();  //为获取屏幕宽、高
    return display.getHeight();
  }

  @Override
  public void show() {
    super.show();
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  /**
   * Receives the 0 to 4 index chosen in onClick; there is no callback for cancel or an outside
   * tap.
   */
  public interface ShareListener {
    void onShareSelected(int index);
  }
}
