/*
 * Shows a pageable list of signal records, fetched through an anonymous IZixuanPresenter subclass.
 * Its success callback fills MyAdapter and picks a placeholder, and its end callback stops the
 * list's refresh or load-more indicator. The field start carries the next offset between requests:
 * FIRST_LOAD and PULL_TO_REFRESH reset it to 0, and LOAD_MORE reuses the value the last response
 * supplied. Depending on whether the response data is valid, either the pay placeholder or the
 * regular empty placeholder becomes the second child of layoutRoot and the list's empty view. A
 * PayProduct event received through EventBus triggers a fresh first load.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.net.result.newstock.OptionalLeanOperationResult;
import com.quanorio.tougu.presenter.IZixuanPresenter;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ChartEnums;
import unnamed.PayProduct;
import unnamed.RequestPresenter;

public class JRJZixuanCaopanActivity extends BaseActivity {
    private static final String TAG = JRJZixuanCaopanActivity.class.getName();
    @Bind(R.id.listView)
    XListView xlistview;
    @Bind(R.id.layout_root)
    LinearLayout layoutRoot;
    private View emptyView;
    private View payView;
    private MyAdapter myAdapter;
    /**
     * Offset for the next request. It is set to 0 on first load or refresh and to the response's
     * next start after each success, where -1 means nothing more.
     */
    private int start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_listview_layout);
        ButterKnife.bind(this);
        setTitle("自选股-Z点操盘");
        myAdapter = new MyAdapter(this);
        xlistview.setDividerHeight(0);
        xlistview.setPullLoadEnable(false);
        // Keeps at most one placeholder at index 1 of layoutRoot. If a second child is already
        // there, it is removed before the empty view is inserted at that index.
        if (layoutRoot.getChildCount() == 2) {
            layoutRoot.removeViewAt(1);
        }
        // The null check lets the inflated empty view be reused, so later swaps back from the pay
        // view add the same instance again.
        if(emptyView == null) {
            emptyView = LayoutInflater.from(this).inflate(R.layout.empty_caopan, null);
        }
        layoutRoot.addView(emptyView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.findViewById(R.id.more_caopan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsWebViewActivity.gotoWebViewActivity(JRJZixuanCaopanActivity.this, "", "http://advisor.example/marketing/zhuanti/common/strategy.jspa#/strategyB");
            }
        });
        xlistview.setEmptyView(emptyView);
        xlistview.setAdapter(myAdapter);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The assignment resets start to 0 and passes 0, so a refresh always asks for the
                // first page.
                iZixuanPresenter.getOptionalLeanOperation(RequestPresenter.LoadMode.PULL_TO_REFRESH, start = 0);
            }

            @Override
            public void onLoadMore() {
                // Sends the offset stored by the previous success callback. For example, a
                // response with next start 20 makes this request start at 20.
                iZixuanPresenter.getOptionalLeanOperation(RequestPresenter.LoadMode.LOAD_MORE, start);
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoad() {
        // Resets start and requests the first page in FIRST_LOAD mode. The PayProduct handler also
        // calls this to reload after an event.
        iZixuanPresenter.getOptionalLeanOperation(RequestPresenter.LoadMode.FIRST_LOAD, start = 0);
    }

    /**
     * Built as a field initializer, so it exists before onCreate runs. Its callbacks use
     * layoutRoot, xlistview and myAdapter, which are set up in onCreate.
     */
    private IZixuanPresenter iZixuanPresenter = new IZixuanPresenter(this) {
        @Override
        public void onOptionalLeanOperationSuccess(final OptionalLeanOperationResult optionalLeanOperationResult, final RequestPresenter.LoadMode loadMode) {
            if (optionalLeanOperationResult != null) {
                // Invalid data swaps the regular placeholder for the pay view at index 1 and makes
                // that the list's empty view. Valid data restores the regular placeholder in the
                // same way.
                if (!optionalLeanOperationResult.getData().isValid()) {
                    if (layoutRoot.getChildCount() == 2) {
                        layoutRoot.removeViewAt(1);
                    }
                    if(payView == null) {
                        payView = LayoutInflater.from(JRJZixuanCaopanActivity.this).inflate(R.layout.empty_pay, null);
                    }
                    layoutRoot.addView(payView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    // The listener is set again on each invalid response. It captures that
                    // response, so the product sub-id in the opened page comes from the latest
                    // result.
                    payView.findViewById(R.id.add_order).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewsWebViewActivity.gotoWebViewActivity(JRJZixuanCaopanActivity.this, "", String.format(Locale.US, "http://advisor.example/activity/app/strategyIntro.jspa#/strategyB?productSubId=%s", optionalLeanOperationResult.getData().getProductSubId()));

                        }
                    });
                    xlistview.setEmptyView(payView);
                } else {
                    if (layoutRoot.getChildCount() == 2) {
                        layoutRoot.removeViewAt(1);
                    }
                    if(emptyView == null) {
                        emptyView = LayoutInflater.from(JRJZixuanCaopanActivity.this).inflate(R.layout.empty_caopan, null);
                    }
                    layoutRoot.addView(emptyView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    emptyView.findViewById(R.id.more_caopan).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewsWebViewActivity.gotoWebViewActivity(JRJZixuanCaopanActivity.this, "", "http://advisor.example/marketing/zhuanti/common/strategy.jspa#/strategyB");
                        }
                    });
                    xlistview.setEmptyView(emptyView);
                }
                if (myAdapter != null) {
                    // The boolean is true for FIRST_LOAD and PULL_TO_REFRESH, so those modes
                    // replace the list. LOAD_MORE appends to it.
                    myAdapter.addDataList(optionalLeanOperationResult.getData().getRecord(), RequestPresenter.LoadMode.LOAD_MORE != loadMode);
                }
                start = optionalLeanOperationResult.getData().getNextStart();
                // Load-more stays enabled only when a next start other than -1 is given and this
                // page had records. For example, next start 20 with 20 records enables it, while
                // next start 40 with 0 records disables it.
                if (start == -1 || optionalLeanOperationResult.getData().getRecord().size() == 0) {
                    xlistview.setPullLoadEnable(false);
                } else {
                    xlistview.setPullLoadEnable(true);
                }
                // Only first loads and refreshes record the refresh time under this key; appended
                // pages do not.
                if (RequestPresenter.LoadMode.LOAD_MORE != loadMode) {
                    JRJZixuanCaopanActivity.this.saveRefreshTime("refresh_optionalleanoperation");
                }
            }
        }

        @Override
        public void onOptionalLeanOperationEnd(RequestPresenter.LoadMode loadMode) {
            // FIRST_LOAD matches neither branch, so no indicator is stopped for it.
            if (xlistview != null) {
                if (loadMode == RequestPresenter.LoadMode.LOAD_MORE) {
                    xlistview.stopLoadMore();
                } else if (loadMode == RequestPresenter.LoadMode.PULL_TO_REFRESH) {
                    xlistview.stopRefresh();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the finished activity stops receiving
        // PayProduct events.
        EventBus.getDefault().unregister(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, JRJZixuanCaopanActivity.class);
        context.startActivity(intent);
    }

    /**
     * Runs on the main thread, so onLoad and the UI work that follows may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayProduct pay) {
        onLoad();
    }

    public static class MyAdapter extends BaseAdapter {
        private List<OptionalLeanOperationResult.DataItem> dataList = new ArrayList<>();
        private Context context;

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
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_caopan, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            OptionalLeanOperationResult.DataItem dataItem = (OptionalLeanOperationResult.DataItem) getItem(position);
            if (dataItem != null) {
                holder.tvMessage.setText(Html.fromHtml(dataItem.getSignalTypeDesc()));
                holder.tvTime.setText(dataItem.getUpdateTime());
                holder.tvStockName.setText(dataItem.getStkname() + "(" + dataItem.getStkcode() + ")");
                // Signal type 0 shows "S" with the caopan_s background. Any other value shows "Z"
                // with the caopan_b background.
                if (dataItem.getSignalType() == 0) {
                    holder.imgSignal.setText("S");
                    holder.imgSignal.setBackgroundResource(R.drawable.shape_round_corner_caopan_s);
                } else {
                    holder.imgSignal.setText("Z");
                    holder.imgSignal.setBackgroundResource(R.drawable.shape_round_corner_caopan_b);
                }
            }
            // Stores the record on the row's root layout, the view the holder's click handler
            // receives, so each click resolves to the record currently shown in that row.
            holder.layoutRoot.setTag(dataItem);
            return view;
        }

        /**
         * isFirst clears the existing rows first. A null list adds nothing but still triggers
         * notifyDataSetChanged, so clearing on refresh is always shown.
         */
        public void addDataList(List<OptionalLeanOperationResult.DataItem> dataList, boolean isFirst) {
            if (isFirst) {
                this.dataList.clear();
            }
            if (dataList != null) {
                this.dataList.addAll(dataList);
            }
            notifyDataSetChanged();
        }

        static class ViewHolder {
            @Bind(R.id.img_signal)
            TextView imgSignal;
            @Bind(R.id.tv_message)
            TextView tvMessage;
            @Bind(R.id.tv_stock_code)
            TextView tvTime;
            @Bind(R.id.layout_root)
            LinearLayout layoutRoot;
            @Bind(R.id.tv_stockname)
            TextView tvStockName;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            @OnClick(R.id.layout_root)
            public void onClick(View view) {
                // Reads the record that getView put on this view's tag. If no record is tagged,
                // nothing is launched.
                OptionalLeanOperationResult.DataItem dataItem = (OptionalLeanOperationResult.DataItem) view.getTag();
                if (dataItem != null) {
                    QuotationActivity.launch(view.getContext(),
                            dataItem.getStkname(),
                            dataItem.getStkcode(),
                            dataItem.getMarket(),
                            dataItem.getStktype(),
                            ChartEnums.MainIndicator.JYCZ);
                }
            }
        }

    }
}
