/*
 * Shows a TouguNeicanFragment for one touguid. The static launcher puts the id into the intent
 * under "touguid", and onCreate reads it back and places the fragment into R.id.content. The
 * nested pager adapter offers one page, built from the activity's mFragment and mCache fields.
 */
package com.quanorio.tougu.module.neican.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.neican.fragment.MyNeicanFragment;
import com.quanorio.tougu.module.neican.fragment.TouguNeicanFragment;

/**
 * 投顾内参页面
 */
public class TouguNeicanAcitvity extends BaseActivity {
    MyNeicanFragment mFragment;
    ViewPager mNeicanPager;
    View mCache;

    /**
     * Reports exactly one page, and reads both its fragment and its cached view from the enclosing
     * activity's fields rather than from state of its own.
     */
    public class NeicanPagerAdapter extends FragmentPagerAdapter {

        public NeicanPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates only when container is null and keeps the result in mCache. Either way it
            // returns mCache, so with a non-null container it hands back whatever an earlier call
            // cached.
            View layout = null;
            if (container == null) {
                layout = LayoutInflater.from(getContext()).inflate(
                        R.layout.fragment_neican, null);
                mCache = layout;
            }
            return mCache;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added to the window, so this call
        // stays ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        setTitle("投资内参");
        // Null when the launcher omitted the extra; the value goes to the fragment as it is.
        String touguid = getIntent().getStringExtra("touguid");
        fm.beginTransaction().replace(R.id.content, new TouguNeicanFragment(touguid)).commitAllowingStateLoss();
    }


    /**
     * 跳转到投顾内参界面
     */
    public static void goToUserNeicanActivity(Context context, String touguid) {
        Intent intent = new Intent(context, TouguNeicanAcitvity.class);
        intent.putExtra("touguid", touguid);
        context.startActivity(intent);
    }
}
