/*
 * An empty screen whose only constructor passes the Context to UIViewBase.
 */
package com.syvitix.jyViewV2;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyYhZZqView extends UIViewBase
{
	public V2JyYhZZqView(Context context)
	{
		super(context);
	}
}
