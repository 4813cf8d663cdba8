/*
 * Builds a vertical stack of sections from a list of menus, each section showing a title and a row
 * of adviser items. The whole view is hidden when the list is null or empty, or when no section
 * gets built. Tapping an adviser logs an event numbered by its section and opens the profile
 * screen for that adviser's user id, which each item carries as its tag.
 */
package com.quanorio.tougu.module.tougu.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMainTopResult;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.util.List;

import unnamed.PointLogManager;

/**
 * 首页栏目view
 */
public class TouguMainColumnView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept for inflating item layouts and starting activities from clicks.
     */
    private Context context;
    
    public TouguMainColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TouguMainColumnView(Context context) {
        super(context,null);
        initView(context);
    }
    
    private void initView(Context context) {
        this.context = context;
        
        this.setOrientation(LinearLayout.VERTICAL);
    }
    
    /**
     * 刷新视图
     * @param list
     */
    public void updateView(List<TouguMainTopResult.Menu> list) {
        
        // Old sections are removed first, so repeated updates do not stack up.
        this.removeAllViews();
        
        if (list == null || list.size() <= 0) {
            this.setVisibility(View.GONE);
            return;
        }
        
        this.setVisibility(View.VISIBLE);
        
        for (int i=0; i< list.size(); i++) {
            // Null menus and menus with empty titles are skipped. The loop index still counts
            // them, so section numbers match positions in the original list.
            if (list.get(i) == null || StringUtils.isEmpty( list.get(i).title)) {
                continue;
            }
            
            View view = LayoutInflater.from(context).inflate(R.layout.tougu_main_column_view, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tougu_main_column_tv_title);
            // The content group is tagged with the section's position i, which onClick reads from
            // an item's parent. Example: for [A, null, C], C's group gets tag 2.
            ViewGroup llContent = (ViewGroup) view.findViewById(R.id.tougu_main_column_ll_content);
            
            //栏目序号，点击时用于打点
            llContent.setTag(i);
            
            tvTitle.setText(list.get(i).title);
            
            // Each adviser in the menu becomes one item view. The advisers list is read without a
            // null check.
            for (int j=0; j<list.get(i).advisers.size(); j++) {
                View itemView = getColumnViewItem(list.get(i).advisers.get(j));
                llContent.addView(itemView);
            }
            
            this.addView(view);
        }
        
        // setScrollX exists only from API 14, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.setScrollX(0);
        }

        //没有可显示的栏目时隐藏
        if (this.getChildCount() <= 0) {
            // Covers the case where every menu was skipped and no sections were added.
            this.setVisibility(View.GONE);
        }
    }
    
    //获取投顾单个view,
    private View getColumnViewItem(TouguMainTopResult.Adviser adviser) {
        View view = LayoutInflater.from(context).inflate(R.layout.tougu_main_column_view_item, null);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.tougu_main_column_iv);
        TextView tvName = (TextView) view.findViewById(R.id.tougu_main_column_tv_name);
        
        // Loads the head image, with a default head drawable.
        GlideUtils.setImageBmpDefaultHasBg(adviser.headImage, ivIcon, R.drawable.icon_head_default);
        
        // The adviser's user id tag marks the view as clickable for onClick and is also passed as
        // the intent extra.
        view.setTag(adviser.userId);
        view.setOnClickListener(this);
        
        tvName.setText(adviser.userName);
        return  view;
    }

    @Override
    public void onClick(View v) {
        // Ignores any view whose tag is not a String, such as one with a null userId.
        if (v.getTag()==null || !(v.getTag() instanceof String) ) {
            return;
        }
        
        ViewGroup viewGroup = (ViewGroup)v.getParent();
        // The item's direct parent is the content group tagged in updateView. Adding 1 makes the
        // logged number one-based: section 0 logs "click_lm_yytj1", and section 2 logs
        // "click_lm_yytj3".
        int index = (Integer)viewGroup.getTag() + 1;
        PointLogManager.getInstance().addPointLog("click_lm_yytj" + index);
        
        
        String userid = (String) v.getTag();
        
        Intent intent = new Intent(context, ViewInvesterInfoActivity.class);
        intent.putExtra("userid", userid);
        context.startActivity(intent);
    }
}
