/*
 * An empty UITdxZdyView subclass that only passes its context upward.
 */
package com.syvitix.JyViewV3;

import android.content.Context;

import com.syvitix.View.UITdxZdyView;

public class UITdxZdyListViewJy extends UITdxZdyView
{
	public UITdxZdyListViewJy(Context context)
	{
		super(context);
	}
}
