/*
 * Checks that a broker rating parsed from JSON shows up unchanged in ZhenguRateAdapter's first
 * row. The JSON is parsed by Gson into a list of one ZhenguRateBean and handed to the adapter
 * through setData. The test then inflates row 0 and checks the count, then the broker name, rating
 * and date in their three TextViews.
 */
package com.quanorio.tougu.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguRateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The diagnosis screen's broker ratings, parsed as the rating request gets them, one per row. */
@RunWith(RobolectricTestRunner.class)
public class ZhenguRateAdapterTest {

    @Test
    public void eachRatingRowShowsBrokerRatingAndDate() {
        // Robolectric's setup takes the Activity through create, start and resume, so the adapter
        // has a live Context to inflate rows with.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<ZhenguRateBean> rates = new Gson().fromJson("[{\"csname\":\"X证券\",\"invest_rating\":\"买入\","
                + "\"writedate\":\"2016-03-08\",\"stockcode\":\"000001\"}]",
                new TypeToken<List<ZhenguRateBean>>() {}.getType());
        ZhenguRateAdapter adapter = new ZhenguRateAdapter(a);
        adapter.setData(rates);

        // A null convertView forces a freshly inflated row rather than a recycled one.
        View row = adapter.getView(0, null, new FrameLayout(a));
        assertEquals(1, adapter.getCount());
        assertEquals("X证券", ((TextView) row.findViewById(R.id.mechanism_name)).getText().toString());
        assertEquals("买入", ((TextView) row.findViewById(R.id.mechanism_state)).getText().toString());
        assertEquals("2016-03-08", ((TextView) row.findViewById(R.id.rate_date)).getText().toString());
    }
}
