package com.syvitix.javaControl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be switched off.
 */
public class tdxViewPager extends ViewPager
{
	private boolean mbCanScroll = true;

	public tdxViewPager(Context context)
	{
		super(context);
	}

	public void setScanScroll(boolean bCanScroll)
	{
		mbCanScroll = bCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return mbCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return mbCanScroll && super.onTouchEvent(ev);
	}
}
