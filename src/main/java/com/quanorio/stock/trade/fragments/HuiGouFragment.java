/*
 * Shows a list of products for one market code and opens a trade screen for the product that is
 * tapped. onCreateView reads the market code from the arguments. onActivityCreated builds the list
 * and adapter, creates the presenter and requests data. The presenter callbacks refill
 * mHuiGouDataList and stop the refresh indicator. That list is shared by the presenter callback,
 * the inner adapter and onItemClick, which all index it directly.
 */
package com.quanorio.stock.trade.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.TradeHuiGouActivity;
import com.quanorio.stock.trade.presenter.HuiGouPresenter;
import com.quanorio.stock.trade.service.trade.response.HuiGouListResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.Resources2;

public class HuiGouFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Context             mContext;
    private ListView            mListView;
    private HuiGouListAdapter   mHuiGouListAdapter;
    private List<HuiGouListResponse.Data.HuiGouBean>    mHuiGouDataList = new ArrayList<>();
    private HuiGouPresenter mHuiGouPresenter;
    /**
     * Sent with every list request and also used to choose the tracking key; only the exact value
     * "0" takes the first branch in both places.
     */
    private String productionMarket = "0";//0:上证的

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        View v  = super.onCreateView(inflater, container, savedInstanceState);

        setContent(Resources2.LayoutRes.huigou_list_fragment);

        //获取参数 productionMarket
        Bundle args = getArguments();
        if(args != null) {
            // Replaces the "0" default. If the bundle lacks the key, getString returns null, which
            // fails the "0".equals test and selects the else branch here and in onItemClick.
            productionMarket = args.getString("productionMarket");
            if("0".equals(productionMarket)){
                addPoint("click_nhglb_ss");//埋点 上海逆回购列表页
            }else {
                addPoint("click_nhglb_hs");//深圳逆回购列表
            }
        }

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        hideTitle();
        // getView returns the view from onCreateView. Dividers are turned off and row taps go to
        // onItemClick.
        mListView = (ListView) rootView.findViewById(Resources2.IdRes.list_view);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
        // The adapter is bound while mHuiGouDataList is still empty, so rows appear only after the
        // first response.
        mHuiGouListAdapter = new HuiGouListAdapter(getActivity());
        mListView.setAdapter(mHuiGouListAdapter);

        // The presenter must exist before getData, which calls mHuiGouPresenter directly.
        initPresenter();

        getData(true);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same request; the indicator is stopped in the presenter's
        // onEnd override.
        getData(true);
    }

    private void getData(boolean isGet){
        mHuiGouPresenter.getHuiGouProductList(true, productionMarket);
    }

    private void initPresenter(){
        // The anonymous subclass routes the presenter's results into this fragment's list and UI;
        // each override calls super first.
        mHuiGouPresenter = new HuiGouPresenter(this){
            @Override
            public void onHuiGouProductListEnd(HuiGouListResponse response) {
                super.onHuiGouProductListEnd(response);
                List<HuiGouListResponse.Data.HuiGouBean> list = response.getData().getList();
                // An empty result only shows a toast and keeps the previous rows. A non-empty
                // result replaces the shared list in place, so 3 old rows and 5 new ones leave
                // exactly the 5 new ones.
                if(list.size() == 0) {
                    HuiGouFragment.this.makeToast("无数据");
                }else {
                    mHuiGouDataList.clear();
                    mHuiGouDataList.addAll(list);
                }
                // Runs in both branches so the ListView redraws from mHuiGouDataList.
                mHuiGouListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                HuiGouFragment.this.stopRefresh();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter renders, so it matches the tapped row; a null
        // entry does nothing.
        HuiGouListResponse.Data.HuiGouBean huiGouBean = mHuiGouDataList.get(position);
        if(huiGouBean != null){
            if("0".equals(productionMarket)){
                addPoint("click_nhglb_sscp");//埋点 上海逆回购列表页点产品
            }else {
                addPoint("click_nhglb_hscp");//深圳逆回购列表页点产品
            }
            TradeHuiGouActivity.gotoTradeHuiGouActivity(getActivity(), huiGouBean.getProductionCode());
        }
    }


    /**
     * An inner adapter with no data of its own: the count, items and rows all come from the
     * fragment's mHuiGouDataList.
     */
    class HuiGouListAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        public HuiGouListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mHuiGouDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHuiGouDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated and its four TextViews looked up only when no recycled view is
            // passed in. A recycled view returns its holder through the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(Resources2.LayoutRes.huigou_list_item, parent, false);

                holder = new ViewHolder();
                holder.productionName = (TextView) convertView.findViewById(Resources2.IdRes.production_name);
                holder.productionCode = (TextView) convertView.findViewById(Resources2.IdRes.production_code);
                holder.productionRate = (TextView) convertView.findViewById(Resources2.IdRes.production_rate);
                holder.productionProfit = (TextView) convertView.findViewById(Resources2.IdRes.production_profit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HuiGouListResponse.Data.HuiGouBean bean = mHuiGouDataList.get(position);
            holder.productionName.setText(bean.getProductionAlias());
            holder.productionCode.setText(bean.getProductionCode());
            // The rate gets a percent sign, so "2.5" shows as "2.5%"; a null or empty rate shows
            // "--".
            if(!TextUtils.isEmpty(bean.getRate())){
                holder.productionRate.setText(bean.getRate()+"%");
            }else {
                holder.productionRate.setText("--");
            }
            // The profit text is shown as received, with the same "--" fallback for null or empty.
            if(!TextUtils.isEmpty(bean.getSampleProfit())){
                holder.productionProfit.setText(bean.getSampleProfit());
            }else {
                holder.productionProfit.setText("--");
            }
            return convertView;
        }

        class ViewHolder {
            TextView productionName;
            TextView productionCode;
            TextView productionRate;
            TextView productionProfit;
        }
    }
}
