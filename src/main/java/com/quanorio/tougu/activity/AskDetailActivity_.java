/*
 * Subclass of AskDetailActivity that supplies its extras, view fields and threading. onCreate
 * reads the id and is_auto_answer extras before the base onCreate runs. Each setContentView then
 * notifies onViewChanged, which looks up the views, wires the answer button and calls init(). The
 * update methods are posted to the main thread and fillData runs on BackgroundExecutor, and each
 * then calls the base implementation. IntentBuilder_ puts the same two extras into an Intent and
 * starts this class from a Context, a platform Fragment or a support Fragment.
 */
package com.quanorio.tougu.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.ask.AskDetailResult;

import org.androidannotations.api.BackgroundExecutor;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.SdkVersionHelper;

public final class AskDetailActivity_ extends AskDetailActivity implements HasViews, OnViewChangedListener {

    /**
     * Extra keys read by injectExtras_ and written by IntentBuilder_, which use the same literals.
     */
    public static final String ID_EXTRA = "id";
    public static final String IS_AUTO_ANSWER_EXTRA = "is_auto_answer";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed before init_ so the registration there lands in
        // it, and the previous notifier is put back after the base onCreate; extras are injected
        // first so the base onCreate already sees id and isAutoAnswer.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, so view fields and init() are ready only
        // after this line, not during the base onCreate.
        setContentView(R.layout.activity_ask_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only for a first key press, not a repeat, and only while
        // SdkVersionHelper.getSdkInt() is below 5. The event still goes on to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delegates unchanged; it lets the activity serve as the HasViews source for onViewChanged.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups returns null if the layout lacks that id; only mAnswer is checked
        // before use.
        emptyTv = ((TextView) hasViews.findViewById(R.id.empty_txt));
        empty = hasViews.findViewById(R.id.ask_empty);
        mList = ((ListView) hasViews.findViewById(R.id.ask_detail_list));
        emptyIv = ((ImageView) hasViews.findViewById(R.id.empty_img));
        mRecommendList = ((ListView) hasViews.findViewById(R.id.ask_detail_recomend_list));
        mAnswer = ((TextView) hasViews.findViewById(R.id.ask_tv_answer));
        if (mAnswer != null) {
            mAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    answerClick();
                }
            });
        }
        // init() runs last so it can use every field bound above.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Keys that are absent leave id and isAutoAnswer at their current values.
        if (extras_ != null) {
            if (extras_.containsKey("id")) {
                id = extras_.getInt("id");
            }
            if (extras_.containsKey("is_auto_answer")) {
                isAutoAnswer = extras_.getBoolean("is_auto_answer");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent re-reads both extras into the fields; nothing else is reloaded here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Bound to the main looper, so posted base updates run on the UI thread after the calling
     * method has returned.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void updateRecommendAdvier() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AskDetailActivity_.super.updateRecommendAdvier();
            }
        });
    }

    @Override
    public void updateHeadView() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AskDetailActivity_.super.updateHeadView();
            }
        });
    }

    @Override
    public void updateDetail(final AskDetailResult result) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AskDetailActivity_.super.updateDetail(result);
            }
        });
    }

    @Override
    public void fillData(final AskDetailResult data) {
        // The base fillData runs off the calling thread; anything it throws goes to the default
        // uncaught exception handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AskDetailActivity_.super.fillData(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, AskDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AskDetailActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AskDetailActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * A support Fragment takes precedence, then a platform Fragment, then an Activity context
         * with lastOptions; any other Context starts the activity with plain startActivity, so no
         * result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else if (context instanceof android.app.Activity) {
                    ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the id key that injectExtras_ reads back with getInt.
         */
        public IntentBuilder_ id(int id) {
            return super.extra("id", id);
        }

        public IntentBuilder_ isAutoAnswer(boolean isAutoAnswer) {
            return super.extra("is_auto_answer", isAutoAnswer);
        }
    }

}
