/*
 * Lists trade detail records for one quote, each row showing time, price, volume and buy or sell
 * side. The price color compares each trade with the previous close given alongside the data. The
 * side label is colored the same way, as a rise or a fall. updateData swaps both inputs but does
 * not notify, so callers follow it with notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.DateUtils;
import com.quanorio.tougu.net.result.tougu.HqInterface;

/** 成交明细Adapter */
public class TradeDetailAdapter extends BaseAdapter {
    private HqInterface.TradeDetailList tradeDetailList;
    /**
     * Previous close price, the baseline every trade price is compared with to pick its color.
     */
    private float preClosePrice = 0;
    private Context context;

    public TradeDetailAdapter(Context context, float PreClosePrice, HqInterface.TradeDetailList tradeDetailList) {
        this.context = context;
        this.preClosePrice = PreClosePrice;
        this.tradeDetailList = tradeDetailList;
    }

    public void updateData(float PreClosePrice, HqInterface.TradeDetailList tradeDetailList){
        this.preClosePrice = PreClosePrice;
        this.tradeDetailList = tradeDetailList;
    }
    public HqInterface.TradeDetailList getTradeDetailList(){
        return tradeDetailList;
    }

    @Override
    public int getCount() {
        return tradeDetailList == null ? 0 : tradeDetailList.getTradeDetailCount();
    }

    @Override
    public Object getItem(int position) {
        // With no list this returns the boxed 0, but getCount is then zero, so getView never
        // reaches that value.
        if (tradeDetailList == null)
            return 0;
        // A position past the end of the list gives null, and getView then leaves the row unbound.
        return (tradeDetailList.getTradeDetailCount() <= position) ? null : tradeDetailList.getTradeDetail(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup arg2) {

        TradeDetailViewHolder holder = new TradeDetailViewHolder();
        // A new row is inflated and its four text views are cached in a holder kept as the row's
        // tag; a recycled row reads that holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.trademx_item, null);

            holder.tv_time = (TextView) convertView.findViewById(com.torvora.app.sjkh.R.id.textView1);
            holder.tv_price = (TextView) convertView.findViewById(com.torvora.app.sjkh.R.id.textView2);
            holder.tv_vol = (TextView) convertView.findViewById(com.torvora.app.sjkh.R.id.textView3);
            holder.tv_type = (TextView) convertView.findViewById(com.torvora.app.sjkh.R.id.textView4);
            convertView.setTag(holder);
        } else {
            holder = (TradeDetailViewHolder) convertView.getTag();
        }

        HqInterface.TradeDetail item = (HqInterface.TradeDetail) getItem(position);
        if (item != null) {
            holder.tv_time.setText(DateUtils.getTime(item.getTradeTime()));
            holder.tv_price.setText(MyStockHolder.PriceDoubleToString(item.getTradePx(), 2));
            // For example, with a previous close of 10.00, a trade at 10.05 gets the rise color,
            // one at 10.00 the flat color and one at 9.98 the fall color.
            if (item.getTradePx() > preClosePrice) {
                holder.tv_price.setTextColor(MyStockHolder.getUpDownColor(1.0));
            } else if (item.getTradePx() == preClosePrice) {
                holder.tv_price.setTextColor(MyStockHolder.getUpDownColor(0.0));
            } else {
                holder.tv_price.setTextColor(MyStockHolder.getUpDownColor(-1.0));
            }
            holder.tv_vol.setText(String.valueOf(item.getTradeNum()));
            // Only Buy shows B; every other trade type shows as S in the fall color.
            if (item.getTradeType() == HqInterface.TradeType.Buy) {
                holder.tv_type.setText("B");
                holder.tv_type.setTextColor(MyStockHolder.getUpDownColor(1.0));
            } else {
                holder.tv_type.setText("S");
                holder.tv_type.setTextColor(MyStockHolder.getUpDownColor(-1.0));
            }
        }
        return convertView;
    }


    class TradeDetailViewHolder {
        // 成交时间
        TextView tv_time;
        // 价格
        TextView tv_price;
        // 成交量
        TextView tv_vol;
        // 买卖方向
        TextView tv_type;
    }
}
