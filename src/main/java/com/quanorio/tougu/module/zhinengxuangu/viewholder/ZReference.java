/*
 * Renders one list row for an InternalReference item and turns a tap on the row into a web page
 * view of that item's link. The constructor inflates the row layout, looks up its views once and
 * attaches a single shared click listener. The adapter then calls updateData on each bind, which
 * stores the current entity. The listener reads that stored entity when the tap happens rather
 * than when it is built, so a recycled holder opens the link of whichever item was bound last.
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
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.InternalReference;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.utils.GlideUtils;

import unnamed.BaseViewHolder;
import unnamed.PointLogManager;

public class ZReference extends BaseViewHolder {
    private TextView title;
    private TextView time;
    private ImageView image;
    private RelativeLayout itemRl;
    private RelativeLayout topTitle;
    private int position = 0;
    private TextView tag;
    private Context context;
    private BaseAdapter adapter;
    private InternalReference internalReference;

    private View.OnClickListener clickListener;

    public ZReference(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        init();
    }

    public void init() {
        // Inflating with a null parent means layout_ attributes on the root of the XML are not
        // applied at this point.
        layout = LayoutInflater.from(context).inflate(R.layout.layout_z_reference, null, false);
        topTitle = (RelativeLayout) layout.findViewById(R.id.rl_top_control_panel);
        title = (TextView) layout.findViewById(R.id.tv_title);
        // The time text is shown in the view with id tv_stock_code, not the one with id tv_time.
        time = (TextView) layout.findViewById(R.id.tv_stock_code);
        image = (ImageView) layout.findViewById(R.id.tv_image);
        itemRl = (RelativeLayout) layout.findViewById(R.id.rl_item_panel);
        tag = (TextView) layout.findViewById(R.id.tv_tg);
        // Must run after the lookups above, because it attaches the listener to itemRl and skips
        // that step while itemRl is still null.
        initClick();
    }

    public void updateData(InternalReference entity, boolean isTopTitle, int position) {
        this.position = position;
        try {
            // Stored before any view is updated, so a click uses this entity even if a later line
            // throws.
            this.internalReference = entity;
            // GONE rather than INVISIBLE, so rows without the header take no space for it; the
            // caller decides which rows show it.
            if (isTopTitle) {
                topTitle.setVisibility(View.VISIBLE);
            } else {
                topTitle.setVisibility(View.GONE);
            }
            title.setText(entity.title);
            time.setText(entity.time);
            tag.setText(entity.label);
            GlideUtils.setImageBmpCenterCropWithDefault(entity.src, image, R.drawable.jrj_z_default_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initClick() {
        // The listener is created only once, so calling initClick again just re-attaches the same
        // instance.
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every case opens the same detail page with the same fixed title and the
                    // bound item's linkurl; only the row panel case records the click_sy_zkx point
                    // log first.
                    switch (v.getId()) {
                        case R.id.rl_item_panel:
                            PointLogManager.getInstance().addPointLog("click_sy_zkx");
                            NewsWebViewActivity.gotoWebViewActivity(context, "\u8d44\u8baf\u8be6\u60c5", internalReference.linkurl);
                            break;
                        case R.id.tv_image:
                            NewsWebViewActivity.gotoWebViewActivity(context, "\u8d44\u8baf\u8be6\u60c5", internalReference.linkurl);
                            break;
                        case R.id.tv_stock_code:
                            NewsWebViewActivity.gotoWebViewActivity(context, "\u8d44\u8baf\u8be6\u60c5", internalReference.linkurl);
                            break;
                        case R.id.tv_time:
                            NewsWebViewActivity.gotoWebViewActivity(context, "\u8d44\u8baf\u8be6\u60c5", internalReference.linkurl);
                            break;
                        case R.id.tv_title:
                            NewsWebViewActivity.gotoWebViewActivity(context, "\u8d44\u8baf\u8be6\u60c5", internalReference.linkurl);
                            break;
                    }
                }
            };
        }
        // Only the row panel is given the listener in this class.
        if (itemRl != null) {
            itemRl.setOnClickListener(clickListener);
        }
    }
}
