/*
 * Wraps an inflated section view that has a title, a header, a more row and a vertical container
 * of GroupItemPeek cards. Taps on the header, the more row and each card added through addItemView
 * all go to the one OnItemClick set with setOnItemClick, which receives the tapped view. Because
 * the listeners read that field at tap time, it can be set before or after cards are added, and
 * taps are dropped while it is null.
 */
package com.quanorio.tougu.views.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

public class GroupHomeContainer {

    private Context context;
    private View itemView;

    private TextView tvTitle;
    private LinearLayout layoutContainer;
    private LinearLayout layoutMore;
    private View layoutHead;

    private OnItemClick onItemClick;
    private ItemClick itemClick;


    public GroupHomeContainer(Context context) {
        this.context = context;
        // Inflated with a null root, so the layout_ attributes on the layout's root are not
        // applied; the parent that adds getItemView decides its size.
        itemView = LayoutInflater.from(this.context).inflate(R.layout.item_group_home_container, null);
        // Created before initViews because initViews attaches it to the header and to the more
        // row.
        itemClick = new ItemClick();
        initViews();
    }

    private void initViews() {

        layoutContainer = (LinearLayout) itemView.findViewById(R.id.layout_content);
        layoutMore = (LinearLayout) itemView.findViewById(R.id.layout_more);
        layoutMore.setOnClickListener(itemClick);

        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);

        layoutHead = itemView.findViewById(R.id.layout_head);
        layoutHead.setOnClickListener(itemClick);

    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * The index must be a valid child index, such as one returned by addItemView; the child's tag
     * is cast to GroupItemPeek.
     */
    public GroupItemPeek getItemAt(int index) {
        return (GroupItemPeek) layoutContainer.getChildAt(index).getTag();
    }

    public View getItemView() {
        return itemView;
    }

    class ItemClick implements View.OnClickListener {

        private ItemClick() {
        }

        @Override
        public void onClick(View v) {

            if (onItemClick != null) {
                onItemClick.doItemClick(v);
            }
        }


    }


    /**
     * add a groupitem to the container and return its index
     */
    public int addItemView(int type) {

        // Each card fills the container's width and wraps its own height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        GroupItemPeek itemPeek = new GroupItemPeek(context, type);

        // Forwards a card's tap to the container's listener, reading the field when the tap
        // happens.
        itemPeek.setOnItemClick(new GroupItemBase.OnItemClick() {
            @Override
            public void doItemClick(View v) {

                if (null != onItemClick){
                    onItemClick.doItemClick(v);
                }
            }
        });

        View childView = itemPeek.getItemView();


        layoutContainer.addView(childView, params);

        // The view was just appended, so this is the child count minus one; for example, the third
        // card added returns 2.
        return layoutContainer.indexOfChild(childView);
    }


    public interface OnItemClick {
        void doItemClick(View v);
    }


}
