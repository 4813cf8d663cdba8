/*
 * Shows the level-2 order queues at the best bid and ask: each side gets an order count, an
 * average volume per order and a grid of individual order sizes in hands. Beans arrive either
 * through updateData or through a callback that startLevelTwoData registers with a MsgDispatcher.
 * A bean with a negative level goes to slot 0 (sell), and any other goes to slot 1 (buy). Beans
 * are kept even before the views exist, and initFistView draws them once the layout is built.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

import java.util.ArrayList;
import java.util.List;

public class BuySellFragment extends Fragment {

    private TextView buyNum;

    private TextView buyPrice;

    private TextView sellNum;

    private TextView sellPrice;

    private GridView buyDetail;

    private GridView sellDetail;

    /**
     * Holds the latest bean per side, with index 0 for sell and index 1 for buy. Each new bean
     * replaces the old one for its side.
     */
    private EntrustDetailBean[] entrustDetailMessages = new EntrustDetailBean[2];

    /**
     * When its first quote for a side is present, that quote's volume, not the bean's own figure,
     * feeds the per-order average.
     */
    public SnapshotUpdate stockPriceInfo;

    private EntrustDetailCallback entrustDetailCallback;

    private MsgDispatcher dispatcher;

    // 当前实时价格
    public float curentPrice = -1;
    // 是否第一次setView
    private boolean firstSetView = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_buy_and_sell_layout, null, false);
        initView(view);
        return view;
    }

    /**
     * 更新买卖盘数据
     */
    public void updateData(EntrustDetailBean entrustDetailmsg) {
        // While nothing stored has been drawn yet, stored beans are drawn first. The new bean then
        // replaces its side, and that side is redrawn.
        if (firstSetView) {
            // 第一次设置界面  买卖队列可能是空
            initFistView();
        }
        // nLevel小于0为卖盘，否则为买盘
        if (entrustDetailmsg.getnLevel() < 0) {
            entrustDetailMessages[0] = entrustDetailmsg;
            updateSell();
        } else {
            entrustDetailMessages[1] = entrustDetailmsg;
            updateBuy();
        }
    }

    /**
     * 用当前数据刷新买卖盘
     */
    public void refreshBuyAndSell(){
        updateSell();
        updateBuy();
    }

    /**
     * Keeps the snapshot used for per-order averages and subscribes to the dispatcher, leaving the
     * one given before. Anything stored earlier is drawn first.
     */
    public void startLevelTwoData(MsgDispatcher dispatcher, SnapshotUpdate stockPriceInfo) {
        // Unregisters the callback from the previous dispatcher, so that dispatcher stops calling
        // this fragment.
        if (this.dispatcher != null) {
            this.dispatcher.removeEntrustDetailCallBack(entrustDetailCallback);
        }
        this.dispatcher = dispatcher;
        this.stockPriceInfo = stockPriceInfo;
        // Routes a bean to its side the same way updateData does, but without replaying stored
        // data.
        entrustDetailCallback = new EntrustDetailCallback() {
            @Override
            public void call(EntrustDetailBean entrustDetailbean) {
                if (entrustDetailbean.getnLevel() < 0) {
                    entrustDetailMessages[0] = entrustDetailbean;
                    updateSell();
                } else {
                    entrustDetailMessages[1] = entrustDetailbean;
                    updateBuy();
                }
            }
        };
        if (firstSetView) {
            initFistView();
        }
        dispatcher.addEntrustDetailCallBack(entrustDetailCallback);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFistView();
    }

    /**
     * 显示已收到的买卖盘数据
     */
    public void initFistView() {
        // Each side is drawn only if a bean is stored for it. firstSetView becomes false once
        // either side is drawn, and stays true when neither has arrived.
        if (entrustDetailMessages[0] != null) {
            updateSell();
            firstSetView = false;
        }
        if (entrustDetailMessages[1] != null) {
            updateBuy();
            firstSetView = false;
        }
    }

    private void updateBuy() {
        if (entrustDetailMessages[1] != null) {
            // Views are null until onCreateView runs. The bean stays stored and initFistView draws
            // it later.
            if (buyPrice != null) {
                // The average is the first bid quote's volume in hands (m_vol / 100) divided by
                // the order count. For example, 150000 shares over 30 orders gives 1500 / 30 =
                // 50.0/笔. A zero count shows 0/笔, because the float division would give Infinity.
                // Without the snapshot or its first quote, the bean's getShouPerOrder is shown
                // instead.
                if (stockPriceInfo != null && stockPriceInfo.buyQuotersInfo[0] != null) {
                    if (entrustDetailMessages[1].getnOrderCount() == 0)
                        buyPrice.setText("0/笔");
                    else {
                        float lastBuyShouPerOrder = (stockPriceInfo.buyQuotersInfo[0].m_vol / 100f) / entrustDetailMessages[1].getnOrderCount();
                        buyPrice.setText(String.format("%.1f", lastBuyShouPerOrder) + "/笔");
                    }
                } else {
                    buyPrice.setText(String.format("%.1f", entrustDetailMessages[1].getShouPerOrder()) + "/笔");
                }
            }
            if (buyNum != null)
                buyNum.setText(entrustDetailMessages[1].getnOrderCount() + "笔");
            if (buyDetail != null)
                ((EntrustAdapter) buyDetail.getAdapter()).putEntrust(entrustDetailMessages[1].getEntrustList());
        }
    }

    private void updateSell() {
        // Mirrors updateBuy, using slot 0 and the first ask quote.
        if (entrustDetailMessages[0] != null) {
            if (sellPrice != null) {
                if (stockPriceInfo != null && stockPriceInfo.sellQuotersInfo[0] != null) {
                    if (entrustDetailMessages[0].getnOrderCount() == 0)
                        sellPrice.setText("0/笔");
                    else {
                        float lastSellShouPerOrder = (stockPriceInfo.sellQuotersInfo[0].m_vol / 100f) / entrustDetailMessages[0].getnOrderCount();
                        sellPrice.setText(String.format("%.1f", lastSellShouPerOrder) + "/笔");
                    }
                } else {
                    sellPrice.setText(String.format("%.1f", entrustDetailMessages[0].getShouPerOrder()) + "/笔");
                }
            }
            if (sellNum != null)
                sellNum.setText(entrustDetailMessages[0].getnOrderCount() + "笔");
            if (sellDetail != null)
                ((EntrustAdapter) sellDetail.getAdapter()).putEntrust(entrustDetailMessages[0].getEntrustList());
        }
    }

    private void initView(View view) {
        buyNum = (TextView) view.findViewById(R.id.buy_shou);
        buyPrice = (TextView) view.findViewById(R.id.buy_shou_bi);
        sellNum = (TextView) view.findViewById(R.id.sell_shou);
        sellPrice = (TextView) view.findViewById(R.id.sell_shou_bi);
        buyDetail = (GridView) view.findViewById(R.id.buy_grid);
        // The buy grid keeps isSell false, so large orders turn red. The sell grid's adapter is
        // flagged so they turn green.
        buyDetail.setAdapter(new EntrustAdapter(getActivity()));
        sellDetail = (GridView) view.findViewById(R.id.sell_grid);
        EntrustAdapter entrustAdapter = new EntrustAdapter(getActivity());
        entrustAdapter.setIsSell(true);
        sellDetail.setAdapter(entrustAdapter);
        initFistView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callback so the dispatcher no longer updates a destroyed fragment.
        if (dispatcher != null) {
            dispatcher.removeEntrustDetailCallBack(entrustDetailCallback);
        }
    }

    /**
     * Lists one side's orders in whole hands and highlights large ones.
     */
    class EntrustAdapter extends BaseAdapter {

        private Context context;

        private List<EntrustDetailBean.EntrustItem> entrustList = new ArrayList<EntrustDetailBean.EntrustItem>();
        // 是否为卖单，卖单达标显示绿色
        public boolean isSell = false;

        class ViewHolder {
            public RelativeLayout root;
            public TextView price;
        }

        public EntrustAdapter(Context context) {
            this.context = context;
        }

        public void setIsSell(boolean isSell) {
            this.isSell = isSell;
        }

        /**
         * Replaces the rows with only the items whose volume is above zero; volumes 300, 0 and
         * 1200 give two rows. A null array is ignored and the previous rows stay.
         */
        private void putEntrust(EntrustDetailBean.EntrustItem[] entrustList) {
            if (entrustList != null) {
                this.entrustList.clear();
                for (EntrustDetailBean.EntrustItem aEntrustList : entrustList) {
                    if (aEntrustList.getnVolume() > 0)
                        this.entrustList.add(aEntrustList);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return entrustList.size();
        }

        @Override
        public Object getItem(int position) {
            return entrustList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The ViewHolder is kept on the view's tag, so a recycled view skips inflation and
            // view lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                View view = LayoutInflater.from(context).inflate(R.layout.layout_buy_and_sell_item, null, false);
                holder.root = (RelativeLayout) view;
                holder.price = (TextView) view.findViewById(R.id.id_buy_and_sell_item);
                convertView = view;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EntrustDetailBean.EntrustItem entrustItem = entrustList.get(position);
            int entrustValue = 0;
            if (entrustItem != null) {
                 // Integer division turns shares into whole hands, so 12345 shares shows 123.
                 entrustValue = entrustItem.getnVolume()/100;
                holder.price.setText(String.valueOf(entrustValue));
            }
            // 挂单达标时突出显示，否则显示默认颜色
            boolean isOutstanding = false;
            // With a known price, an order is large when hands × 100 × price exceeds 300000; 123
            // hands at 25.0 gives 307500, so it is highlighted. While curentPrice is still -1, the
            // test is more than 500 hands. A null item keeps entrustValue at 0 and is never
            // highlighted.
            if (curentPrice > 0) {
                // 金额大于30万
                if (entrustValue * 100 * curentPrice > 300000)
                    isOutstanding = true;
            } else {
                // 大于500手
                if (entrustValue > 500)
                    isOutstanding = true;
            }
            // The colour is set on every bind, the default included, because a recycled view would
            // otherwise keep the colour of the row it last showed.
            if (isOutstanding) {
                if (isSell)
                    holder.price.setTextColor(getResources().getColor(com.torvora.app.sjkh.R.color.green));
                else
                    holder.price.setTextColor(getResources().getColor(R.color.red));
            }
            else{
                holder.price.setTextColor(getResources().getColor(R.color.line_333333));
            }
            convertView.setTag(holder);
            return convertView;
        }
    }
}
