package com.syvitix.JyGgqqView;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyGGQQXgmmView extends UIViewBase
{
	public V2JyGGQQXgmmView(Context context)
	{
		super(context);
	}
}
