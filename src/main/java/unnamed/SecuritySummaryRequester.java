/*
 * Keeps the activity and the listener it was built with; SecuritySummaryListener is the callback
 * through which a HqInterface.SecuritySummaryList of summaries is handed over.
 */
package unnamed;

import android.app.Activity;

import com.quanorio.tougu.net.result.tougu.HqInterface;

/**
 * Hands quote summaries of a list of stocks to its listener (the first page's stock rows).
 */
public class SecuritySummaryRequester {

	/** Hears the summaries, in the order of the stocks asked for. */
	public interface SecuritySummaryListener {
		void onUpdate(HqInterface.SecuritySummaryList security);
	}

	private final Activity activity;
	private final SecuritySummaryListener listener;

	public SecuritySummaryRequester(Activity activity, SecuritySummaryListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
}
