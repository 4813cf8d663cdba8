/*
 * Checks how StockSearchFragment filters a found list by search type, and that the code keyboard
 * reports its search key to its listener once. kept() feeds the same four stocks to a new fragment
 * each time, one of each type "s", "i", "b" and "f". It returns the codes the fragment keeps, in
 * order, separated by spaces. The first test compares that string for four search types, and the
 * second clicks a single key on a keyboard attached to a plain LinearLayout.
 */
package com.quanorio.tougu.module.search.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.quanorio.myviews.keyboard.ChangeCodeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.StockInfo2;

/** Which of the stocks found each kind of stock search keeps. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchFragmentTest {

    /**
     * Only the code and the type are set, since those are the only fields the filter and the
     * joined result read here.
     */
    private static StockInfo2 stock(String code, String type) {
        StockInfo2 s = new StockInfo2();
        s.setStockCode(code);
        s.setType(type);
        return s;
    }

    /**
     * The result is joined with spaces and trimmed, so a search that keeps nothing gives "". For
     * example, the trade search keeps 600000, 110001 and 510050, dropping the "i" row 000001, and
     * this returns "600000 110001 510050".
     */
    private static String kept(BaseSearchFragment.SearchType searchType) {
        Vector<StockInfo2> found = new Vector<StockInfo2>();
        found.add(stock("600000", "s"));
        found.add(stock("000001", "i"));
        found.add(stock("110001", "b"));
        found.add(stock("510050", "f"));
        StockSearchFragment search = new StockSearchFragment();
        search.setCurrentSearchType(searchType);
        StringBuilder codes = new StringBuilder();
        // The joined order follows the order of the returned list, so each expected string also
        // checks that filtering keeps the input order.
        for (StockInfo2 s : search.getFilterSearchTypeStocks(found)) {
            codes.append(s.getStockCode()).append(' ');
        }
        return codes.toString().trim();
    }

    @Test
    public void eachSearchKeepsOnlyTheKindsItDealsIn() {
        // The watch list takes stocks, funds and indexes; trading takes no index; the simulator
        // only stocks and indexes; fund redemption only funds.
        assertEquals("600000 000001 510050", kept(BaseSearchFragment.SearchType.self_select_stock));
        assertEquals("600000 110001 510050", kept(BaseSearchFragment.SearchType.trade));
        assertEquals("600000 000001", kept(BaseSearchFragment.SearchType.simulator_trade));
        assertEquals("510050", kept(BaseSearchFragment.SearchType.trade_fund_redemption));
    }

    @Test
    public void theKeyboardsSearchKeyIsReportedOnce() {
        // The keyboard is given the application context. After setLinearLayout and setShow(true),
        // its keys must be reachable from the container by view id.
        ChangeCodeLayout keyboard = new ChangeCodeLayout(RuntimeEnvironment.getApplication(), 480, 320, 6);
        LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
        keyboard.setLinearLayout(container);
        keyboard.setShow(true);
        List<Object> keys = new ArrayList<Object>();
        // The listener records every key it is given, so a second report of the same click would
        // show up as "[15, 15]".
        keyboard.setListener((action, key) -> keys.add(key));
        container.findViewById(15).performClick();
        assertEquals("[15]", keys.toString());
    }
}
