/*
 * Runs RecordInfoAdapter on three pick records parsed from JSON and checks each row's rate text
 * and its ArrowProgressBar. The rows show a rise, a fall and a record with no yield. The same row
 * view is passed back in for each position, so every field must be rewritten.
 */
package com.quanorio.tougu.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.progressbar.ArrowProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.RecordData;

/** A pick record's row: signed yield, a bar as long as the yield in percent, coloured by direction. */
@RunWith(RobolectricTestRunner.class)
public class RecordInfoAdapterTest {

    @Test
    public void aRowShowsTheYieldAndItsBar() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Yields come as strings, and record C has no stock_yield at all.
        RecordData data = new Gson().fromJson("{\"data\":["
                + "{\"stock_name\":\"A\",\"stock_yield\":\"0.1234\",\"ctime\":\"2016-03-08 09:31:00\"},"
                + "{\"stock_name\":\"B\",\"stock_yield\":\"-0.057\",\"ctime\":\"2016-03-08 09:31:00\"},"
                + "{\"stock_name\":\"C\",\"ctime\":\"2016-03-08 09:31:00\"}]}", RecordData.class);
        RecordInfoAdapter adapter = new RecordInfoAdapter(a);
        adapter.setData(data.getData());
        FrameLayout parent = new FrameLayout(a);

        View row = adapter.getView(0, null, parent);
        // 0.1234 is shown as "+12.34%", a signed percent with two decimals.
        assertEquals("+12.34%", text(row, R.id.warehouse_record_item_rate));
        // The bar's progress is the percent with the fraction dropped: 12.34 becomes 12.
        assertEquals(12, bar(row).getProgress());
        // A rise colours the bar with b_c0163a.
        assertEquals(a.getResources().getColor(R.color.b_c0163a), bar(row).getReachedBarColor());

        row = adapter.getView(1, row, parent);
        assertEquals("-5.70%", text(row, R.id.warehouse_record_item_rate));
        // A fall gives progress from the magnitude, so -5.70 becomes 5.
        assertEquals(5, bar(row).getProgress());
        // A fall colours the bar with fall_progress_bar_end.
        assertEquals(a.getResources().getColor(R.color.fall_progress_bar_end), bar(row).getReachedBarColor());

        row = adapter.getView(2, row, parent);
        // With no yield, the rate shows "--".
        assertEquals("--", text(row, R.id.warehouse_record_item_rate));
        // The bar is reset to 0, so the progress of the reused row does not carry over.
        assertEquals(0, bar(row).getProgress());
    }

    private static ArrowProgressBar bar(View row) {
        return (ArrowProgressBar) row.findViewById(R.id.warehouse_record_item_process);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
