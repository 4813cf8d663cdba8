/*
 * Inflates a shared title-bar layout whose content area subclasses fill, and sends requests
 * through a RequestManager that is created on the first send and has all its requests cancelled in
 * onDestroy. Loading shows in two ways: waiting dialogs are handed to the host activity when it is
 * a RequestSender, and the in-page loading panel is driven by a DialogCounter that exists only
 * while a load is tracked. A null counter also acts as the "not loading" flag that lets a tap on
 * the panel call onLoad again. Refresh times go to a RefreshTimeStore made on first use.
 */
package com.quanorio.tougu.fragments.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.net.Request;

import unnamed.DialogCounter;
import unnamed.ImageDownloader2;
import unnamed.RefreshTimeStore;
import unnamed.RequestManager;
import unnamed.RequestSender;

/**
 * Fragment with a title bar over a content area that {@link #setContent} fills, and a loading
 * panel over the content while {@link #showLoading} waits for a request (tapping it after a
 * failure loads again). Requests go through the fragment's own manager and are cancelled with
 * the fragment; {@link #onLoad()} runs once the view exists.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, RequestSender {

    /**
     * Set in onAttach and never cleared; the other helpers use getActivity(), which is null once
     * the fragment is detached.
     */
    protected Activity mActivity;

    protected ViewGroup titleWhole;
    protected View titleLeft1Ly;
    protected TextView titleLeft1;
    protected TextView titleLeft2;
    protected TextView titleCenter;
    protected TextView titleCenter2;
    protected TextView titleRight1;
    protected TextView titleRight2;
    protected ViewGroup content;
    protected ViewGroup loadVg;
    protected ImageView loadIv;
    protected TextView loadTv;
    /** Loads the screen's pictures by url into image views. */
    protected ImageDownloader2 imageLoader;

    /**
     * Stays null until the first send and is nulled again in onDestroy after cancelAll.
     */
    private RequestManager mNetManager;
    /**
     * Created by showLoading and set back to null by the panel's hide callback and by
     * showLoadingMsg; onClick reads null as "no load under way".
     */
    private DialogCounter mLoadCounter;
    private RefreshTimeStore mRefreshTimeStore;
    /**
     * Only stored and returned here; a host sets it to mark the page in front.
     */
    private boolean currentFragmentInfront = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // A new downloader for each attach, built on that activity.
        imageLoader = new ImageDownloader2(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned root itself.
        View root = inflater.inflate(R.layout.base_title_layout, container, false);
        titleWhole = (ViewGroup) root.findViewById(R.id.title_whole);
        titleLeft1Ly = root.findViewById(R.id.title_left1_ly);
        titleLeft1 = (TextView) root.findViewById(R.id.title_left1);
        titleLeft2 = (TextView) root.findViewById(R.id.title_left2);
        titleCenter = (TextView) root.findViewById(R.id.title_center);
        titleCenter2 = (TextView) root.findViewById(R.id.title_center2);
        titleRight1 = (TextView) root.findViewById(R.id.title_right1);
        titleRight2 = (TextView) root.findViewById(R.id.title_right2);
        content = (ViewGroup) root.findViewById(R.id.content);
        loadVg = (ViewGroup) root.findViewById(R.id.load);
        loadIv = (ImageView) root.findViewById(R.id.load_img);
        loadTv = (TextView) root.findViewById(R.id.load_text);
        // Setting a listener makes the panel clickable; showLoading turns clicks off while waiting
        // and the failure path turns them back on.
        loadVg.setOnClickListener(this);
        titleLeft1.setOnClickListener(this);
        // Screens handle the title's right button in their onClick.
        titleRight2.setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted, so that onLoad runs after the subclass has set up what it loads with (also for
        // subclasses that build their own view, without the title layout's content).
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The posted task can run after the fragment was detached, so loading is skipped
                // unless it is still added.
                if (isAdded()) {
                    onLoad();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fragment that never sent a request has no manager; nulling it releases the cancelled
        // manager.
        if (mNetManager != null) {
            mNetManager.cancelAll();
            mNetManager = null;
        }
    }

    /** Subclasses send the requests that fill the screen here. */
    protected void onLoad() {
    }

    /**
     * Pages that load only once they are first seen (in a pager) send their first requests here;
     * the page that decides when it is seen calls it.
     */
    public void onLoadLazy() {
    }

    public void setContent(View view) {
        content.addView(view);
    }

    public void setContent(int layoutId) {
        setContent(LayoutInflater.from(getActivity()).inflate(layoutId, content, false));
    }

    public void setTitle(String title) {
        titleCenter.setText(title);
    }

    public void hideTitle() {
        titleWhole.setVisibility(View.GONE);
    }

    public void hideBack() {
        titleLeft1.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.load) {
            // Retry after a failed load; taps during a load are ignored.
            if (mLoadCounter == null) {
                onLoad();
            }
        } else if (v.getId() == R.id.title_left1 && getActivity() != null) {
            // The back button closes the whole host activity, not just this fragment; the null
            // check covers a tap after detach.
            getActivity().finish();
        }
    }

    public boolean isCurrentFragmentInfront() {
        return currentFragmentInfront;
    }

    public void setCurrentFragmentInfront(boolean infront) {
        this.currentFragmentInfront = infront;
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public Context getHostContext() {
        return getActivity();
    }

    public int getScreenW() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public void hideSoftInput() {
        // The window token comes from the focused view, so nothing happens without both an
        // activity and a focused view.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** Whether the input method took the last showSoftInput request (not whether it is seen). */
    protected boolean keyboardShowed;

    public void showSoftInput(View v) {
        if (v != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // keyboardShowed keeps its old value when v or the activity is null.
            keyboardShowed = imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showAlert(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        // A one-button dialog: the button only dismisses it, and no callback reaches the caller.
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public int getScreenH() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    public void showToast(int resId) {
        if (getActivity() != null) {
            // getString needs the fragment attached, so the check comes first.
            showToast(getString(resId));
        }
    }

    public void showToastShort(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void send(Request request) {
        // Requests are dropped once the fragment is gone.
        if (isRemoving() || getActivity() == null) {
            return;
        }
        // Built with the current activity on the first request and reused for all later ones.
        if (mNetManager == null) {
            mNetManager = new RequestManager(getActivity());
        }
        mNetManager.send(request);
    }

    @Override
    public void cancel(Request request) {
        // Cancelling before anything was sent does nothing.
        if (mNetManager != null) {
            mNetManager.cancel(request);
        }
    }

    /** Waiting dialogs belong to the screen, which shows one for all its fragments. */
    @Override
    public void showDialog(Request<Object> request) {
        // If the host is not a RequestSender, the dialog calls are dropped; the fragment has no
        // dialog of its own.
        if (getActivity() instanceof RequestSender) {
            ((RequestSender) getActivity()).showDialog(request);
        }
    }

    @Override
    public void showDialog(Request<Object> request, String msg) {
        if (getActivity() instanceof RequestSender) {
            ((RequestSender) getActivity()).showDialog(request, msg);
        }
    }

    @Override
    public void hideDialog(Request<Object> request) {
        if (getActivity() instanceof RequestSender) {
            ((RequestSender) getActivity()).hideDialog(request);
        }
    }

    @Override
    public void showLoading(Request<Object> request) {
        // loadVg is null before onCreateView, and for subclasses that build their view without the
        // base layout; then no loading is tracked.
        if (loadVg == null) {
            return;
        }
        // One counter serves overlapping requests: the first showLoading creates it, and later
        // ones are handed to the same counter until its hide callback clears it.
        if (mLoadCounter == null) {
            mLoadCounter = new DialogCounter(new DialogCounter.DialogListener() {
                @Override
                public void show() {
                    loadVg.setVisibility(View.VISIBLE);
                    // Reset on each show, because a failure swaps in the no-network icon.
                    loadIv.setBackgroundResource(R.anim.frame_loading);
                    loadTv.setText("加载中...");
                    if (loadIv.getBackground() instanceof AnimationDrawable) {
                        final AnimationDrawable anim = (AnimationDrawable) loadIv.getBackground();
                        // Started from the view's queue rather than at once, so the frame
                        // animation begins after the view is attached and laid out.
                        loadIv.post(new Runnable() {
                            public void run() {
                                anim.start();
                            }
                        });
                    }
                    // Not clickable while waiting, so taps cannot reach onClick and start a second
                    // load.
                    loadVg.setClickable(false);
                }

                @Override
                public void hide(boolean successed) {
                    // On failure the panel stays, clickable, so a tap loads again.
                    if (successed) {
                        loadVg.setVisibility(View.GONE);
                    } else {
                        loadIv.setBackgroundResource(R.drawable.icon_nonet);
                        loadTv.setText("网络连接异常，请点击屏幕重试");
                        loadVg.setClickable(true);
                    }
                    // Clearing the counter lets the next showLoading start a new cycle, and lets a
                    // tap on the failed panel reach onLoad.
                    mLoadCounter = null;
                }
            });
        }
        // hideLoading(Request) later gives the same request back to this counter.
        mLoadCounter.showDisplay(request);
    }

    @Override
    public void hideLoading(Request<Object> request) {
        if (mLoadCounter != null) {
            mLoadCounter.hideDisplay(request);
        }
    }

    /**
     * Ends the panel by outcome instead of by request; does nothing when no load is tracked.
     */
    public void hideLoading(boolean successed) {
        if (mLoadCounter != null) {
            mLoadCounter.hideDisplay(successed);
        }
    }

    /**
     * Shows the loading panel as a message that a tap reloads: msg and icon (0 for the no-network
     * icon); a null msg is the network failure.
     */
    public void showLoadingMsg(String msg, int iconResId) {
        if (loadVg == null) {
            return;
        }
        // Dropping the counter cuts the panel off from pending requests: their later hideLoading
        // calls find null and leave this message shown, and a tap can reach onLoad.
        mLoadCounter = null;
        loadVg.setVisibility(View.VISIBLE);
        loadIv.setBackgroundResource(iconResId != 0 ? iconResId : R.drawable.icon_nonet);
        loadTv.setText(msg != null ? msg : "网络连接异常，请点击屏幕重试");
        loadVg.setClickable(true);
    }

    /** The data is already shown (e.g. from cache): the loading panel goes away. */
    public void resetLoadingSuccess() {
        // Goes through the counter first, then hides the panel directly, for the case where no
        // counter was tracking a load.
        hideLoading(true);
        if (loadVg != null) {
            loadVg.setVisibility(View.GONE);
        }
    }

    public long getRefreshTime(String key) {
        return refreshTimeStore().getRefreshTime(key);
    }

    public String getRefreshTimeStr(String key) {
        return refreshTimeStore().getRefreshTimeStr(key);
    }

    public void saveRefreshTime(String key) {
        refreshTimeStore().saveRefreshTime(key);
    }

    private RefreshTimeStore refreshTimeStore() {
        // Created on first use with the activity of that moment, and kept for the fragment's life.
        if (mRefreshTimeStore == null) {
            mRefreshTimeStore = new RefreshTimeStore(getActivity());
        }
        return mRefreshTimeStore;
    }
}
