/*
 * Shows a bottom-anchored list of brokers, each row with a logo and a name, and reports the tapped
 * broker through TradeMoreSelectedItemClick. Callers supply data with setTradeDataList, which
 * copies the entries into a list the dialog owns and the adapter reads, so that list object is
 * never replaced. A row tap dismisses the dialog only once a callback is set. Touching outside the
 * window also closes it.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.service.trade.response.BindOrTradeData.BrokerData;
import com.quanorio.stock.trade.utils.ImageDownloader;
import com.quanorio.stock.trade.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonAdapter;
import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;
import unnamed.Resources2.StyleRes;

/**
 * 选择交易券商弹层
 */
public class TradeMoreSelectedDialog extends Dialog {

    private Context context;
    private TextView dialog_title;
    private ListView listView;


    /**
     * Private, so callers always get the BaseDialog style through the single-argument constructor.
     */
    private TradeMoreSelectedDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    public List<BrokerData> getTradeDataList() {
        return tradeDataList;
    }

    /**
     * Clears and refills the internal list rather than swapping it, because the adapter was built
     * on that same list object; notifyDataSetChanged then redraws the rows. The argument must be
     * non-null for addAll.
     */
    public void setTradeDataList(List<BrokerData> tradeDataList) {
        this.tradeDataList.clear();
        this.tradeDataList.addAll(tradeDataList);
        if (moreTraderListAdapter != null) {
            moreTraderListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * This initialiser runs before the constructor body calls initView, so the adapter receives a
     * live list.
     */
    List<BrokerData> tradeDataList = new ArrayList<BrokerData>();
    MoreTraderListAdapter moreTraderListAdapter;

    public TradeMoreSelectedDialog(Context context) {
        this(context, StyleRes.BaseDialog);
    }

    ImageDownloader imageDownloader;

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // One downloader is created per dialog and shared by every row the adapter draws.
        imageDownloader = new ImageDownloader(context, null);
        final View view = mInflater.inflate(LayoutRes.dialog_trade_more_selected, null);
        dialog_title = (TextView) view.findViewById(IdRes.dialog_title);
        dialog_title.setText("选择交易券商");
        listView = (ListView) view.findViewById(IdRes.listView);
        listView.setDividerHeight(0);
        moreTraderListAdapter = new MoreTraderListAdapter<BrokerData>(context, tradeDataList);
        listView.setAdapter(moreTraderListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back through the adapter. With no click callback set, the tap
                // does nothing and the dialog stays open.
                BrokerData brokerData = (BrokerData) parent.getAdapter().getItem(position);
                if (brokerData != null) {
                    if (getTradeMoreSelectedItemClick() != null) {
                        getTradeMoreSelectedItemClick().onItemClick(brokerData);
                        dismiss();
                    }
                }

            }
        });
        setContentView(view);
        int screenW = getWinWidth(context);
        int screenH = getWinHeight(context);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = screenW;
        // y set to the full screen height pushes the window toward the bottom, and Dialog_anim is
        // applied as its window animation style.
        params.y = screenH;
        win.setWindowAnimations(StyleRes.Dialog_anim);
        win.setAttributes(params);
        setCanceledOnTouchOutside(true);
    }

    public int getWinWidth(Context context) {
        WindowManager win = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return win.getDefaultDisplay().getWidth();
    }

    public int getWinHeight(Context context) {
        WindowManager win = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return win.getDefaultDisplay().getHeight();
    }

    @Override
    public void show() {

        // Refreshing here picks up changes made to the shared list directly, for example through
        // getTradeDataList, before the window appears.
        if (moreTraderListAdapter != null) {
            moreTraderListAdapter.notifyDataSetChanged();
        }

        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * 更多交易券商列表适配器
     */
    class MoreTraderListAdapter<T> extends CommonAdapter<T> {

        public MoreTraderListAdapter(Context context, List<T> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // When no recycled row is supplied, the row view comes from the holder returned by
            // ViewHolder.get, and the holder is stored as the view's tag before returning.
            CommonAdapter.ViewHolder holder = CommonAdapter.ViewHolder.get(context, convertView, parent, LayoutRes.item_trade_more_select);
            if (convertView == null) {
                convertView = holder.getConvertView();
            }

            ImageView trade_logo = (ImageView) holder.getView(IdRes.trade_logo);
            TextView trade_name = (TextView) holder.getView(IdRes.trade_name);

            BrokerData itemData = (BrokerData) getItem(position);
            if (itemData != null) {

                if (imageDownloader != null) {
                    // A logo is requested only for a non-empty URL. Rows without a URL still get
                    // their name set.
                    if (!StringUtils.isEmpty(itemData.getBrokerLogo())) {
                        imageDownloader.download(itemData.getBrokerLogo(), trade_logo);
                    }
                }
                trade_name.setText(itemData.getBrokerName());
            }
            convertView.setTag(holder);
            return convertView;
        }

    }

    public TradeMoreSelectedItemClick getTradeMoreSelectedItemClick() {
        return tradeMoreSelectedItemClick;
    }

    public void setTradeMoreSelectedItemClick(
            TradeMoreSelectedItemClick tradeMoreSelectedItemClick) {
        this.tradeMoreSelectedItemClick = tradeMoreSelectedItemClick;
    }

    /**
     * Null until set; the list click handler checks it before calling back.
     */
    TradeMoreSelectedItemClick tradeMoreSelectedItemClick;

    public interface TradeMoreSelectedItemClick {
        public void onItemClick(BrokerData brokerData);
    }

}
