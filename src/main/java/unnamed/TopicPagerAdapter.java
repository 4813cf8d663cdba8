/*
 * A ViewPagerAdapter with no additions; it passes the page views straight to its parent.
 */
package unnamed;

import android.view.View;

import java.util.List;

/** The pages of the first page's topic pager: one view a page, the same as ViewPagerAdapter. */
public class TopicPagerAdapter extends ViewPagerAdapter {

	public TopicPagerAdapter(List<View> views) {
		super(views);
	}
}
