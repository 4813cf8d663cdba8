/*
 * Checks that an adviser followed from the search results stays followed when its row is bound
 * again. ServedRows answers the search path with one adviser and the follow path with retCode 2. A
 * user id is set first, and both the id and the served rows are reset in finally, even on failure.
 */
package com.quanorio.tougu.module.search.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.search.SearchAdviserActivity;
import com.quanorio.tougu.module.ServedRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserManager;

/** The adviser search's rows against served answers. */
@RunWith(RobolectricTestRunner.class)
public class AdviserSearchFragmentTest {

    @Test
    public void aFollowedAdviserStaysFollowedWhenItsRowIsBoundAgain() throws Exception {
        ServedRows served = new ServedRows();
        UserManager.getInstance().setUserId("me");
        try {
            served.answers.put("/wireless/itgsearch/content.jspa", "{\"retCode\":0,\"data\":[{\"userId\":\"u1\",\"userName\":\"王明\"}]}");
            served.answers.put("/wireless/attention/add/", "{\"retCode\":2,\"msg\":\"ok\"}");
            SearchAdviserActivity a = Robolectric.buildActivity(SearchAdviserActivity.class,
                    new Intent().putExtra("KEYWORD", "王")).setup().get();
            ListView list = (ListView) a.findViewById(R.id.xlistview);
            ServedRows.until(() -> list.getAdapter().getCount() == 3); // header, the row, footer
            // Position 1 is the adviser row. Passing a null convertView builds a fresh row, so the
            // later GONE check reads the adapter's own state rather than a reused view.
            View row = list.getAdapter().getView(1, null, list);
            row.findViewById(R.id.img_add).performClick();
            // Waits for the success toast so the follow answer has been handled before the row is
            // bound again.
            ServedRows.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.img_add).getVisibility());
        } finally {
            UserManager.getInstance().setUserId(null);
            served.stop();
        }
    }
}
