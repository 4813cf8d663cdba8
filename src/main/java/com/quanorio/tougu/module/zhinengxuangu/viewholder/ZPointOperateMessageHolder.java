/*
 * Shows one message row with a summary and a relative time, and a tap anywhere on the row logs a
 * point and opens the information screen.
 */
package com.quanorio.tougu.module.zhinengxuangu.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.zhinengxuangu.activity.ZPointInfomationActivity;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZPointMessageBean;
import com.quanorio.tougu.utils.DateUtils;

import unnamed.BaseViewHolder;
import unnamed.PointLogManager;

public class ZPointOperateMessageHolder extends BaseViewHolder{

    private TextView content;
    private TextView time;

    private Context context;
    private BaseAdapter adapter;

    public ZPointOperateMessageHolder(Context context,BaseAdapter adapter){
        this.context = context;
        this.adapter = adapter;
        init();
    }

    /**
     * Called once from the constructor. The row listener does not read the bound data, so every
     * row opens the same screen.
     */
    public void init(){
        layout = LayoutInflater.from(context).inflate(R.layout.z_point_operate_message_item,null,false);
        content = (TextView)findViewById(R.id.tv_content);
        time = (TextView)findViewById(R.id.tv_time);


        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointLogManager.getInstance().addPointLog("click_xx_zdcpxq","0");
                ZPointInfomationActivity.gotoZPointInfomationActivity(context);
            }
        });
    }

    /**
     * A null bean leaves the previous text in place. ctime is passed to DateUtils.getTimeAgoString
     * along with the pattern "MM-dd HH:mm", and that method decides the output.
     */
    public void updateData(ZPointMessageBean zPointMessageBean){
        if(zPointMessageBean!=null){
            content.setText(zPointMessageBean.summary);
            time.setText(DateUtils.getTimeAgoString(zPointMessageBean.ctime,"MM-dd HH:mm"));
        }
    }
}
