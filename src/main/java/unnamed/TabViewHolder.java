/*
 * Renders a section header for FundListAdapter. init inflates the row and finds the arrow, title
 * and more views, and setData binds them to one FundSection. The arrow flips that section's isShow
 * and redraws the adapter, which collapses or expands its fund rows. The more button opens the
 * full ranking for the section.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.HangqingActivity;
import com.quanorio.tougu.utils.StringUtils;

public class TabViewHolder extends BaseViewHolder {
    public BaseAdapter adapter;
    public ImageView arrow, more;
    public TextView title;
    public FundListAdapter.FundSection data;

    public TabViewHolder(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        init();
    }

    public Context context;

    public void init() {
        layout = LayoutInflater.from(context).inflate(R.layout.fund_list_tab_item, null, false);
        arrow = (ImageView) layout.findViewById(R.id.iv_updown);
        title = (TextView) layout.findViewById(R.id.tv_name);
        more = (ImageView) layout.findViewById(R.id.iv_more);
    }

    /**
     * The arrow and more listeners capture data itself, so a toggle changes the same section
     * object the adapter counts rows from.
     */
    public void setData(final FundListAdapter.FundSection data) {
        if (data != null && !StringUtils.isEmpty(data.title)) {
            if (title != null)
                title.setText(data.title);
        }

        if (arrow != null) {

            // arrow_down marks an expanded section and arrow_up a collapsed one.
            if (data.isShow) {
                arrow.setImageResource(R.drawable.arrow_down);
            } else {
                arrow.setImageResource(R.drawable.arrow_up);
            }
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After the flip, getSize returns either 1 or the full count, and
                    // notifyDataSetChanged rebuilds every row position.
                    data.isShow = !data.isShow;
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            });
        }
        if (more != null) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the section's title and moreCode, e.g. "fund_etf" for etfFund, then
                    // logs an event keyed on that same code.
                    HangqingActivity.gotoHangqingRank(context, data.title, data.moreCode, "1", "desc");

                    if (data.moreCode.equals("fund_close")) {
                        PointLogManager.getInstance().addPointLog("click_hq_jj_fb", "");
                    }else if (data.moreCode.equals("fund_open")) {
                        PointLogManager.getInstance().addPointLog("click_hq_jj_kf", "");
                    }else if (data.moreCode.equals("fund_etf")) {
                        PointLogManager.getInstance().addPointLog("click_hq_jj_etf", "");
                    }else if (data.moreCode.equals("fund_lof")) {
                        PointLogManager.getInstance().addPointLog("click_hq_jj_lof", "");
                    }
                }
            });
        }

    }
}
