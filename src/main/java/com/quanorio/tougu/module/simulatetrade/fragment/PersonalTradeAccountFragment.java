/*
 * Shows the simulated account as a ListView: its header holds the account figures and trade
 * buttons, and its rows are the positions. A presenter built in onCreateView fetches the account
 * and the positions. Its two callbacks fill the header and replace the shared positions list,
 * which both the adapter and the stock click read. The header's scroll state drives a title
 * broadcast to the activity, and titleShown remembers what was last sent so each change goes out
 * once. Data reloads through onLoad and on every resume after the first.
 */
package com.quanorio.tougu.module.simulatetrade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.simulatetrade.activity.PersonalTradeActivity;
import com.quanorio.tougu.module.simulatetrade.jsonbean.PersonalPositionResult;
import com.quanorio.tougu.module.simulatetrade.jsonbean.PersonalTradeAccountResult;
import com.quanorio.tougu.module.simulatetrade.presenter.PersonalTradeAccountPresenter;
import com.quanorio.tougu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.MyStockHolder;

/**
 * The simulated trading account: assets, income and yield (total and today), the buttons that
 * open the buy, sell, cancel and query pages, and the positions. Once the account head scrolls
 * away, the total yield goes to the screen's second title line ("JRJ_showtitle2"); when the head
 * is back, it is hidden ("JRJ_hidetitle2").
 */
public class PersonalTradeAccountFragment extends BaseFragment {

    private ListView lvPosition;
    private View head;
    private TextView tvTotalAsset, tvTotalIncome, tvTotalYield, tvTodayIncome, tvTodayYield,
            tvMarketValue, tvAvailable;
    /**
     * Only onGetPosition fills this list, clearing and refilling it in place, so the adapter, the
     * row tags and onClick always see the same list object.
     */
    private final List<PersonalPositionResult.PersonalPositionItem> positions =
            new ArrayList<PersonalPositionResult.PersonalPositionItem>();
    private InnerAdapter adapter;
    private PersonalTradeAccountPresenter presenter;
    /**
     * Stays null until the first account answer; showTitle2 refuses to show the title while it is
     * null.
     */
    private String totalYield;
    /**
     * Mirrors the last broadcast sent: true after a show, false after a hide or before any.
     */
    private boolean titleShown;
    /**
     * Stays false until the first onResume, so that first resume does not fetch a second time.
     */
    private boolean resumed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        hideTitle();
        setContent(R.layout.personal_trade_account_fragment);
        lvPosition = (ListView) root.findViewById(R.id.lv_position);
        // The header is inflated against the list so it gets list layout params, but it is not
        // attached here; addHeaderView attaches it.
        head = inflater.inflate(R.layout.personal_trade_account_head, lvPosition, false);
        tvTotalAsset = (TextView) head.findViewById(R.id.total_asset);
        tvTotalIncome = (TextView) head.findViewById(R.id.total_income);
        tvTotalYield = (TextView) head.findViewById(R.id.tv_total_yield);
        tvTodayIncome = (TextView) head.findViewById(R.id.tv_today_income);
        tvTodayYield = (TextView) head.findViewById(R.id.tv_today_yield);
        tvMarketValue = (TextView) head.findViewById(R.id.stock_asset);
        tvAvailable = (TextView) head.findViewById(R.id.avaliable_asset);
        head.findViewById(R.id.tv_trade_buy).setOnClickListener(this);
        head.findViewById(R.id.tv_trade_sell).setOnClickListener(this);
        head.findViewById(R.id.tv_trade_cancel).setOnClickListener(this);
        head.findViewById(R.id.tv_trade_query).setOnClickListener(this);
        // Added before setAdapter, which older Android versions require. The adapter does not
        // count the header, so its row positions still start at 0.
        lvPosition.addHeaderView(head);
        adapter = new InnerAdapter();
        lvPosition.setAdapter(adapter);
        lvPosition.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem stays 0 while any part of the header shows, so the title
                // appears only once the header has fully left the top. This runs on every scroll
                // callback, and showTitle2 drops the repeats.
                showTitle2(firstVisibleItem > 0);
            }
        });
        presenter = new PersonalTradeAccountPresenter(this) {
            @Override
            public void onGetData(PersonalTradeAccountResult.PersonalTradeAccountData data) {
                fillAccount(data);
            }

            @Override
            public void onGetPosition(PersonalPositionResult.PersonalPositionData data) {
                // The list is cleared before the null check, so a null answer or null items empty
                // the list instead of leaving old rows.
                positions.clear();
                if (data != null && data.getItems() != null) {
                    positions.addAll(data.getItems());
                }
                adapter.notifyDataSetChanged();
            }
        };
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trades made on the trade pages show here on the way back (the first load is onLoad's).
        if (resumed) {
            onLoad();
        }
        resumed = true;
    }

    @Override
    protected void onLoad() {
        // presenter is null until onCreateView has run, so an earlier onLoad does nothing.
        if (presenter != null) {
            presenter.getData(false);
            presenter.getPosition(false);
        }
    }

    private void fillAccount(PersonalTradeAccountResult.PersonalTradeAccountData data) {
        // Skipped when detached, because setTextColor calls getResources, which throws without an
        // activity.
        if (data == null || getActivity() == null) {
            return;
        }
        tvTotalAsset.setText(MyStockHolder.doubleToStringAmo_Ex(data.getTotalAssets(), 2));
        tvTotalIncome.setText(MyStockHolder.doubleToStringAmo_Ex(data.getTotalIncome(), 2));
        setTextColor(tvTotalIncome, data.getTotalIncome());
        // %% writes a literal percent sign, so a FormatFloat result of "3.21" becomes "3.21%". The
        // text is kept in a field for the title broadcast.
        totalYield = String.format("%s%%", CommonUtils.FormatFloat(data.getTotalYieldrate(), 2));
        tvTotalYield.setText(totalYield);
        setTextColor(tvTotalYield, data.getTotalYieldrate());
        tvTodayIncome.setText(MyStockHolder.doubleToStringAmo_Ex(data.getTodayIncome(), 2));
        setTextColor(tvTodayIncome, data.getTodayIncome());
        tvTodayYield.setText(String.format("%s%%", CommonUtils.FormatFloat(data.getTotayYieldrate(), 2)));
        setTextColor(tvTodayYield, data.getTotayYieldrate());
        tvMarketValue.setText(MyStockHolder.doubleToStringAmo_Ex(data.getMarketValue(), 2));
        tvAvailable.setText(MyStockHolder.doubleToStringAmo_Ex(data.getAvailableBalance(), 2));
        // If the title is already out, clear the flag so that showTitle2 does not drop the call as
        // a repeat, then send it again with the new yield.
        if (titleShown) {
            titleShown = false;
            showTitle2(true);
        }
    }

    private void showTitle2(boolean show) {
        // Returns early when there is no activity to send from, when asked to show before any
        // yield exists, or when the state would not change. In the middle case titleShown stays
        // false, so the next scroll past the header tries again.
        if (getActivity() == null || (show && totalYield == null) || show == titleShown) {
            return;
        }
        titleShown = show;
        Intent intent = new Intent(show ? "JRJ_showtitle2" : "JRJ_hidetitle2");
        if (show) {
            intent.putExtra("title", totalYield);
        }
        getActivity().sendBroadcast(intent);
    }

    private void setTextColor(TextView tv, double value) {
        // Colors by sign: -0.5 gets the down color, 2.1 the up color, and exactly 0 the label
        // color.
        if (value < 0) {
            tv.setTextColor(getResources().getColor(R.color.down));
        } else if (value > 0) {
            tv.setTextColor(getResources().getColor(R.color.up));
        } else {
            tv.setTextColor(getResources().getColor(R.color.lable_txt));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_trade_buy:
                // Each button passes its own number, 0 to 3 in the order buy, sell, cancel, query.
                PersonalTradeActivity.gotoPersonalTradeActivity(getActivity(), 0);
                break;
            case R.id.tv_trade_sell:
                PersonalTradeActivity.gotoPersonalTradeActivity(getActivity(), 1);
                break;
            case R.id.tv_trade_cancel:
                PersonalTradeActivity.gotoPersonalTradeActivity(getActivity(), 2);
                break;
            case R.id.tv_trade_query:
                PersonalTradeActivity.gotoPersonalTradeActivity(getActivity(), 3);
                break;
            case R.id.tv_stock:
                // The tag is the row's adapter position set in getView; it indexes positions
                // directly because the header is not counted.
                PersonalPositionResult.PersonalPositionItem item = positions.get((Integer) v.getTag());
                QuotationActivity.launch(getActivity(), item.getStockName(), item.getStockCode(),
                        item.getExchangeType(), item.getStockType());
                break;
            default:
                break;
        }
    }

    class InnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return positions.size();
        }

        @Override
        public PersonalPositionResult.PersonalPositionItem getItem(int position) {
            return positions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The ids are plain positions, so they do not stay the same for an item across a
            // reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The click listener is set only when a row view is created; recycled views keep
                // it, and only the tag changes on each bind.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_position_personalaccount_home, parent, false);
                convertView.findViewById(R.id.tv_stock).setOnClickListener(PersonalTradeAccountFragment.this);
            }
            PersonalPositionResult.PersonalPositionItem item = getItem(position);
            TextView tvStock = (TextView) convertView.findViewById(R.id.tv_stock);
            // Set again on every bind, since a recycled view may have shown a different position.
            tvStock.setTag(position);
            tvStock.setText(item.getStockName());
            ((TextView) convertView.findViewById(R.id.tv_stockvalue)).setText(MyStockHolder.doubleToStringAmo_Ex(item.getCurrentBalance(), 2));
            TextView tvFdyk = (TextView) convertView.findViewById(R.id.tv_fdyk);
            tvFdyk.setText(MyStockHolder.doubleToStringAmo_Ex(item.getIncomeBalance(), 2));
            setTextColor(tvFdyk, item.getIncomeBalance());
            TextView tvYkRate = (TextView) convertView.findViewById(R.id.tv_ykrate);
            tvYkRate.setText(String.format("%s%%", CommonUtils.FormatFloat(item.getIncomeRate(), 2)));
            setTextColor(tvYkRate, item.getIncomeRate());
            ((TextView) convertView.findViewById(R.id.tv_positioncount)).setText("" + (int) item.getCurrentAmount());
            ((TextView) convertView.findViewById(R.id.tv_curprice)).setText(CommonUtils.FormatFloat(item.getCurrentPrice(), 2));
            ((TextView) convertView.findViewById(R.id.tv_costprice)).setText(CommonUtils.FormatFloat(item.getCostPrice(), 2));
            ((TextView) convertView.findViewById(R.id.tv_usablecount)).setText("" + (int) item.getCancellAmount());
            // Only the first row shows the column header.
            convertView.findViewById(R.id.layout_item_head).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
