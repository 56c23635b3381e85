/*
 * Holds the context, the application cast to App, and the view a subclass builds into mShowView
 * for GetShowView to return.
 */
package com.syvitix.toolbar;

import android.content.Context;
import android.view.View;

import com.syvitix.AndroidCore.App;

/**
 * Base of the frame's bottom bar.
 */
public class UIBottomBar
{
	protected Context mContext;
	protected App myApp;
	protected View mShowView;

	public UIBottomBar(Context context)
	{
		mContext = context;
		myApp = (App) context.getApplicationContext();
	}

	public View GetShowView()
	{
		return mShowView;
	}
}
