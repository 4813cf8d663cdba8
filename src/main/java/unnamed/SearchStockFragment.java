/*
 * Shows a plain ListView of matching dictionary stocks and opens the quotation screen for the
 * tapped row. The fragment and its inner adapter share one list, stocks. search() refills it from
 * LocalStockManager and then tells the adapter, the adapter reads its count and rows from it, and
 * the click handler takes the tapped stock from it by position. search() may run before
 * onCreateView has made the adapter; the list is still refilled and shows once the view is built.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock page of NewSearcherActivity: the stocks of the local dictionary whose code, name or
 * pinyin match the input (code and name); a tap opens the stock's quotes.
 */
public class SearchStockFragment extends BaseFragment {
    /**
     * Cleared and refilled in place, never replaced, so the adapter and the click handler always
     * read the same object.
     */
    private final List<StockInfo2> stocks = new ArrayList<StockInfo2>();
    private StockAdapter adapter;

    public static SearchStockFragment newInstance() {
        return new SearchStockFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated; the list itself is the fragment's whole view.
        ListView list = new ListView(getContext());
        adapter = new StockAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter draws from, so row and stock agree as
                // long as every change to stocks is followed by notifyDataSetChanged.
                StockInfo2 stock = stocks.get(position);
                QuotationActivity.launch(getContext(), stock.getStockName(), stock.getStockCode(),
                        stock.getMarketID(), stock.getType());
            }
        });
        return list;
    }

    /** Lists the stocks matching text; an empty text empties the list. */
    public void search(String text) {
        // Cleared first, so a blank text, or a call before the fragment has a context, leaves an
        // empty list rather than the previous results.
        stocks.clear();
        // The text is trimmed before the lookup: "  600 " searches for "600", and "   " counts as
        // empty.
        if (text != null && text.trim().length() > 0 && getContext() != null) {
            stocks.addAll(LocalStockManager.getInstance().getLocalStocks(text.trim(), getContext()));
        }
        // adapter is null until onCreateView runs; the refilled list is picked up when it does.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class StockAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public Object getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list is refilled.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused, and only its two texts are rewritten.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_newsearcher_stock, parent, false);
            }
            StockInfo2 stock = stocks.get(position);
            ((TextView) view.findViewById(R.id.item_stockcode)).setText(stock.getStockCode());
            ((TextView) view.findViewById(R.id.item_stockname)).setText(stock.getStockName());
            return view;
        }
    }
}
