/*
 * Subclass of MyConsultGoodAt that adds view lookup, thread routing and a builder around the
 * parent's behaviour. Lifecycle hooks install a per-instance OnViewChangedNotifier during onCreate
 * and fire it in onViewCreated. The two update methods are posted to the main looper, and the
 * three span methods run on BackgroundExecutor, where any Throwable is handed to the thread's
 * default uncaught-exception handler. The builder creates this subclass and hands it the collected
 * arguments.
 */
package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.AnsweredAdviser;
import unnamed.ConsultUserData;

public final class MyConsultGoodAt_
    extends MyConsultGoodAt
    implements HasViews
{

    /**
     * Listeners registered while onCreate runs are collected here and told about the views in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper so the posted update calls reach views on the UI thread whatever
     * thread calls them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current during setup, then restores the previous one so
        // other instances are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView has run there is no root view, so every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated so listeners see the finished view tree.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyConsultGoodAt_.FragmentBuilder_ builder() {
        return new MyConsultGoodAt_.FragmentBuilder_();
    }

    @Override
    public void updateUserDatas(final ArrayList<ConsultUserData.Item> list) {
        // The parent's method runs later on the main thread, so it does not finish before this
        // call returns.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MyConsultGoodAt_.super.updateUserDatas(list);
            }
        });
    }

    @Override
    public void updateAdviserDatas(final ArrayList<AnsweredAdviser.Item> list) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MyConsultGoodAt_.super.updateAdviserDatas(list);
            }
        });
    }

    @Override
    public void setUserSpans(final ArrayList<ConsultUserData.Item> list) {
        // The parent's method runs off the calling thread; an exception from it is handed to the
        // default uncaught-exception handler rather than back to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyConsultGoodAt_.super.setUserSpans(list);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setAdviserSpans(final ArrayList<AnsweredAdviser.Item> list) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyConsultGoodAt_.super.setAdviserSpans(list);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setAdviserSpansView(final ArrayList<AnsweredAdviser.Item> list) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyConsultGoodAt_.super.setAdviserSpansView(list);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @SuppressWarnings("all")
    public static class FragmentBuilder_
        extends FragmentBuilder<MyConsultGoodAt_.FragmentBuilder_, MyConsultGoodAt>
    {


        @Override
        @SuppressWarnings("unchecked")
        public MyConsultGoodAt build() {
            // Always builds the subclass so the threading and view hooks above apply, even though
            // it is returned as MyConsultGoodAt.
            MyConsultGoodAt_ fragment_ = new MyConsultGoodAt_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
