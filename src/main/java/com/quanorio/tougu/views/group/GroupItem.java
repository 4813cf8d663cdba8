/*
 * Binds an AdviserGroupItem to one of three card layouts chosen by item type (1, 3 or 4) and
 * handles taps on the card. getViewResId maps the type to a layout, and initView finds the child
 * views and attaches one shared ItemClick to them. setData fills the texts, progress bar,
 * subscription price, run-state badge and up to three history rows. ItemClick starts the activity
 * that matches the tapped view and then passes the view on to the outer onItemClick, except for
 * the cases that return early. The history panel's open state is stored on the data object, so
 * binding the same data again restores it.
 */
package com.quanorio.tougu.views.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.module.group.activity.CommunicationActivity;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.module.group.activity.PositionActivity;
import com.quanorio.tougu.module.group.activity.TransferPositionActivity;
import com.quanorio.tougu.module.group.jsonbean.AdviserGroupItem;
import com.quanorio.tougu.views.PercentBar;

import java.util.List;

public class GroupItem extends GroupItemBase<AdviserGroupItem> {

    private TextView tvHistroy;
    private TextView tvProfit;
    private TextView tvRunDate;
    private TextView tvGroupName;
    private TextView tvSubscribe;
    private TextView tvName;
    private TextView tvNum;
    private TextView tvCompany;
    private View layoutItem;
    /**
     * May be null when the inflated layout has no percentbar view, which is why setData checks it.
     */
    private PercentBar percentBar;
    private CircleImage imgHead;
    private LinearLayout layoutHis;
    private LinearLayout layoutH;
    private LinearLayout layoutProfit;
    private TextView tvMore;
    private View viewHis;
    private ImageView imgRunState;
    private View divider;

    /**
     * Mirrors whether the history panel layoutH is open and is kept in step with groupData's
     * hisShow flag.
     */
    private boolean isShowHis = false;
    private View topSpaceView;
    /**
     * Optional hook that addHistroyItems calls once for each history row it fills, after the row's
     * texts and colours are set.
     */
    private GroupItemBase.OnDealHisView dealHisView;


    public GroupItem(Context context) {
        // With no type given, the card uses type 1 and therefore the presale layout.
        this(context, 1);
    }


    public GroupItem(Context context, int groupItemType) {
        super(context, groupItemType);

        // Must exist before initView runs, because initView registers it as the click listener on
        // several child views.
        itemClick = new ItemClick();
        initView();
    }


    @Override
    protected int getViewResId(int groupItemType) {

        // Types 1, 3 and 4 get their own layouts; any other type, such as 2, returns 0.
        int resId = 0;

        if (groupItemType == 1) {
            resId = R.layout.item_group_presale;
        } else if (groupItemType == 3) {
            resId = R.layout.item_group_running;
        } else if (groupItemType == 4) {
            resId = R.layout.item_group_over;
        }

        return resId;
    }

    @Override
    protected void initView() {

        topSpaceView = itemView.findViewById(R.id.view_top_space);
        tvHistroy = (TextView) itemView.findViewById(R.id.tv_his);
        tvHistroy.setOnClickListener(itemClick);

        tvProfit = (TextView) itemView.findViewById(R.id.tv_profit);
        tvRunDate = (TextView) itemView.findViewById(R.id.tv_rundate);
        tvGroupName = (TextView) itemView.findViewById(R.id.tv_groupname);
        tvSubscribe = (TextView) itemView.findViewById(R.id.tv_subscribe);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvName.setOnClickListener(itemClick);
        tvNum = (TextView) itemView.findViewById(R.id.tv_num);
        tvCompany = (TextView) itemView.findViewById(R.id.tv_company);
        layoutItem = itemView.findViewById(R.id.layout_item);
        layoutItem.setOnClickListener(itemClick);

        percentBar = (PercentBar) itemView.findViewById(R.id.percentbar);
        imgHead = (CircleImage) itemView.findViewById(R.id.img_head);
        imgHead.setOnClickListener(itemClick);

        layoutHis = (LinearLayout) itemView.findViewById(R.id.layout_his);
        layoutH = (LinearLayout) itemView.findViewById(R.id.layout_h);
        layoutProfit = (LinearLayout) itemView.findViewById(R.id.layout_profit);

        tvMore = (TextView) itemView.findViewById(R.id.tv_his_more);
        tvMore.setOnClickListener(itemClick);


        viewHis = itemView.findViewById(R.id.divider_his);

        itemView.findViewById(R.id.tv_transfer).setOnClickListener(itemClick);

        itemView.findViewById(R.id.tv_postion).setOnClickListener(itemClick);

        itemView.findViewById(R.id.tv_jiaoliu).setOnClickListener(itemClick);

        imgRunState = (ImageView) itemView.findViewById(R.id.img_runstate);
        // The triangle marker starts hidden and is shown only while the history panel is open.
        itemView.findViewById(R.id.img_triggle).setVisibility(View.INVISIBLE);

        divider = itemView.findViewById(R.id.divider);
    }


    public void setDealHisView(GroupItemBase.OnDealHisView dealHisView) {
        this.dealHisView = dealHisView;
    }

    class ItemClick extends BaseItemClick {

        private ItemClick() {
            super();
        }

        @Override
        public void onClick(View view) {
            // The base class handles the click first; the switch below then adds this card's own
            // navigation.
            super.onClick(view);

            switch (view.getId()) {

                case R.id.tv_name:
                case R.id.img_head:

                    // Without bound data the tap is swallowed: the method returns before the outer
                    // listener is told.
                    if (null != groupData) {
                        Intent intent = new Intent(context, ViewInvesterInfoActivity.class);
                        intent.putExtra("username", groupData.getUsername());
                        intent.putExtra("userid", groupData.getUserid());
                        // Opens the investor page with tab index 4 selected, identified by the
                        // card's user name and user id.
                        intent.putExtra("TABINDEX", 4);

                        context.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case R.id.tv_jiaoliu:
                    // The communication, transfer and position cases return right after starting
                    // their activity, so the outer onItemClick is not called for those taps.
                    CommunicationActivity.gotoCommunicationActivity(context, groupData.getPid(), groupData.getUserid(), 1);
                    return;
                case R.id.tv_his:

                    // Toggles the panel by its current visibility. The new state is also written
                    // to groupData, so a later setData with the same object reopens or closes it
                    // to match.
                    if (layoutH.getVisibility() == View.VISIBLE) {
                        isShowHis = false;
                        groupData.setHisShow(false);
                        layoutH.setVisibility(View.GONE);
                        itemView.findViewById(R.id.img_triggle).setVisibility(View.INVISIBLE);
                    } else {
                        isShowHis = true;
                        groupData.setHisShow(true);
                        layoutH.setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.img_triggle).setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.tv_his_more:
                case R.id.layout_item:
                    //enter the groupdetail

                    GroupDetailActivity.gotoGroupDetailActivity(context, groupData.getPname(), groupData.getPid());
                    break;
                case R.id.tv_transfer:
                    TransferPositionActivity.gotoTransferPositionActivity(context, groupData.getPid());
                    return;
                case R.id.tv_postion:
                    PositionActivity.gotoPositionActivity(context, groupData.getPid());
                    return;
                case R.id.layout_his_item:
                    //enter the histroy group detail
                    if (groupData.getSucNum() == 1) {
                        GroupDetailActivity.gotoGroupDetailActivity(context, groupData.getPname(), groupData.getPid());

                    } else {
                        com.quanorio.tougu.module.group.jsonbean.GroupItem item = (com.quanorio.tougu.module.group.jsonbean.GroupItem) view.getTag();

                        GroupDetailActivity.gotoGroupDetailActivity(context, item.getPname(), item.getPid());
                    }

                    break;
                default:
                    break;
            }

            // Reached by the tv_name/img_head, tv_his, tv_his_more, layout_item and
            // layout_his_item cases and by any other view id.
            if (null != onItemClick) {
                onItemClick.doItemClick(view);
            }
        }
    }


    private void addHistroyItems(List<com.quanorio.tougu.module.group.jsonbean.GroupItem> list) {

        // An empty list hides the whole panel, and no rows are touched.
        if (list.size() == 0) {

            layoutH.setVisibility(View.GONE);
        } else {

            layoutH.setVisibility(View.VISIBLE);

            for (int i = 0; i < list.size(); i++) {

                // Rows are reused children of layoutHis rather than newly created views. The list
                // must not have more entries than layoutHis has children.
                View viewItem = layoutHis.getChildAt(i);

                viewItem.setVisibility(View.VISIBLE);
                viewItem.setOnClickListener(itemClick);

                viewItem.setTag(list.get(i));

                ((TextView) viewItem.findViewById(R.id.tv_his_name)).setText(list.get(i).getPname());

                TextView tvProfit = (TextView) viewItem.findViewById(R.id.tv_his_profit);

                // Types 3 and 4 show each entry's yield; the other types show its current profit.
                if (itemType == 4 || itemType == 3) {
                    tvProfit.setText(list.get(i).getYield() + "%");
                } else {
                    tvProfit.setText(list.get(i).getCurProfit() + "%");
                }

                if (itemType == 4 || itemType == 3) {
                    // Only a value above zero gets the up colour, so zero and negative values both
                    // use the down colour.
                    if (list.get(i).getYield() > 0) {
                        tvProfit.setTextColor(context.getResources().getColor(R.color.group_profit_up));
                    } else {
                        tvProfit.setTextColor(context.getResources().getColor(R.color.group_profit_down));
                    }
                } else {
                    if (list.get(i).getCurProfit() > 0) {
                        tvProfit.setTextColor(context.getResources().getColor(R.color.group_profit_up));
                    } else {
                        tvProfit.setTextColor(context.getResources().getColor(R.color.group_profit_down));
                    }
                }

                ((TextView) viewItem.findViewById(R.id.tv_his_day)).setText(list.get(i).getShowDate() + "天");

                // The last filled row drops its divider so nothing is drawn under the final entry.
                if (i == list.size() - 1) {
                    viewItem.findViewById(R.id.divider).setVisibility(View.GONE);
                }
                if (null != dealHisView) {
                    dealHisView.dealHisView(viewItem);
                }
            }

            // Three row slots are assumed. Slots past the list are hidden; for example, two
            // entries leave child 2 gone.
            if (list.size() < 3) {

                for (int j = list.size(); j < 3; j++) {
                    View viewItem = layoutHis.getChildAt(j);
                    viewItem.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setData(AdviserGroupItem data) {
        // The base call runs first; the base class keeps the item that the click handler reads as
        // groupData.
        super.setData(data);

        tvGroupName.setText(data.getPname());
        tvNum.setText(data.getShowOther());

        tvRunDate.setText(data.getShowDateString());

        if (percentBar != null) {

            if (itemType == 3) {
                percentBar.setPercentColor(0xffff8400);
            } else if (itemType == 4){
                percentBar.setPercentColor(0xff8d8d8d);
            }
            // The cast makes the division floating point; for example, a show date of 30 with a
            // term of 90 days gives about 0.33.
            percentBar.setPercent((float) data.getShowDate() / getDays(data.getTermType()));
        }

        // Type 1 shows the yield; every other type shows the current profit.
        if (itemType == 1) {
            tvProfit.setText(df2.format(data.getYield()) + "%");
        } else if (itemType == 3) {
            tvProfit.setText(df2.format(data.getCurProfit()) + "%");
        } else {
            tvProfit.setText(df2.format(data.getCurProfit()) + "%");
        }

        if (itemType == 4) {

            // For type 4 cards, a pid below 4000 shows the txt_null_num text in place of a price.
            if (data.getPid() < 4000){
                tvSubscribe.setText(context.getString(R.string.txt_null_num));
            }else {
                // A price of zero shows the free-subscription text; any other price is formatted
                // with df0 and suffixed with 元.
                if (data.getPrice() == 0) {
                    tvSubscribe.setText(context.getString(R.string.txt_free_subscribe));
                } else {
                    tvSubscribe.setText("订阅价：" + df0.format(data.getPrice()) + "元");
                }
            }

            // Run statuses 2 to 5 each pick a badge drawable; any other status leaves the image as
            // it was.
            if (data.getRunStatus() == 2) {
                imgRunState.setImageDrawable(context.getResources().getDrawable(R.drawable.daoqichenggong));
            } else if (data.getRunStatus() == 3) {
                imgRunState.setImageDrawable(context.getResources().getDrawable(R.drawable.tiqianchenggong));
            } else if (data.getRunStatus() == 4) {
                imgRunState.setImageDrawable(context.getResources().getDrawable(R.drawable.daoqishibai));
            } else if (data.getRunStatus() == 5) {
                imgRunState.setImageDrawable(context.getResources().getDrawable(R.drawable.chujizhisun));
            }
        }else {

            if (data.getPrice() == 0) {
                tvSubscribe.setText(context.getString(R.string.txt_free_subscribe));
            } else {
                tvSubscribe.setText("订阅价：" + df0.format(data.getPrice()) + "元");
            }
        }

        imageLoader.downLoadImage(data.getHeadImage(), imgHead);

        tvName.setText(data.getUsername());
        tvCompany.setText(data.getCompany());

        // The divider is hidden when the company text is null or empty and shown again otherwise,
        // so reused cards are reset each time.
        if (TextUtils.isEmpty(data.getCompany())){
            divider.setVisibility(View.GONE);
        }else {
            divider.setVisibility(View.VISIBLE);
        }

        // An empty plist skips addHistroyItems and makes the history toggle invisible while
        // keeping its space in the layout.
        if (data.getPlist().size() > 0) {

            addHistroyItems(data.getPlist());
            tvHistroy.setVisibility(View.VISIBLE);
        } else {

            tvHistroy.setVisibility(View.INVISIBLE);
        }

        // Flow statuses 3 and 4 give the history toggle the presale icon; every other status gets
        // the history icon.
        if (data.getFlowStatus() == 3 || data.getFlowStatus() == 4) {
            tvHistroy.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.iocn_presale), null, null, null);
        } else {
            tvHistroy.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_lishiyeji), null, null, null);
        }


        // This runs after addHistroyItems, so it overrides the visibility that addHistroyItems set
        // and restores the panel state stored on the data.
        if (data.isHisShow()) {
            isShowHis = true;
            layoutH.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.img_triggle).setVisibility(View.VISIBLE);
        } else {
            isShowHis = false;
            layoutH.setVisibility(View.GONE);
            itemView.findViewById(R.id.img_triggle).setVisibility(View.INVISIBLE);
        }

    }

    public void setProfitBackRes(int resId) {

        layoutProfit.setBackgroundResource(resId);
    }

    public void setRunDateBackRes(int resId) {

        tvRunDate.setBackgroundResource(resId);
    }

    public void setProfitTextColor(int color) {
        tvProfit.setTextColor(color);
    }

    @Override
    public void showTopSpace() {
        topSpaceView.setVisibility(View.VISIBLE);
    }

    public void hideTopSpace() {
        topSpaceView.setVisibility(View.GONE);
    }
}
