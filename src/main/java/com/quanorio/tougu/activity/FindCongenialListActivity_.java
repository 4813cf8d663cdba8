/*
 * Subclass of FindCongenialListActivity that binds its views and provides a builder for launching
 * it. During onCreate it briefly installs its own notifier so that init_ registers this activity
 * as a view-change listener, then restores the previous notifier and sets the layout. Every
 * setContentView overload fires that notifier, which runs onViewChanged to fill indicator and
 * mViewPager and then call initView. IntentBuilder_ starts the activity from a Context, a platform
 * Fragment or a support Fragment.
 */
package com.quanorio.tougu.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.MyViewPageIndicator;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.SdkVersionHelper;

public final class FindCongenialListActivity_ extends FindCongenialListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_, so that the static registration lands on this
        // instance's notifier. The old notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This happens after the notifier is restored and after super.onCreate. So indicator and
        // mViewPager are still unset while super.onCreate runs, and are filled only here through
        // onViewChanged.
        setContentView(R.layout.main_activity_find_congenial_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Below API 5 the platform does not turn the back key (keyCode 4 is KEYCODE_BACK) into
        // onBackPressed, so it is dispatched by hand here.
        if (SdkVersionHelper.getSdkInt() < 5) 
        {
            // Checking for a repeat count of 0 means a held key calls onBackPressed once, not once
            // per auto-repeat.
            if (keyCode == 4 && (keyEvent.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        indicator = ((MyViewPageIndicator) hasViews.findViewById(R.id.indicator));
        mViewPager = ((ViewPager) hasViews.findViewById(R.id.viewpager));
        initView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, com.quanorio.tougu.activity.FindCongenialListActivity_.class);
        }

        /**
         * The Context is taken from fragment.getActivity(), so the fragment must be attached when
         * the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), com.quanorio.tougu.activity.FindCongenialListActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), com.quanorio.tougu.activity.FindCongenialListActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch targets are tried in order: support fragment, then platform fragment, then an
            // Activity context with lastOptions. A plain Context falls back to startActivity,
            // which drops requestCode, so no result comes back.
            if (fragmentSupport!= null)
                fragmentSupport.startActivityForResult(intent, requestCode);
            else
            if (fragment!= null)
                fragment.startActivityForResult(intent, requestCode);
            else if (context instanceof android.app.Activity)
                ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }
    }

}
