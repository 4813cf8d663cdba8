/*
 * Wraps a ViewStub holding a progress layout: the constructor inflates it, then show and dismiss
 * toggle visibility, which ViewStub forwards to the inflated view. init must not run again,
 * because an inflated stub has left its parent.
 */
package com.quanorio.tougu.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

public class ProgressDailogPanel
{
    public ViewStub rootViewStub;
    
    public Activity context;
    
    public ImageView progress;
    
    public ProgressDailogPanel(ViewStub stub, Activity context)
    {
        this.rootViewStub = stub;
        this.context = context;
        
        init();
    }
    
    public void init()
    {
        rootViewStub.inflate();
    }
    
    public void show()
    {
        rootViewStub.setVisibility(View.VISIBLE);
    }
    
    public void dismiss()
    {
        rootViewStub.setVisibility(View.GONE);
    }
}
