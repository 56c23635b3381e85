/*
 * A UIViewBase subclass adding nothing but a context-forwarding constructor.
 */
package com.syvitix.JyViewV3;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyXyMqhkView extends UIViewBase
{
	public V2JyXyMqhkView(Context context)
	{
		super(context);
	}
}
