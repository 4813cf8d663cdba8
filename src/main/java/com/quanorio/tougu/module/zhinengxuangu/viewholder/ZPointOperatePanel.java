/*
 * Shows a panel of up to three operation titles and routes taps either to the Z-point main screen
 * or to a web introduction page. init looks up the views and calls initClick. updateData stores
 * the list and the vip flag that the shared listener reads at tap time, and it shows or hides the
 * three rows by list size. Taps on the header, the image and the first title depend on that flag.
 * Taps on the second and third titles open the quotation screen for the matching entry.
 */
package com.quanorio.tougu.module.zhinengxuangu.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.SmartChoiceStockWebviewActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.ZPanMainActivity;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.LeanOperation;

import java.util.ArrayList;

import unnamed.BaseViewHolder;
import unnamed.ChartEnums;
import unnamed.PointLogManager;

public class ZPointOperatePanel extends BaseViewHolder {
    private ImageView imageView;
    private Context context;
    private TextView zPointStockOneDetail;
    private TextView zPointStockTwoDetail;
    private TextView zPointStockThreeDetail;
    private RelativeLayout more;
    private RelativeLayout topPanle;
    private BaseAdapter adapter;
    private RelativeLayout rlTagOne;
    private RelativeLayout rlTagTwo;
    private RelativeLayout rlTagThree;


    private View.OnClickListener clickListener;

    /**
     * Holds the last list given to updateData; the listener reads it for rows two and three.
     */
    private ArrayList<LeanOperation> leanOperation;
    /**
     * Holds the vip flag from the last updateData. It is false until then, so header taps before
     * any update go to the web page.
     */
    private boolean leanOperationValid;

    public ZPointOperatePanel(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        init();
    }

    public void init() {
        // The views must be found before initClick runs, because it registers listeners on them.
        layout = LayoutInflater.from(context).inflate(R.layout.layout_z_point_operate_panel,null,false);
        more = (RelativeLayout) layout.findViewById(R.id.rl_go_all_detail);
        imageView = (ImageView) layout.findViewById(R.id.im_capan_image);
        zPointStockOneDetail = (TextView) layout.findViewById(R.id.tv_z_point_one_tag);
        zPointStockTwoDetail = (TextView) layout.findViewById(R.id.tv_z_point_two_tag);
        zPointStockThreeDetail = (TextView) layout.findViewById(R.id.tv_z_point_three_tag);
        rlTagOne = (RelativeLayout) layout.findViewById(R.id.rl_tag_one);
        topPanle = (RelativeLayout) layout.findViewById(R.id.title);
        rlTagTwo = (RelativeLayout) layout.findViewById(R.id.rl_tag_two);
        rlTagThree = (RelativeLayout) layout.findViewById(R.id.rl_tag_three);
        initClick();

    }

    /**
     * Both fields are stored before the try, so the listener sees the new list and flag even if
     * filling the views fails. Rows follow the list size: with two entries, rows one and two show
     * and row three is gone. An empty list hides all three rows. A null list changes no view but
     * sets leanOperation to null, so rows two and three stop responding.
     */
    public void updateData(ArrayList<LeanOperation> stockLists,boolean vip){
        leanOperation = stockLists;
        leanOperationValid=vip;
        try {
            if(stockLists!=null) {
                if(stockLists.size()>=1){
                    zPointStockOneDetail.setText(stockLists.get(0).title);
                    rlTagOne.setVisibility(View.VISIBLE);
                }else{
                    rlTagOne.setVisibility(View.GONE);
                }
                if(stockLists.size()>=2){
                    zPointStockTwoDetail.setText(stockLists.get(1).title);
                    rlTagTwo.setVisibility(View.VISIBLE);
                }else{
                    rlTagTwo.setVisibility(View.GONE);
                }
                if(stockLists.size()>=3){
                    zPointStockThreeDetail.setText(stockLists.get(2).title);
                    rlTagThree.setVisibility(View.VISIBLE);
                }else{
                    rlTagThree.setVisibility(View.GONE);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public but guarded: once clickListener exists, later calls do nothing, so the listeners are
     * registered only once.
     */
    public void initClick(){
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()){
                        case R.id.rl_go_all_detail:
                            PointLogManager.getInstance().addPointLog("click_sy_zdcpjt");
                            // The flag is checked at tap time, so a later updateData with a
                            // different flag changes where this tap goes.
                            if(leanOperationValid){
                                ZPanMainActivity.gotoZPanMainActivity(context);
                            }else {
                                SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyLittleStrategy(context, "Z点操盘", true, "http://advisor.example/activity/app/strategyIntro.jspa");
                            }

                            break;
                        case R.id.title:
                            PointLogManager.getInstance().addPointLog("click_sy_zdcpjt");
                            if(leanOperationValid){
                                ZPanMainActivity.gotoZPanMainActivity(context);
                            }else {
                                SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyLittleStrategy(context, "Z点操盘", true, "http://advisor.example/activity/app/strategyIntro.jspa");
                            }
                            break;
                        case R.id.im_capan_image:
                            PointLogManager.getInstance().addPointLog("click_sy_zdcpjt");
                            if(leanOperationValid){
                                ZPanMainActivity.gotoZPanMainActivity(context);
                            }else {
                                SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyLittleStrategy(context, "Z点操盘", true, "http://advisor.example/activity/app/strategyIntro.jspa");
                            }
                            break;
                        // The first title logs its own key but then routes like the header, not to
                        // a stock.
                        case R.id.tv_z_point_one_tag:
                            PointLogManager.getInstance().addPointLog("click_sy_zdcp1");
                            if(leanOperationValid){
                                ZPanMainActivity.gotoZPanMainActivity(context);
                            }else {
                                SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyLittleStrategy(context, "Z点操盘", true, "http://advisor.example/activity/app/strategyIntro.jspa");
                            }
                            break;
                        case R.id.tv_z_point_two_tag:
                            PointLogManager.getInstance().addPointLog("click_sy_zdcp2");
                            // The size check ignores the tap when fewer than two entries exist.
                            // Otherwise the quotation screen gets an empty name plus the stock
                            // code and market of entry 1, with the JYCZ indicator.
                            if(leanOperation!=null&&leanOperation.size()>=2) {
                                LeanOperation leanOperation0 = leanOperation.get(1);
                                QuotationActivity.launch(context, "", leanOperation0.stkcode, leanOperation0.market, "stock", ChartEnums.MainIndicator.JYCZ);
                            }
                            break;
                        case R.id.tv_z_point_three_tag:
                            PointLogManager.getInstance().addPointLog("click_sy_zdcp3");
                            if(leanOperation!=null&&leanOperation.size()>=3) {
                                LeanOperation leanOperation0 = leanOperation.get(2);
                                QuotationActivity.launch(context, "", leanOperation0.stkcode, leanOperation0.market, "stock", ChartEnums.MainIndicator.JYCZ);
                            }
                            break;
                    }
                }
            };
            more.setOnClickListener(clickListener);
            zPointStockOneDetail.setOnClickListener(clickListener);
            zPointStockTwoDetail.setOnClickListener(clickListener);
            zPointStockThreeDetail.setOnClickListener(clickListener);
            // The row containers are registered too, but no case in the switch matches their ids,
            // so a tap on a row outside its title text does nothing.
            rlTagOne.setOnClickListener(clickListener);
            rlTagTwo.setOnClickListener(clickListener);
            topPanle.setOnClickListener(clickListener);
            rlTagThree.setOnClickListener(clickListener);
            imageView.setOnClickListener(clickListener);
        }
    }
}
