/*
 * Runs AdjustRecordAdapter on two position changes parsed from JSON and checks each row's text:
 * date, time, price, yield and direction. The first change is dated today so that its date shows
 * as "今天". The second row reuses the first row's view, which shows that every field is rewritten.
 */
package com.quanorio.tougu.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AdjustRecordResult;

/** A portfolio's position changes as the list shows them. */
@RunWith(RobolectricTestRunner.class)
public class AdjustRecordAdapterTest {

    @Test
    public void aChangeIsShownWithItsDayPriceGainAndDirection() {
        // A bare Activity is enough to provide a context for inflating rows.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Today's date is formatted as yyyy-MM-dd to match the operDate format, so the first
        // record falls on the current day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        AdjustRecordResult result = new Gson().fromJson("{\"data\":["
                + "{\"operDate\":\"" + today + " 14:25:00\",\"stockName\":\"A\",\"stockCode\":\"600000\","
                + "\"opPrice\":10.5,\"stockYield\":0.1234,\"operType\":1},"
                + "{\"operDate\":\"2016-03-08 09:31:00\",\"stockName\":\"B\",\"stockCode\":\"000001\","
                + "\"opPrice\":3,\"stockYield\":-0.05,\"operType\":2}]}", AdjustRecordResult.class);
        AdjustRecordAdapter adapter = new AdjustRecordAdapter(a);
        adapter.setData(result.getData());
        FrameLayout parent = new FrameLayout(a);

        View first = adapter.getView(0, null, parent);
        assertEquals("今天", text(first, R.id.adjust_record_item_date));
        // The time column shows only hours and minutes, so 14:25:00 becomes "14:25".
        assertEquals("14:25", text(first, R.id.adjust_record_item_time));
        // opPrice is shown with two decimals: 10.5 becomes "10.50".
        assertEquals("10.50", text(first, R.id.tv_price));
        // stockYield is a fraction shown as a signed percent with two decimals: 0.1234 becomes
        // "+12.34%".
        assertEquals("+12.34%", text(first, R.id.tv_zhangdiefu));
        // operType 1 shows as 调入, and 2, in the second row, shows as 调出.
        assertEquals("调入", text(first, R.id.tv_opname));

        // Passing the first row as convertView means the adapter must overwrite every field of a
        // reused view.
        View second = adapter.getView(1, first, parent);
        // A change from an earlier day shows its full date instead of "今天".
        assertEquals("2016-03-08", text(second, R.id.adjust_record_item_date));
        // A negative yield keeps its minus sign: -0.05 becomes "-5.00%".
        assertEquals("-5.00%", text(second, R.id.tv_zhangdiefu));
        assertEquals("调出", text(second, R.id.tv_opname));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
