/*
 * Builds the common frame that the screens of this package extend. onCreate inflates
 * base_title_layout, binds its title views and the loading panel, and routes their clicks to
 * onClick. Both setContentView overloads then put a screen's layout into the content area instead
 * of replacing the frame, so they only work after this onCreate has run. A title set by any means
 * ends up in titleCenter through onTitleChanged.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.base.SimpleBaseActivity;
import com.quanorio.tougu.dialog.CustomDialog;

/**
 * Screen with a title bar (back button on the left, title in the middle, two optional buttons on
 * the right) above a content area; setContentView fills the content area, and a loading panel
 * lies over it while {@link #showLoading} waits for a request.
 */
public class BaseActivity extends SimpleBaseActivity {

    protected ViewGroup titleWhole;
    /** The title bar, under the name other screens use. */
    protected ViewGroup titleLayout;
    protected View titleLeft1Ly;
    protected TextView titleLeft1;
    protected TextView titleLeft2;
    protected TextView titleCenter;
    /** A second, smaller line under the title (e.g. the quote time); hidden until set. */
    protected TextView titleCenter2;
    protected TextView titleRight1;
    protected TextView titleRight2;
    /** The right-hand title button. */
    protected TextView titleRightButton;
    /** The right-hand title text, the same view under the name other screens use. */
    protected TextView titleRightText;
    protected TextView rightButton;
    /** The small progress in the title bar, shown while a screen reloads; hidden until then. */
    protected View titleProgress;
    /** The title bar progress, under the name other screens use. */
    protected View progressView;
    protected ViewGroup content;
    /** The content area, under the name other screens use. */
    protected ViewGroup contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the frame is inflated, which is the last point where a subclass can change
        // window features.
        beforeInitView();
        // super is called directly so that the frame, not the content area, becomes the window
        // content.
        super.setContentView(R.layout.base_title_layout);
        titleWhole = (ViewGroup) findViewById(R.id.title_whole);
        titleLayout = titleWhole;
        titleLeft1Ly = findViewById(R.id.title_left1_ly);
        titleLeft1 = (TextView) findViewById(R.id.title_left1);
        titleLeft2 = (TextView) findViewById(R.id.title_left2);
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter2 = (TextView) findViewById(R.id.title_center2);
        titleRight1 = (TextView) findViewById(R.id.title_right1);
        titleRight2 = (TextView) findViewById(R.id.title_right2);
        // titleRightButton, titleRightText and rightButton are all the same view as titleRight2,
        // so a change made through one name shows under the others.
        titleRightButton = titleRight2;
        titleRightText = titleRight2;
        rightButton = titleRight2;
        titleProgress = findViewById(R.id.title_progress);
        progressView = titleProgress;
        content = (ViewGroup) findViewById(R.id.content);
        contentLayout = content;
        // The loading panel views are inherited fields; a tap on the panel reaches onClick.
        loadVg = (ViewGroup) findViewById(R.id.load);
        loadIv = (ImageView) findViewById(R.id.load_img);
        loadTv = (TextView) findViewById(R.id.load_text);
        loadVg.setOnClickListener(this);
        titleLeft1.setOnClickListener(this);
        // The screens handle the other title buttons in their onClick.
        titleLeft1Ly.setOnClickListener(this);
        titleLeft2.setOnClickListener(this);
        titleRight1.setOnClickListener(this);
        titleRight2.setOnClickListener(this);
        // Shows the title the activity already had, such as its manifest label, because any
        // setTitle call made before this line had no view to write to.
        titleCenter.setText(getTitle());
    }

    /** Runs before the title bar and content are set up (e.g. a screen that goes full-screen). */
    protected void beforeInitView() {
    }

    @Override
    public void setContentView(int layoutResID) {
        // The content area is emptied first, so a second call replaces the earlier layout instead
        // of stacking on it.
        content.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, content, true);
    }

    @Override
    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The null check covers title changes that arrive before onCreate has bound titleCenter.
        if (titleCenter != null) {
            titleCenter.setText(title);
        }
    }

    public void setTitle2(String str) {
        // The second line becomes visible on first use and stays visible; nothing in this class
        // hides it again.
        titleCenter2.setVisibility(View.VISIBLE);
        titleCenter2.setText(str);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setPageTitle(String title) {
        setTitle(title);
    }

    public void setHeaderTitle(String title) {
        setTitle(title);
    }

    public void hideTitle() {
        // Hides the whole bar, back button included, leaving only the content.
        titleWhole.setVisibility(View.GONE);
    }

    public void showTitle() {
        titleWhole.setVisibility(View.VISIBLE);
    }

    public void showAlert(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public Context getActivityContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the back text itself closes the screen. Clicks on its surrounding layout and on the
        // other title buttons go on to SimpleBaseActivity.onClick unless a subclass handles them
        // first.
        if (v.getId() == R.id.title_left1) {
            finish();
            return;
        }
        super.onClick(v);
    }
}
