/*
 * Inflates and fills one fund row of the list built by FundListAdapter. The constructor inflates
 * the row and finds its four text views. setData then writes the name, code, price and change, and
 * installs a click listener. The adapter reuses a holder through the row's tag, so setData runs
 * again on every rebind and replaces the previous listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.utils.CommonUtils;

public class FundItemViewHolder extends BaseViewHolder {
    public Context context;
    /**
     * Supplies the shared mDf and mDf3 formats; setData does nothing while it is null.
     */
    public FundListAdapter adapter;
    public TextView name, price, code, fu;

    public FundItemViewHolder(Context context, FundListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        init();
    }

    public void init() {
        layout = LayoutInflater.from(context).inflate(R.layout.fund_list_item, null, false);
        name = (TextView) findViewById(R.id.mystock_tv_name);
        code = (TextView) findViewById(R.id.mystock_tv_code);
        price = (TextView) findViewById(R.id.mystock_tv_newprice);
        fu = (TextView) findViewById(R.id.mystock_tv_pl);
    }

    public void setData(final HqInterface.InduSecuritySummary data, final int type) {
        // With null data or no adapter the row keeps whatever a previous bind set, text and click
        // listener included.
        if (data != null && adapter != null) {
            name.setText(data.getSecurityName());
            code.setText(data.getSecurityCode() + "");

            price.setText(adapter.mDf.format(data.getLastPx()) + "");
            // The price shown carries three decimals from mDf3, e.g. 1.5 becomes "1.500".
            price.setText(adapter.mDf3.format(data.getLastPx()) + "");

            fu.setTextColor(MyStockHolder.getUpDownColor(data.getPxIncRadio()));
            // The change value is printed as received, with no scaling: 1.5 shows "+1.50%" and
            // -0.3 shows "-0.30%". Zero takes the plus branch, giving "+0.00%".
            if (data.getPxIncRadio() < 0) {
                fu.setText(adapter.mDf.format(data.getPxIncRadio()) + "%");
            } else {
                fu.setText("+" + adapter.mDf.format(data.getPxIncRadio()) + "%");
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // type is the section code the adapter passes: 4 for closeFund, 5 openFund, 6
                    // etfFund and 7 lofFund. Any other value logs nothing but still opens the
                    // quote page.
                    if (type == 4) {
                        PointLogManager.getInstance().addPointLog("click_hq_jj_fbitem");
                    } else if (type == 5) {
                        PointLogManager.getInstance().addPointLog("click_hq_jj_kfitem");
                    } else if (type == 6) {
                        PointLogManager.getInstance().addPointLog("click_hq_jj_etfitem");
                    } else if (type == 7) {
                        PointLogManager.getInstance().addPointLog("click_hq_jj_lofitem");
                    }
                    String securityCode = data.getSecurityCode();
                    String securityName = data.getSecurityName();
                    QuotationActivity.launch(context, securityName, securityCode,  CommonUtils.convertMarketTypeToString(data.getMarketType()), "f");
                }
            });
        }
    }
}
