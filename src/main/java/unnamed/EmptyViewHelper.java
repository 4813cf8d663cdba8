/*
 * Static helpers over one private tag. Each container holds at most one tagged empty view, because
 * showEmpty always removes the old one before adding a new one.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

/**
 * Puts the "nothing here" view (layout empty) into a container, centred, with a text; tapping it
 * removes it again and calls the retry listener. reset takes it out of the container.
 */
public class EmptyViewHelper {

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * A private object, so findViewWithTag matches only views this helper tagged, never tags set
     * by other code.
     */
    private static final Object TAG = new Object();

    public static void reset(ViewGroup container) {
        View old = container.findViewWithTag(TAG);
        if (old != null) {
            container.removeView(old);
        }
    }

    public static void showEmpty(Context context, final ViewGroup container, String text,
                                 final OnRetryListener listener) {
        // Removing first keeps the container to a single empty view when showEmpty is called
        // repeatedly.
        reset(container);
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty, container, false);
        ((TextView) emptyView.findViewById(R.id.empty_txt)).setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centring through FrameLayout params takes effect when the container lays out FrameLayout
        // params.
        params.gravity = Gravity.CENTER;
        emptyView.setLayoutParams(params);
        emptyView.setTag(TAG);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is removed before the listener runs, so a retry that fails can call
                // showEmpty again cleanly. A null listener just removes the view.
                reset(container);
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        container.addView(emptyView);
    }
}
