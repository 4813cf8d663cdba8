/*
 * Shows a horizontally scrolling row of recommended live-room cards built from a
 * TouguMainTopResult.Live, and hides itself when there are no items. All cards go into one
 * horizontal LinearLayout, the only child added directly to the scroll view. Each card carries its
 * list item as its tag, and the parent of its avatar carries the user id string. onClick reads
 * these tags to open either the live room, logging a click_zbtj point, or the adviser's info
 * screen.
 */
package com.quanorio.tougu.module.tougu.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMainTopResult;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.GlideUtils;

import unnamed.PointLogManager;

public class TouguMainTuijianView extends HorizontalScrollView implements View.OnClickListener {
    private LinearLayout content;
    private Context context;
    /**
     * Card sizes, 143 by 160 dp, are created on first use and reused. lp is for middle cards with
     * a 10dp right gap, and the Left and Right variants add a 15dp margin at the row's two ends.
     */
    private LinearLayout.LayoutParams lp, lpItemViewLeft, lpItemViewRight;

    public TouguMainTuijianView(Context context) {
        super(context, null);
        initView(context);
    }

    public TouguMainTuijianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.content = new LinearLayout(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                                                    FrameLayout.LayoutParams.WRAP_CONTENT);
        content.setOrientation(LinearLayout.HORIZONTAL);
        addView(content, flp);
    }

    /**
     * Rebuilds every card on each call. Old cards are removed first, so an empty update also
     * leaves the row empty before it is hidden.
     */
    public void updateView(TouguMainTopResult.Live loopLiving) {
        content.removeAllViews();
        if (loopLiving != null && loopLiving.items != null && loopLiving.items.size() > 0) {
            setVisibility(VISIBLE);
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(CommonUtils.dipToPixels(context, 143), CommonUtils.dipToPixels(context, 160));
                lp.setMargins(0, 0, CommonUtils.dipToPixels(context, 10), 0);
            }
            if (lpItemViewLeft == null) {
                lpItemViewLeft = new LinearLayout.LayoutParams(CommonUtils.dipToPixels(context, 143),
                                                  CommonUtils.dipToPixels(context, 160));
                lpItemViewLeft.setMargins(CommonUtils.dipToPixels(context, 15), 0,
                                          CommonUtils.dipToPixels(context, 10), 0);
            }
            if (lpItemViewRight == null) {
                lpItemViewRight = new LinearLayout.LayoutParams(CommonUtils.dipToPixels(context, 143),
                                                   CommonUtils.dipToPixels(context, 160));
                lpItemViewRight.setMargins(0, 0, CommonUtils.dipToPixels(context, 15), 0);
            }
            for (int i = 0; i < loopLiving.items.size(); i++) {
                // Null entries are skipped but still count in i, which shifts the background
                // rotation and the first/last layout checks.
                if (loopLiving.items.get(i) != null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.tougu_main_tuijian_item_view, null);

                    TextView tv_title = (TextView) view.findViewById(R.id.tougu_main_tj_title);
                    ImageView tv_touxiang = (ImageView) view.findViewById(R.id.tougu_main_tj_touxiang);
                    TextView tv_name = (TextView) view.findViewById(R.id.tougu_main_tj_name);
                    TextView tv_living = (TextView) view.findViewById(R.id.tougu_main_tj_living);
                    View tv_living_pre = view.findViewById(R.id.tougu_main_tj_pre);
                    TextView tv_living_pre_content = (TextView) view.findViewById(R.id.tougu_main_tj_pre_content);
                    // Backgrounds rotate through three drawables by position: 0 and 3 use bj01, 1
                    // and 4 use bj02, and 2 and 5 use bj03.
                    if (i % 3 == 0) {
                        view.setBackgroundResource(R.drawable.tougu_main_tuijian_bj01);
                    } else if (i % 3 == 1) {
                        view.setBackgroundResource(R.drawable.tougu_main_tuijian_bj02);
                    } else {
                        view.setBackgroundResource(R.drawable.tougu_main_tuijian_bj03);
                    }
                    tv_title.setText(loopLiving.items.get(i).reason);
                    GlideUtils.setImageBmpDefaultHasBg(loopLiving.items.get(i).headImage, tv_touxiang,
                                                       R.drawable.icon_head_default);
                    ((View) tv_touxiang.getParent()).setTag(loopLiving.items.get(i).userid);
                    // The avatar's parent was tagged with the user id just above. The avatar
                    // shares this listener, whose second branch reads that parent tag.
                    tv_touxiang.setOnClickListener(this);
                    tv_name.setText(loopLiving.items.get(i).userName);
                    // Status 1 or 3 shows a video-live label and status 11 shows the upcoming
                    // start time. Any other value falls back to a text-live label.
                    if (loopLiving.items.get(i).channelStatus == 1 || loopLiving.items.get(i).channelStatus == 3) {
                        tv_living.setText("视频直播中");
                        tv_living.setVisibility(View.VISIBLE);
                        tv_living_pre.setVisibility(View.GONE);
                    } else if (loopLiving.items.get(i).channelStatus == 11) {
                        tv_living.setVisibility(View.GONE);
                        tv_living_pre.setVisibility(View.VISIBLE);
                        // The start time may carry HTML markup. Joining the Spanned result with a
                        // String keeps only its plain text.
                        tv_living_pre_content.setText(Html.fromHtml(loopLiving.items.get(i).startTime) + " 开播");
                    } else {
                        tv_living.setText("文字直播中");
                        tv_living.setVisibility(View.VISIBLE);
                        tv_living_pre.setVisibility(View.GONE);
                    }

                    // onClick's first branch tests for this tag.
                    view.setTag(loopLiving.items.get(i));
                    view.setOnClickListener(this);

                    // A single-item row takes the left-end params, because the i == 0 check comes
                    // first.
                    if (i == 0) {
                        content.addView(view, lpItemViewLeft);
                    } else if (i == loopLiving.items.size() - 1) {
                        content.addView(view, lpItemViewRight);
                    } else {
                        content.addView(view, lp);
                    }
                }
            }
            // Scrolls back to the start so a refreshed row does not keep the old offset.
            // setScrollX needs API 14.
            if (Build.VERSION.SDK_INT >= 14) {
                setScrollX(0);
            }
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }



    /**
     * A click on a view whose own tag is a LiveList opens the live room, passing room and user
     * details. Otherwise a String tag on the clicked view's parent, as set for the avatar, opens
     * the investor info screen with that user id. Views that match neither branch do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof TouguMainTopResult.LiveList) {
            PointLogManager.getInstance().addPointLog("click_zbtj");
            TouguMainTopResult.LiveList item = (TouguMainTopResult.LiveList) v.getTag();
            Intent i = new Intent(context, NewLiveRoomActivity.class);
            i.putExtra("room_id", item.room_id);
            i.putExtra("room_name", item.room_name);
            i.putExtra("user_id", item.userid);
            i.putExtra("user_name", item.userName);
            i.putExtra("user_headimg", item.headImage);
            context.startActivity(i);
        } else if (((View) v.getParent()).getTag() != null && ((View) v.getParent()).getTag() instanceof String) {
            String item = (String) ((View) v.getParent()).getTag();
            Intent intent = new Intent(context, ViewInvesterInfoActivity.class);
            intent.putExtra("userid", item);
            context.startActivity(intent);
        }
    }
}
