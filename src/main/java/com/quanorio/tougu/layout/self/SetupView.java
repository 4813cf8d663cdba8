/*
 * The constructor builds every row once, in ItemType declaration order, and keeps each row in an
 * EnumMap so the screen can fetch it later through getItem. TITLES is indexed by ordinal, so it
 * must keep the same length and order as ItemType. All rows share one listener field, which is
 * read at tap time, so a listener set after construction still receives taps.
 */
package com.quanorio.tougu.layout.self;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.EnumMap;

import unnamed.ToastUtils;

/**
 * The settings page's rows, one per ItemType in this order, in groups split by a gap: a tap
 * reports the row's type and row to the OnItemClickedListener. The wifi row is a switch
 * (TurnOffItem); the others are BarItems with an arrow, the cache row also showing the cache size
 * the screen sets.
 */
public class SetupView extends LinearLayout {

    public enum ItemType {
        btPullMessage,
        btSMS,
        btWifi,
        btFreshRate,
        btThirdPlatform,
        btPhone,
        btPersonalInfo,
        btClearCache,
        btFeedBack,
        btAbout,
        btVersion,
        btLogout
    }

    public interface OnItemClickedListener {
        void OnItemClicked(ItemType itemType, BarItem info);
    }

    /**
     * Indexed by ItemType ordinal: twelve titles for twelve types. A type added without a title
     * throws ArrayIndexOutOfBoundsException in the constructor.
     */
    private static final String[] TITLES = { "推送消息设置", "短信推送设置", "仅在WiFi下加载图片", "行情刷新频率",
            "绑定第三方账号", "修改手机号", "个人资料", "清除缓存", "意见反馈", "关于我们", "检查新版本", "退出登录" };
    /** Types that start a new group, with a gap above them. */
    private static final ItemType[] GROUP_STARTS = { ItemType.btFreshRate, ItemType.btThirdPlatform,
            ItemType.btClearCache, ItemType.btLogout };

    private final EnumMap<ItemType, BarItem> items = new EnumMap<>(ItemType.class);
    private OnItemClickedListener itemClicked;

    public SetupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Row height 140 and gap 30 are design units converted by getFitPx.
        int rowHeight = ToastUtils.getFitPx(context, 140);
        int gap = ToastUtils.getFitPx(context, 30);
        for (final ItemType type : ItemType.values()) {
            // A type listed in GROUP_STARTS gets an empty full-width spacer just before its row.
            // For example, btFreshRate is the fourth type, so the first three rows form the first
            // group.
            for (ItemType start : GROUP_STARTS) {
                if (start == type) {
                    addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, gap));
                }
            }
            // Only the wifi row is a TurnOffItem, so callers that need getClose must cast the row
            // returned for btWifi.
            final BarItem item = type == ItemType.btWifi ? new TurnOffItem(context) : new BarItem(context);
            item.setTitle(TITLES[type.ordinal()]);
            item.setTitleFontSize(44);
            // The wifi and logout rows hide the arrow with GONE, so it takes no space.
            if (type == ItemType.btWifi || type == ItemType.btLogout) {
                item.setRightArrowVisible(GONE);
            }
            item.setDrawBottomLine(true);
            // type and item are final per loop pass, so each listener reports its own row. A null
            // listener makes the tap do nothing.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClicked != null) {
                        itemClicked.OnItemClicked(type, item);
                    }
                }
            });
            items.put(type, item);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    /**
     * Returns null only for a null type, because the constructor puts every ItemType into the map.
     */
    public BarItem getItem(ItemType type) {
        return items.get(type);
    }

    public void setItemClicked(OnItemClickedListener listener) {
        this.itemClicked = listener;
    }
}
