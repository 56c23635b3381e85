/*
 * A bare UIViewBase subclass that only forwards its context.
 */
package com.syvitix.JyViewV3;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyWtView2 extends UIViewBase
{
	public V2JyWtView2(Context context)
	{
		super(context);
	}
}
