/*
 * Renders one strategy message row with its title, summary and a relative time, and opens the
 * strategy detail screen when the row is tapped. init builds the views and the click handler once.
 * updateData stores the latest bean, which the handler reads at tap time.
 */
package com.quanorio.tougu.module.zhinengxuangu.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.zhinengxuangu.activity.StrategyDetailActivity;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZStrategyMessageBean;
import com.quanorio.tougu.utils.DateUtils;

import unnamed.BaseViewHolder;
import unnamed.PointLogManager;

public class ZStrategyMessageHolder extends BaseViewHolder {
    private Context context;
    private TextView title;
    private TextView content;
    private TextView time;
    private BaseAdapter adapter;
    private ZStrategyMessageBean data;


    public ZStrategyMessageHolder(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        init();
    }

    public void init() {
        layout = LayoutInflater.from(context).inflate(R.layout.z_strategy_message_item, null, false);
        content = (TextView) findViewById(R.id.tv_content);
        time = (TextView) findViewById(R.id.tv_time);
        title = (TextView) findViewById(R.id.tv_title);
        // The whole row is the tap target, and a tap before any bean is bound does nothing.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    // The point log is recorded for every bound row, even when prodId matches
                    // neither branch below; for example, prodId 3 logs but opens nothing.
                    PointLogManager.getInstance().addPointLog("click_xx_zlhxq", "0");
                    if (data.prodId == 1) {
                        StrategyDetailActivity.gotoStrategyDetailActivity(context, data.prodId);
                    } else if (data.prodId == 2) {
                        StrategyDetailActivity.gotoStrategyDetailActivity(context, data.prodId);
                    }
                }
            }
        });
    }


    public void updateData(ZStrategyMessageBean entity) {
        // A null entity is ignored, so the row keeps showing and opening the previous bean.
        if (entity != null) {
            data = entity;
            content.setText(entity.summary);
            // ctime is passed to DateUtils together with the MM-dd HH:mm pattern.
            time.setText(DateUtils.getTimeAgoString(entity.ctime, "MM-dd HH:mm"));
            title.setText(entity.title);
        }
    }

}
