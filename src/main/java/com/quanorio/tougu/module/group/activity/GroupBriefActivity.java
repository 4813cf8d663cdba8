/*
 * Displays a brief text inside a layout chosen by the caller, with a title picked by a FROM code;
 * gotoGroupBriefActivity packs the three extras that onCreate reads.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;

public class GroupBriefActivity extends BaseActivity {

    public static final String GROUP_BRIEF = "GROUP_BRIEF";
    public static final String LAYOUT_RES = "LAYOUT_RES";
    public static final String FROM = "FROM";

    private int from = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FROM 1 gives the brief title and 2 the match title, and any other value leaves the title
        // unset; the field's default of 1 is replaced here.
        from = this.getIntent().getIntExtra(FROM, 1);
        if (from == 1) {
            setTitle(R.string.title_group_brief);
        } else if (from == 2) {
            setTitle(R.string.title_group_match);
        }
        // The layout must contain a TextView with id tv_brief, or the next lines fail with a
        // NullPointerException. A missing LAYOUT_RES extra gives 0, which is not a valid layout
        // resource, so inflation throws.
        setContentView(getIntent().getIntExtra(LAYOUT_RES, 0));
        TextView tvBrief = (TextView) findViewById(R.id.tv_brief);
        tvBrief.setText(getIntent().getStringExtra(GROUP_BRIEF));
    }

    public static void gotoGroupBriefActivity(Context context, String brief, int layoutRes, int from) {
        Intent intent = new Intent();
        intent.putExtra(GROUP_BRIEF, brief);
        intent.putExtra(LAYOUT_RES, layoutRes);
        intent.putExtra(FROM, from);
        intent.setClass(context, GroupBriefActivity.class);
        context.startActivity(intent);
    }
}
