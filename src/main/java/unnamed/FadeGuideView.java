/*
 * Shows a guide view until its key is marked seen in GuidePrefs, and can pulse the view's alpha
 * while it stays visible. refresh reads the stored flag to set visibility. When the dismissed flag
 * is set, refresh also starts the pulse with a message after 500 ms. hide hides the view and
 * stores the seen flag, so later refreshes keep it hidden. The handler and refresh share alpha and
 * fadingOut.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class FadeGuideView {
    boolean fadingOut = false;
    // pulses the view's alpha between 0.2 and 1.0 while it is visible
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each what-1 message moves alpha by 0.04. From 1.0 it takes about 20 steps of 200 ms,
            // roughly four seconds, to reach 0.2, and about as long to climb back.
            if (msg.what == 1) {
                if (FadeGuideView.this.getView().getVisibility() == View.VISIBLE) {
                    if (!FadeGuideView.this.fadingOut) {
                        FadeGuideView.this.alpha = (float) (((double) FadeGuideView.this.alpha) - 0.04d);
                        // View.setAlpha exists only from API level 11; below that, the value still
                        // cycles but the view does not change.
                        if (Build.VERSION.SDK_INT >= 11) {
                            FadeGuideView.this.getView().setAlpha(FadeGuideView.this.alpha);
                        }
                        if (((double) FadeGuideView.this.alpha) <= 0.2d) {
                            FadeGuideView.this.fadingOut = true;
                        }
                    } else {
                        FadeGuideView.this.alpha = (float) (((double) FadeGuideView.this.alpha) + 0.04d);
                        if (((double) FadeGuideView.this.alpha) >= 1.0d) {
                            FadeGuideView.this.fadingOut = false;
                            FadeGuideView.this.alpha = 1.0f;
                        }
                        if (Build.VERSION.SDK_INT >= 11) {
                            FadeGuideView.this.getView().setAlpha(FadeGuideView.this.alpha);
                        }
                    }
                    // The next step is scheduled only while the view is visible, so hiding the
                    // view ends the chain.
                    sendEmptyMessageDelayed(1, 200);
                }
            }
            super.handleMessage(msg);
        }
    };
    float alpha = 1.0f;
    private Context context;
    private String guideKey;
    private boolean dismissed = false;
    private View view;

    public FadeGuideView(Context context, View view, String guideKey) {
        this.context = context;
        setView(view);
        this.guideKey = guideKey;
    }

    public View getView() {
        return this.view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getGuideKey() {
        return this.guideKey;
    }

    public void refresh() {
        if (getView() != null) {
            if (isSeen()) {
                getView().setVisibility(View.GONE);
            } else {
                getView().setVisibility(View.VISIBLE);
                // Pending pulse messages are removed first, so only one chain runs.
                if (isDismissed()) {
                    if (this.handler.hasMessages(1)) {
                        this.handler.removeMessages(1);
                    }
                    this.handler.sendEmptyMessageDelayed(1, 500);
                }
            }
        }
    }

    public void hide() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
            saveSeen(true);
        }
    }

    public boolean isSeen() {
        return GuidePrefs.getFlag(this.context, getGuideKey());
    }

    public void saveSeen(boolean seen) {
        GuidePrefs.putFlag(this.context, getGuideKey(), seen);
    }

    public boolean isDismissed() {
        return this.dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }
}
