package com.syvitix.JyViewV3;

import android.content.Context;

import com.syvitix.View.UITdxZdyGuideView;

/**
 * A UITdxZdyGuideView subclass that adds nothing, only forwarding its context.
 */
public class UITdxZdyGuideViewJy extends UITdxZdyGuideView
{
	public UITdxZdyGuideViewJy(Context context)
	{
		super(context);
	}
}
