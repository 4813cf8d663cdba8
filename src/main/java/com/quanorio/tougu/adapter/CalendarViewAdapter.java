/*
 * Pager adapter that cycles through a fixed array of calendar views without end: every page
 * position maps to views[position % length], so with three views position 4 shows views[1].
 */
package com.quanorio.tougu.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.tougu.views.roundcalendar.RoundCardCalendar;

public class CalendarViewAdapter extends PagerAdapter
{
	private RoundCardCalendar[] views;
	
	public CalendarViewAdapter(RoundCardCalendar[] views)
	{
		this.views = views;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// A view can have only one parent, so once all array views are attached, the one being
		// reused is detached before it is added again.
		if(((ViewPager)container).getChildCount() == views.length)
		{
			((ViewPager)container).removeView(views[position % views.length]);
		}
		((ViewPager)container).addView(views[position % views.length], 0);
		
		return views[position % views.length];
	}
	
	@Override
	public int getCount()
	{
		return Integer.MAX_VALUE;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((ViewPager)container).removeView((View)container);
	}

	
	public RoundCardCalendar []getAllItems()
	{
		return views;
	}
	
	public RoundCardCalendar getViewByPosition(int position)
	{
		return views[position%views.length];
	}
	
}
