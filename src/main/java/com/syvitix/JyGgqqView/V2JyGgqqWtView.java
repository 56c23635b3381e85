package com.syvitix.JyGgqqView;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyGgqqWtView extends UIViewBase
{
	public V2JyGgqqWtView(Context context)
	{
		super(context);
	}
}
