/*
 * Null-safe helpers for view content: one sets TextView text, and the other refreshes a single
 * visible ListView row in place by re-binding its existing child view through the adapter.
 */
package com.quanorio.tougu.utils;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 
 * 优化性能
 *控件内容填写等
 */
public class ViewUtils {

    /**
     * 为view填写内容
     */
    public static void setText(TextView v,CharSequence text){
        if(null != v && null != text){
            try{
                v.setText(text);
            }catch (IndexOutOfBoundsException e) {
            	// Retries with a plain String, dropping any spans, when setting the CharSequence
            	// throws IndexOutOfBoundsException.
            	v.setText(text.toString());
            }
        }
        
       
    }

    /**
     * 为listview更新内容
     */
    public static void updateListItem(final ListView listView,final BaseAdapter adapter,final int position){
        if (listView == null || adapter == null) {

            return;
        }
        
        listView.getAdapter();

        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        // Header views shift adapter positions. Example: position 3 with one header gives index 4;
        // if the first visible position is 2, the row is child 2.
        int index = position + listView.getHeaderViewsCount();
        if (index < first || index > last) {

            //通过比较，防止与当前数据流发生冲突，状态不一致
            return;
        }

        // 获取所需更新的view块
        index = index - first;
        try {
            View v = listView.getChildAt(index);
            if (v != null) {
                // Re-binds the existing row view. The returned view is ignored, so only changes
                // the adapter makes to v itself become visible.
                adapter.getView(position, v, listView);
            }
        } catch (Exception e) {
            //忽略该错误，防止app强制关闭
        }
     
    }
}
