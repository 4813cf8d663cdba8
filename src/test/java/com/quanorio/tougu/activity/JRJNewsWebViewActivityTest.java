/*
 * Opens the news web-view screen with a title, a page address and the flag that shows the
 * right-side title buttons. It then taps the second right title button twice, and checks that the
 * font-size panel shows after the first tap and hides after the second.
 */
package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.quanorio.stock.level2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news page with the font button: the button opens and closes the font-size panel. */
@RunWith(RobolectricTestRunner.class)
public class JRJNewsWebViewActivityTest {

    @Test
    public void fontButtonTogglesTheFontPanel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JRJNewsWebViewActivity.class)
                .putExtra("title", "资讯")
                .putExtra("url", "http://127.0.0.1:1/page.html")
                .putExtra("showright", true);
        JRJNewsWebViewActivity activity = Robolectric.buildActivity(JRJNewsWebViewActivity.class, intent).setup().get();
        View panel = activity.findViewById(R.id.layout_fontsize);
        // Hiding the panel first fixes the starting state, so the two taps are checked as a show
        // and then a hide whatever the layout's default is.
        panel.setVisibility(View.GONE);
        activity.findViewById(R.id.title_right2).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.title_right2).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
