/*
 * Builds and places a small popup of actions for a long-pressed item in a live room. The
 * constructor stores the item and context, then init picks one panel from four things: whether the
 * item is in the pinned area, whether the current user owns the room, whether the current user
 * posted the item, and whether the item holds only a picture. Each panel method inflates its
 * layout and wires each action row to the matching CommentActionListener call, followed by
 * dismissing the popup. It then creates the PopupWindow at a fixed dp size. show must be called
 * after construction and places the popup above the pressed view.
 */
package com.quanorio.tougu.views.live;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.live.LiveItemData;
import com.quanorio.tougu.utils.StringUtils;

import unnamed.CommentActionListener;
import unnamed.DensityUtils;
import unnamed.UserManager;

/**
 * 直播条目的长按操作弹窗（复制、回复、删除、置顶等）.
 */
public class LiveItemControl {
    /**
     * The inflated panel of the chosen variant; it is set by whichever panel method init calls.
     */
    private View contentView = null;
    /**
     * Created by the panel methods. show uses it, and the click handlers read this field only when
     * tapped, so it must exist by then.
     */
    private PopupWindow popupWindow;
    /**
     * True selects the pinned-area panels, which skip all user checks.
     */
    private boolean isTop = false;
    private LiveItemData data;
    private Context context;
    /**
     * Compared with the current user id to decide whether the viewer owns the room.
     */
    private String roomUserId;
    /**
     * Receives every action; each click forwards item fields such as timeId, then closes the
     * popup.
     */
    private CommentActionListener liveItemControlInterface;

    public LiveItemControl(LiveItemData data, String roomUserId, Context context, CommentActionListener
            liveItemControlInterface, boolean isTop) {
        this.data = data;
        this.context = context;
        this.roomUserId = roomUserId;
        this.roomUserId = roomUserId;
        this.liveItemControlInterface = liveItemControlInterface;
        this.isTop = isTop;
        init();
    }

    /**
     * Picture-only means the item has an anchor view and empty text content; text and mixed items
     * take the other branch. Only the pinned area and the room owner's own items tell pictures
     * apart.
     */
    public void init() {
        if (isTop) { // 顶部区域
            if (data.anchorView != null && StringUtils.isEmpty(data.content)) { // 图片
                setControlTopPicItem();
            } else { // 文字或图文
                setControlTopItem();
            }
        } else {
            // Both user id checks call equals on the returned id and on the item's userId, so
            // neither may be null here.
            if (UserManager.getInstance().getUserId().equals(roomUserId)) { // 分析师身份
                if (data.userId.equals(UserManager.getInstance().getUserId())) { // 本人
                    if (data.anchorView != null && StringUtils.isEmpty(data.content)) { // 图片
                        setAdvicerPicItem();
                    } else { // 文字或图文
                        setAdivserControlSelfItem();
                    }
                } else {  // 用户
                    setAdviserControlOtherItem();
                }
            } else {
                if (data.userId.equals(UserManager.getInstance().getUserId())) { // 本人
                    setAudienceControlSelfItem();
                } else { // 其他用户
                    // A userType of 11 selects the copy-only panel; any other type gets the
                    // reply-and-copy panel.
                    if (data.userType == 11) { // 分析师
                        setAudienceControlAdviserItem();
                    } else { // 普通用户
                        setAudienceControlOtherItem();
                    }
                }
            }
        }
    }

    /**
     * Centers the popup horizontally over the anchor and lifts it above the anchor. showAsDropDown
     * places the popup below the anchor's bottom, so an offset of minus the anchor height plus the
     * popup's 31 dp height puts the popup's bottom on the anchor's top.
     */
    public void show(View v, View rootView) {
        int halfWidth = v.getMeasuredWidth() / 2;
        int height = v.getHeight();
        // The background, focus and outside-touchable settings together let a tap outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景
        popupWindow.setFocusable(true); // 使其聚焦
        popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
        int[] location = new int[2];
        int[] rootViewLocation = new int[2];
        v.getLocationOnScreen(location);
        rootView.getLocationOnScreen(rootViewLocation);
        // The gravity overload of showAsDropDown exists from KitKat on; older versions use the
        // three-argument form with the same offsets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // When the anchor's top is scrolled above the root view's top, only its visible part
            // counts. For a 200 px tall anchor whose top is 50 px above the root, the offset
            // becomes -(150 + 31 dp), so the popup's bottom lands on the root view's top edge
            // instead of at the hidden top of the anchor.
            if (location[1] < rootViewLocation[1]) {
                popupWindow.showAsDropDown(v, halfWidth - (popupWindow.getWidth() / 2),
                        -((height - (rootViewLocation[1] - location[1])) + (DensityUtils.dipToPixels(context,
                                31))), Gravity.CENTER_HORIZONTAL);
            } else {
                popupWindow.showAsDropDown(v, halfWidth - (popupWindow.getWidth() / 2), -(height + (DensityUtils
                                .dipToPixels(context,
                                        31))),
                        Gravity
                                .CENTER_HORIZONTAL);
            }
        } else {
            if (location[1] < rootViewLocation[1]) {
                popupWindow.showAsDropDown(v, halfWidth - (popupWindow.getWidth() / 2),
                        -((height - (rootViewLocation[1] - location[1])) + (DensityUtils.dipToPixels(context,
                                31))));
            } else {
                popupWindow.showAsDropDown(v, halfWidth - (popupWindow.getWidth() / 2), -(height + (DensityUtils
                        .dipToPixels(context,
                                31))));
            }
        }
    }

    /**
     * 底部--分析师Item的弹出项--普通用户身份
     */
    public void setAudienceControlAdviserItem() {
        // A copy-only panel that reuses the layout of the viewer's own-item panel.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_audience_control_self_item_panel, null);
        RelativeLayout copy_rl = (RelativeLayout) contentView
                .findViewById(R.id.rl_copy);
        copy_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the full built text from contentBuilder rather than the content field.
                liveItemControlInterface.copyText(data.contentBuilder.toString());
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(contentView, DensityUtils.dipToPixels(context,
                53), DensityUtils.dipToPixels(context, 31));
    }

    /**
     * 底部--分析师Item的弹出项--分析师身份--自己--图片
     */
    public void setAdvicerPicItem() {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_advicer_pic_item_panel, null);
        RelativeLayout top_rl = (RelativeLayout) contentView.findViewById(R.id.rl_add_to_top);
        // The click handler and the popup are both set up only when the inflated layout contains
        // the pin row.
        if (top_rl != null) {
            top_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pins by the item's timeId, passing true the same way as the text variant
                    // does.
                    liveItemControlInterface.addToTop(data.timeId, true);
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(contentView, DensityUtils
                    .dipToPixels(context,
                            53), DensityUtils.dipToPixels(context, 31));
        }
    }

    /**
     * 底部--用户Item的弹出项--普通用户身份--自己
     */
    public void setAudienceControlSelfItem() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_audience_control_self_item_panel, null);
        RelativeLayout copy_rl = (RelativeLayout) contentView
                .findViewById(R.id.rl_copy);
        copy_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveItemControlInterface.copyText(data.contentBuilder.toString());
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(contentView, DensityUtils.dipToPixels(context,
                53), DensityUtils.dipToPixels(context, 31));
    }

    /**
     * 底部--用户Item的弹出项--普通用户身份--别人
     */
    public void setAudienceControlOtherItem() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_audience_control_audience_item_panel, null);
        // 设置回复点击监听
        RelativeLayout reply_rl = (RelativeLayout) contentView
                .findViewById(R.id.rl_reply);
        reply_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply targets the item's timeId and carries its author's name.
                liveItemControlInterface.reply(data.timeId, data.userName);
                popupWindow.dismiss();
            }
        });
        // 设置复制点击监听
        RelativeLayout copy_rl = (RelativeLayout) contentView
                .findViewById(R.id.rl_copy);
        copy_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveItemControlInterface.copyText(data.contentBuilder.toString());
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(contentView, DensityUtils.dipToPixels(context,
                104), DensityUtils.dipToPixels(context, 31));
    }

    /**
     * 底部--用户Item的弹出项--分析师身份--别人
     */
    public void setAdviserControlOtherItem() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_adviser_control_audience_item_panel, null);
        // Building the popup before wiring the rows works because each handler reads popupWindow
        // only when it is tapped.
        popupWindow = new PopupWindow(contentView, DensityUtils.dipToPixels(context,
                156), DensityUtils.dipToPixels(context, 31));
        RelativeLayout copy_rl = (RelativeLayout) contentView
                .findViewById(R.id.rl_copy);
        copy_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveItemControlInterface.copyText(data.contentBuilder.toString());
                popupWindow.dismiss();
            }
        });
        RelativeLayout reply_rl = (RelativeLayout) contentView
                .findViewById(R.id.rl_reply);
        reply_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveItemControlInterface.reply(data.timeId, data.userName);
                popupWindow.dismiss();
            }
        });
        RelativeLayout delete_rl = (RelativeLayout) contentView
                .findViewById(R.id.rl_delete);
        delete_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this panel offers deletion: the room owner viewing another user's item.
                liveItemControlInterface.deleteItem(data.timeId);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 置顶区域--分析师Item的弹出项--图片
     */
    public void setControlTopPicItem() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_top_pic_item_control_panel, null);
        RelativeLayout cancel_top_rl = (RelativeLayout) contentView
                .findViewById(R.id.rl_cancel_top);
        cancel_top_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unpinning passes both the item's timeId and its topId.
                liveItemControlInterface.cancelTop(data.timeId, data.topId);
                popupWindow.dismiss();
            }
        });
        // The width is fixed in dp for this panel's single action. The height is 31 dp in every
        // panel, which matches the 31 dp that show uses in its vertical offset.
        popupWindow = new PopupWindow(contentView, DensityUtils.dipToPixels(context,
                76), DensityUtils.dipToPixels(context, 31));
    }

    /**
     * 置顶区域--分析师Item的弹出项--文字和图文
     */
    public void setControlTopItem() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_top_item_control_panel, null);
        RelativeLayout cancel_top_rl = (RelativeLayout) contentView
                .findViewById(R.id.rl_cancel_top);
        // Pinned text and mixed items offer both unpin and copy, so this panel is wider than the
        // picture-only one.
        cancel_top_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveItemControlInterface.cancelTop(data.timeId, data.topId);
                popupWindow.dismiss();
            }
        });
        RelativeLayout copy_rl = (RelativeLayout) contentView
                .findViewById(R.id.rl_copy);
        copy_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveItemControlInterface.copyText(data.contentBuilder.toString());
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(contentView, DensityUtils.dipToPixels(context,
                126), DensityUtils.dipToPixels(context, 31));
    }

    /**
     * 底部--用户Item的弹出项--分析师身份--自己--文字和图文
     */
    public void setAdivserControlSelfItem() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_adviser_control_self_item_panel, null);
        RelativeLayout top_rl = (RelativeLayout) contentView
                .findViewById(R.id.rl_add_to_top);
        top_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same pin call as the picture panel, but this panel also offers copy.
                liveItemControlInterface.addToTop(data.timeId, true);
                popupWindow.dismiss();
            }
        });
        RelativeLayout copy_rl = (RelativeLayout) contentView
                .findViewById(R.id.rl_copy);
        copy_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveItemControlInterface.copyText(data.contentBuilder.toString());
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(contentView, DensityUtils.dipToPixels(context,
                104), DensityUtils.dipToPixels(context, 31));
    }
}
