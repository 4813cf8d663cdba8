/*
 * Adds two stocks to the local watch list under the guest user, opens the main screen's stocks tab
 * and its edit button, then builds the edit screen from the recorded intent. Select all is pressed
 * twice, and the delete label counts the marked stocks each time.
 */
package com.quanorio.tougu.module.optionalstock.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.stock.local.LocalStockProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A guest's watch list, edited from the stocks tab: select all marks every stock for deletion. */
@RunWith(RobolectricTestRunner.class)
public class OptionalStocksActivityTest {

    @Test
    public void stocksTabOpensTheEditScreenWhereSelectAllMarksEveryStock() throws Exception {
        for (String[] s : new String[][] {{"600000", "浦发银行", "sh"}, {"000001", "平安银行", "sz"}}) {
            // The third argument joins market and code, so the first stock is keyed "sh600000".
            MyStockListItem item = new MyStockListItem(LocalStockProxy.LOCAL_USERID, 0L, s[2] + s[0]);
            item.setRefreshData(s[0], s[1], s[2], "s");
            LocalStockManagePresent.getDefault().addStockToLocal(item);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_stock).performClick();
        // Runs the tab switch's posted work so the stocks fragment is in main_content before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment stocks = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        stocks.getView().findViewById(R.id.title_left1).performClick();
        // The start is read from the application's record of started activities.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OptionalStocksActivity.class.getName(), edit.getComponent().getClassName());

        OptionalStocksActivity screen = Robolectric.buildActivity(OptionalStocksActivity.class, edit).setup().get();
        screen.findViewById(R.id.selall).performClick();
        // Both added stocks are marked, so the label counts 2.
        assertEquals("删除(2)", ((TextView) screen.findViewById(R.id.deltext)).getText().toString());
        screen.findViewById(R.id.selall).performClick();
        // A second press clears every mark, back to 0.
        assertEquals("删除(0)", ((TextView) screen.findViewById(R.id.deltext)).getText().toString());
    }
}
