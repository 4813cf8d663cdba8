/*
 * Extends AskTallActivity to bind its views and to build launch intents for it. onCreate registers
 * this activity with its own OnViewChangedNotifier and then sets the activity_ask_tall layout.
 * Each setContentView overload notifies that notifier, which calls onViewChanged to look up
 * mViewPager and indicator and then run init(). The static intent methods return an IntentBuilder_
 * tied to a context, a framework fragment or a support fragment, and startForResult starts the
 * activity from whichever of these it holds.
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

public final class AskTallActivity_
    extends AskTallActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; every setContentView overload fires it, so onViewChanged
     * and init() run again each time the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in for the duration of init_ and super.onCreate so
        // registerOnViewChangedListener attaches this activity to its own notifier, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate and after the notifier is restored, and its
        // setContentView call triggers the view lookups in onViewChanged.
        setContentView(R.layout.activity_ask_tall);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, back on its first press goes through
        // onBackPressed; super.onKeyDown still runs afterwards in every case.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are assigned before init() is called, so init runs against the views of the
        // layout just set.
        mViewPager = ((ViewPager) hasViews.findViewById(R.id.viewpager));
        indicator = ((MyViewPageIndicator) hasViews.findViewById(R.id.indicator));
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AskTallActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment constructors take the context from fragment.getActivity() and keep the
            // fragment, so that startForResult can start from it and the result goes back to it.
            super(fragment.getActivity(), AskTallActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AskTallActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is used first, then a framework fragment, then an Activity
            // context with the stored options; any other context can only start the activity
            // without a result, so requestCode goes unused in that case.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else if (context instanceof android.app.Activity) {
                    ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
