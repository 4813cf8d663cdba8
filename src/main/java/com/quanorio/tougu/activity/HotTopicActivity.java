/*
 * Shows the opinion list for one topic. The topic name from the intent becomes the title wrapped
 * in '#'. Encoded as UTF-8, it replaces "_label" in the topic URL given to a HotTopicListFragment
 * placed in R.id.content. gotoHotTopic starts the activity and does nothing for a null context or
 * an empty name.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.HotTopicListFragment;
import com.quanorio.tougu.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.ApiUrls4;

public class HotTopicActivity extends BaseActivity {

	private static final String TAG = HotTopicActivity.class.getName();
    public static String PARAMS_TOPIC_NAME = "PARAMS_TOPIC_NAME";
    private PagerAdapter mPagerAdapter;
    private String topicName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.topicName = getIntent().getStringExtra(PARAMS_TOPIC_NAME);
        setTitle("#" + topicName + "#");

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction();

        HotTopicListFragment hotOpinionListFragment = new HotTopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_from",
                "观点");
        bundle.putString("page_down",
                "b");
        bundle.putString("page_up",
                "f");
        try {
            // Encoding happens after setTitle, so the title shows the raw name; if encoding
            // throws, the raw name goes into the URL.
            this.topicName = URLEncoder.encode(this.topicName, "utf8");
        } catch (UnsupportedEncodingException e) {
        }

        bundle.putString("param_url",
                ApiUrls4.OPINION_HOT_LABEL_OPINION.replace("_label",topicName));
        hotOpinionListFragment.setArguments(bundle);

        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved.
        fragmentManager.beginTransaction().replace(
                R.id.content, hotOpinionListFragment).commitAllowingStateLoss();

    }

    public static void gotoHotTopic(Context context, String topicName){
        // A null context or an empty topic name returns without starting anything.
        if(context == null || StringUtils.isEmpty(topicName)) return ;
        Intent intent = new Intent();
        intent.putExtra(HotTopicActivity.PARAMS_TOPIC_NAME, topicName);
        intent.setClass(context, HotTopicActivity.class);
        context.startActivity(intent);
    }
}
