/*
 * Reads a stock code and market from the fragment arguments and inflates a panel of eight
 * clickable rows, all routed to onClick. A tap logs a point event and opens a web page whose tab
 * parameter is the tapped row's tag and whose code parameter joins market and stock code.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;

/**
 * 点击条目时以其 tag 作为 tab 参数打开 f10 页面
 */
public class F10Fragment extends BaseFragment {

    private String stockCode;  //股票代码
    private String marketType;  //股票市场

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments were passed, both fields stay null.
        if (getArguments() != null) {
            stockCode = getArguments().getString("stockCode");
            marketType = getArguments().getString("stockMarket");
            // Strips the "cn." prefix, so a market value such as "cn.sh" becomes "sh".
            if (marketType != null)
                marketType = marketType.replace("cn.", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f10_layout, null);
        // Every row sends its clicks to this fragment's onClick, where the row's tag picks the
        // tab.
        v.findViewById(R.id.layout_dstx).setOnClickListener(this);
        v.findViewById(R.id.layout_tcgn).setOnClickListener(this);

        v.findViewById(R.id.layout_gszl).setOnClickListener(this);
        v.findViewById(R.id.layout_thbj).setOnClickListener(this);

        v.findViewById(R.id.layout_cwsj).setOnClickListener(this);
        v.findViewById(R.id.layout_gbgd).setOnClickListener(this);

        v.findViewById(R.id.layout_jyfx).setOnClickListener(this);
        v.findViewById(R.id.layout_jggd).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        PointLogManager.getInstance().addPointLog("click_zxgdy_f10item");
        Object obj = v.getTag();
        if (obj != null) {
            // The tag must be an integer string or parseInt throws; for example tag "3", market
            // "sh" and code "600000" give tab=3&code=sh600000.
            int index = Integer.parseInt(obj.toString());
            WebViewActivity.gotoWebViewActivity(getContext(), stockCode, String.format("http://img.example/f10/index.html?tab=%d&code=%s%s", index, marketType, stockCode));
        }
    }
}
