/*
 * A UIViewBase subclass with only a constructor forwarding the context.
 */
package com.syvitix.JyViewV3;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyGgtWtView extends UIViewBase
{
	public V2JyGgtWtView(Context context)
	{
		super(context);
	}
}
