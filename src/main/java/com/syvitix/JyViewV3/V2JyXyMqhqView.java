/*
 * An empty UIViewBase subclass that passes its context to the base.
 */
package com.syvitix.JyViewV3;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyXyMqhqView extends UIViewBase
{
	public V2JyXyMqhqView(Context context)
	{
		super(context);
	}
}
