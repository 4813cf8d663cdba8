/*
 * Shows a paged list of OptionalTrendAnalysisResult records, each row with stock name, code, an
 * HTML description and an icon picked by sub-type id, plus an empty-state view that opens a web
 * page. The first load, pull-to-refresh and load-more all call the presenter with the shared start
 * offset. The success callback replaces or appends adapter rows, stores the result's next offset,
 * and turns load-more off once that offset is -1 or a page is empty. The end callback stops the
 * indicator that matches the load mode, and tapping a row opens the quotation screen for that
 * stock.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.net.result.newstock.OptionalTrendAnalysisResult;
import com.quanorio.tougu.presenter.IZixuanPresenter;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChartEnums;
import unnamed.RequestPresenter;

/**
 *
 * 自选股-趋势雷达列表
 * */
public class JRJZixuanQushiActivity extends BaseActivity{

    /**
     * Assigned by ButterKnife.bind(this) in onCreate, so it is null until then; the presenter
     * callbacks guard against that.
     */
    @Bind(R.id.listView)
    XListView xlistview;
    @Bind(R.id.layout_root)
    LinearLayout layoutRoot;

    private static final String TAG = JRJZixuanQushiActivity.class.getName();
    private MyAdapter myAdapter;
    /**
     * Offset of the next page to request. It is reset to 0 for the first load and for refresh, and
     * replaced by the result's nextStart after each success, so load-more continues where the last
     * page ended.
     */
    private int start = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_listview_layout);
        // Has to follow setContentView, since binding looks the ids up in the layout that was just
        // set.
        ButterKnife.bind(this);

        setTitle("自选股-趋势雷达");
        myAdapter = new MyAdapter(this);
        xlistview.setDividerHeight(0);
        // Hidden at first; once setEmptyView and setAdapter run, the list view shows itself or the
        // empty view depending on whether the adapter has rows.
        xlistview.setVisibility(View.GONE);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_qushi, null);
        emptyView.findViewById(R.id.more_qushi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsWebViewActivity.gotoWebViewActivity(JRJZixuanQushiActivity.this,"","http://portal.example/marketing/zhuanti/common/strategy.jspa#/strategyA");
            }
        });
        // The empty view must be attached to the hierarchy, because setEmptyView only toggles its
        // visibility. It was inflated without a parent, so it needs explicit layout params here.
        layoutRoot.addView(emptyView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        xlistview.setEmptyView(emptyView);
        xlistview.setAdapter(myAdapter);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes refresh fetch the first page again, and a non-LOAD_MORE
                // mode makes the success callback clear the old rows.
                start = 0;
                iZixuanPresenter.getOptionalTrendAnalysis(RequestPresenter.LoadMode.PULL_TO_REFRESH,start);
            }

            @Override
            public void onLoadMore() {
                iZixuanPresenter.getOptionalTrendAnalysis(RequestPresenter.LoadMode.LOAD_MORE,start);
            }
        });
    }

    @Override
    public void onLoad() {
        // The assignment inside the argument resets start and passes 0 in a single step.
        iZixuanPresenter.getOptionalTrendAnalysis(RequestPresenter.LoadMode.FIRST_LOAD,start = 0);
    }

    /**
     * Created as a field initializer, before onCreate assigns myAdapter and xlistview, which is
     * why its callbacks check both for null.
     */
    private IZixuanPresenter iZixuanPresenter = new IZixuanPresenter(this){

        @Override
        public void onOptionalTrendAnalysisSuccess(OptionalTrendAnalysisResult optionalTrendAnalysisResult, RequestPresenter.LoadMode loadMode) {
            if (optionalTrendAnalysisResult != null) {
                if (myAdapter != null) {
                    // clearFirst is true for FIRST_LOAD and PULL_TO_REFRESH and false for
                    // LOAD_MORE. For example, with 20 rows shown, a 20-row load-more gives 40
                    // rows, while a 20-row refresh gives 20.
                    myAdapter.addDataList(optionalTrendAnalysisResult.getData().getRecord(), loadMode != RequestPresenter.LoadMode.LOAD_MORE);
                }
                start=optionalTrendAnalysisResult.getData().getNextStart();
                // Load-more is disabled when the server returns -1 as the next start, or when this
                // page has no records. Otherwise it is re-enabled, which also undoes an earlier
                // disable after a refresh.
                if(start ==-1 || optionalTrendAnalysisResult.getData().getRecord() == null || optionalTrendAnalysisResult.getData().getRecord().size()==0){
                    xlistview.setPullLoadEnable(false);
                }else{
                    xlistview.setPullLoadEnable(true);
                }
                // The refresh time is saved under this key only for first load and
                // pull-to-refresh, not for load-more pages.
                if (RequestPresenter.LoadMode.LOAD_MORE != loadMode) {
                    saveRefreshTime("refresh_optionaltrendanalysis");
                }
            }
        }

        @Override
        public void onOptionalTrendAnalysisEnd(RequestPresenter.LoadMode loadMode) {
            // FIRST_LOAD matches neither branch, so no indicator is stopped for it.
            if(xlistview != null){
                if (loadMode == RequestPresenter.LoadMode.LOAD_MORE) {
                    xlistview.stopLoadMore();
                } else if (loadMode == RequestPresenter.LoadMode.PULL_TO_REFRESH) {
                    xlistview.stopRefresh();
                }
            }
        }
    };


    public static void start(Context context)
    {
        Intent starter = new Intent(context,JRJZixuanQushiActivity.class);
        context.startActivity(starter);
    }

    /**
     * Static nested adapter; it reaches the activity only through the Context passed in, which it
     * uses for inflating rows.
     */
    public static class MyAdapter extends BaseAdapter {
        private Context context;
        private List<OptionalTrendAnalysisResult.DataItem> dataList = new ArrayList<OptionalTrendAnalysisResult.DataItem>();

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever rows are cleared or the list
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their ViewHolder in the tag, so only new rows are inflated and
            // bound.
            ViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_qushi, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            OptionalTrendAnalysisResult.DataItem item = (OptionalTrendAnalysisResult.DataItem) getItem(position);
            if (item != null) {
                // Shows the name followed by the code in parentheses, e.g. name "ABC" and code
                // "600000" give "ABC(600000)".
                viewHolder.tvStockname.setText(item.getStkname() + "(" + item.getStkcode() + ")");
                // Parsed as HTML so markup in the description renders as styled text instead of
                // raw tags.
                viewHolder.tvDesc.setText(Html.fromHtml(item.getSubTypeDesc()));
                // pick the trend icon by sub-type id
                switch (item.getSubTypeId()){
                    case 100012:
                        viewHolder.imgQushi.setImageResource(R.drawable.toujiandi);
                        break;
                    case 100022:
                        viewHolder.imgQushi.setImageResource(R.drawable.dandi);
                        break;
                    case 100032:
                        viewHolder.imgQushi.setImageResource(R.drawable.shuangdi);
                        break;
                    case 100042:
                        viewHolder.imgQushi.setImageResource(R.drawable.shuangdihuicai);
                        break;
                    case 100052:
                        viewHolder.imgQushi.setImageResource(R.drawable.sanchongdi);
                        break;
                    case 200012:
                        viewHolder.imgQushi.setImageResource(R.drawable.qiangshishangsheng);
                        break;
                    case 300012:
                        viewHolder.imgQushi.setImageResource(R.drawable.zhendangshangsheng);
                        break;
                    case 400010:
                        viewHolder.imgQushi.setImageResource(R.drawable.toujianding);
                        break;
                    case 400020:
                        viewHolder.imgQushi.setImageResource(R.drawable.danding);
                        break;
                    case 400030:
                        viewHolder.imgQushi.setImageResource(R.drawable.shuangding);
                        break;
                    case 400040:
                        viewHolder.imgQushi.setImageResource(R.drawable.shuangdinghuicai);
                        break;
                    case 400050:
                        viewHolder.imgQushi.setImageResource(R.drawable.sanchongding);
                        break;
                    case 500010:
                        viewHolder.imgQushi.setImageResource(R.drawable.qiangshixiadie);
                        break;
                    case 600010:
                        viewHolder.imgQushi.setImageResource(R.drawable.zhendangxiadie);
                        break;
                    // Any sub-type id not listed falls back to qushi_null, which also replaces an
                    // icon left over from a recycled row.
                    default:
                        viewHolder.imgQushi.setImageResource(R.drawable.qushi_null);
                        break;
                }
            }
            // Set on every call, so a recycled row's click always reads the current item; a null
            // item leaves a null tag, which onClick ignores.
            viewHolder.layoutRoot.setTag(item);
            return convertView;
        }

        /**
         * With clearFirst and a null list, every row is removed and nothing is added.
         * notifyDataSetChanged runs in all cases so the list redraws.
         */
        public void addDataList(List<OptionalTrendAnalysisResult.DataItem> dataList, boolean clearFirst) {
            if (clearFirst) {
                this.dataList.clear();
            }
            if (dataList != null)
                this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }
        /**
         * Kept as the row view's tag and reused while that row view is recycled.
         */
        static class ViewHolder {
            ViewHolder(View view) {
                ButterKnife.bind(this, view);

            }

            @Bind(R.id.tv_typename)
            TextView tvTypeName;
            @Bind(R.id.img_qushi)
            ImageView imgQushi;
            @Bind(R.id.img_feature)
            ImageView imgFeature;
            @Bind(R.id.tv_stockname)
            TextView tvStockname;
            @Bind(R.id.tv_stock_code)
            TextView tvTime;

            @Bind(R.id.tv_desc)
            TextView tvDesc;

            @Bind(R.id.layout_root)
            LinearLayout layoutRoot;

            @OnClick(R.id.layout_root)
            public void onClick(View view) {
                // Reads the item that getView stored on layoutRoot, then opens the quotation
                // screen with that stock's name, code, market and type and the QSYP main
                // indicator.
                OptionalTrendAnalysisResult.DataItem item = (OptionalTrendAnalysisResult.DataItem) view.getTag();
                if (item != null) {
                    QuotationActivity.launch(view.getContext(), item.getStkname(), item.getStkcode(), item.getMarket(), item.getStktype(), ChartEnums.MainIndicator.QSYP);
                }
            }
        }
    }

}
