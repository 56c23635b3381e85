/*
 * An empty view on UIViewBase that adds nothing beyond its constructor.
 */
package com.syvitix.View;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class UIXySearchGgView extends UIViewBase
{
	public UIXySearchGgView(Context context)
	{
		super(context);
	}
}
