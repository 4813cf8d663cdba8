/*
 * Checks XListView's guards against a repeated load-more and a repeated refresh, using listeners
 * that only count their calls.
 */
package com.quanorio.tougu.views.xlistview;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    @Test
    public void footerLoadsMoreOnceUntilStopLoadMore() {
        XListView list = new XListView(RuntimeEnvironment.getApplication());
        // calls[0] counts refreshes and calls[1] counts loads; an array lets the anonymous
        // listener change them.
        final int[] calls = new int[2];
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() { calls[0]++; }
            public void onLoadMore() { calls[1]++; }
        });
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        list.setPullLoadEnable(true);
        ListAdapter wrapped = list.getAdapter();
        // getAdapter returns a wrapping adapter whose last view is the footer that
        // setPullLoadEnable turned on.
        android.view.View footer = wrapped.getView(wrapped.getCount() - 1, null, list);

        footer.performClick();
        // The second click comes while a load is still running, so it is ignored until
        // stopLoadMore re-arms the footer.
        footer.performClick();
        assertEquals(1, calls[1]);
        list.stopLoadMore();
        footer.performClick();
        assertEquals(2, calls[1]);

        list.startAutoRefresh();
        // Nothing ends the first refresh, so the second start does not call onRefresh again.
        list.startAutoRefresh();
        assertEquals(1, calls[0]);
    }
}
