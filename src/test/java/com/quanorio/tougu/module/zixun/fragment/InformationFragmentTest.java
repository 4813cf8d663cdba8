/*
 * Opens InformationFragment in a plain FragmentActivity and commits it with commitNow, so its view
 * exists at once. It then clicks six title tabs in turn. For each it checks the title text and the
 * key of the newest point PointLogManager holds. ServedRows is made before each test and stopped
 * after it.
 */
package com.quanorio.tougu.module.zixun.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.ServedRows;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PointLogManager;

/** The home page tabs, with the news server on 127.0.0.1 answering 404. */
@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {
    private ServedRows served;

    @Before
    public void serve() throws Exception {
        served = new ServedRows();
    }

    @After
    public void stop() {
        served.stop();
    }

    @Test
    public void eachTabLogsTheKeyOfItsOwnTitle() throws Exception {
        InformationFragment f = new InformationFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The tab titles are children of the first child of the indicator view.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) f.getView().findViewById(R.id.indicator)).getChildAt(0);
        Method pending = PointLogManager.class.getDeclaredMethod("pending");
        pending.setAccessible(true);
        // Each row holds a child index, the expected title and the expected key. The indices are
        // not consecutive, so only these six tabs are checked.
        String[][] tabKeys = {{"4", "市场分析", "click_sy_scfx"}, {"5", "涨停预测", "click_sy_ztyc"},
                {"6", "上市公司", "click_sy_ssgs"}, {"7", "涨跌停揭秘", "click_sy_zdtjm"},
                {"9", "鲲鹏论市", "click_sy_kpls"}, {"10", "韭菜晚报", "click_sy_jcwb"}};
        for (String[] tab : tabKeys) {
            TextView title = (TextView) tabs.getChildAt(Integer.parseInt(tab[0]));
            assertEquals(tab[1], title.getText().toString());
            title.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reading the newest pending point right after each click ties the key to that click.
            // A point left over from an earlier tab would fail.
            List<?> points = (List<?>) pending.invoke(PointLogManager.getInstance());
            // The tab's title is the failure message, so a failure names the tab.
            assertEquals(tab[1], tab[2], ((JSONObject) points.get(points.size() - 1)).getString("key"));
        }
    }
}
