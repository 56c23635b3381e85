package com.syvitix.javaControl;

import android.content.Context;

import com.jalvirex.android.widget.TfBaseViewPager;

/**
 * The frame's pager: a TfBaseViewPager whose swiping between pages can be switched off.
 */
public class tdxViewPager extends TfBaseViewPager
{
	public tdxViewPager(Context context)
	{
		super(context);
	}

	public void setScanScroll(boolean bCanScroll)
	{
		setCanScroll(bCanScroll);
	}
}
