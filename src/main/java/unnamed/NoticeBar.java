/*
 * Drives a notice banner held in a ViewStub, with a content text, a time label and an acknowledge
 * button. The constructor inflates the stub at once, and init looks the views up through the
 * Activity. show fills in the text and the time, then wires both the button and the whole banner
 * to run the caller's listener and hide the banner through dismiss. isShowing reports the
 * visibility of the looked-up root layout and returns false if that lookup has not produced it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

/**
 * ——————————————————————————————————————————————————————————
 * |                           通知内容                      |
 * |————————————————————————————————————————————————————————|
 * |                           ×知道了                      |
 * ——————————————————————————————————————————————————————————
 */

public class NoticeBar {

    private Activity context;

    public ViewStub rootViewStub;
    private RelativeLayout rootRl;

    private TextView noticeContent;
    private TextView time;
    private TextView submit;

    private View.OnClickListener clickListener;

    public NoticeBar(ViewStub rootViewStub, Activity context) {
        this.rootViewStub = rootViewStub;
        this.context = context;
        init();
    }

    public boolean isShowing() {
        try {
            return rootRl != null && rootRl.getVisibility() == View.VISIBLE;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }

    /**
     * ViewStub.inflate works only while the stub still has a parent, so calling init a second time
     * after the constructor throws. The root is found through the Activity, so the stub must sit
     * in this Activity's window.
     */
    public void init() {
        rootViewStub.inflate();
        rootRl = (RelativeLayout) context.findViewById(R.id.rl_notice_root);
        noticeContent = (TextView) rootRl.findViewById(R.id.tv_content);
        time = (TextView) rootRl.findViewById(R.id.tv_stock_code);
        submit = (TextView) rootRl.findViewById(R.id.tv_i_know);
    }

    /**
     * The first argument is shown as the notice text. The listener is kept in a field, so a later
     * show replaces the listener that both handlers call. It must be non-null, because each
     * handler calls it before dismissing.
     */
    public void show(String imagUrl, Long startTime, final View.OnClickListener clickListener) {
        rootViewStub.setVisibility(View.VISIBLE);
        this.clickListener = clickListener;
        if (noticeContent != null) {
            noticeContent.setText(imagUrl);
        }

        if (time != null) {
            // startTime is turned into the label text by LiveController.getToShowTimelineGapTime.
            time.setText(LiveController.getToShowTimelineGapTime(startTime));
        }

        if (submit != null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs the caller's listener first and then hides the banner, so the listener
                    // still sees the banner as visible.
                    NoticeBar.this.clickListener.onClick(view);
                    dismiss();
                }
            });
        }

        if (rootRl != null) {
            rootRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NoticeBar.this.clickListener.onClick(view);
                    dismiss();
                }
            });
        }
    }

    /**
     * Hides the banner by setting the stub to GONE. The views stay inflated, so show can reuse
     * them without calling init again.
     */
    public void dismiss() {
        rootViewStub.setVisibility(View.GONE);
    }
}
