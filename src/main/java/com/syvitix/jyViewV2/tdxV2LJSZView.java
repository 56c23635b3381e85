/*
 * An empty view that only passes its context on to UIViewBase.
 */
package com.syvitix.jyViewV2;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class tdxV2LJSZView extends UIViewBase
{
	public tdxV2LJSZView(Context context)
	{
		super(context);
	}
}
