/*
 * An empty screen with nothing but a constructor that passes the Context to UIViewBase.
 */
package com.syvitix.jyViewV2.YzzzNew;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyYzzzChildView extends UIViewBase
{
	public V2JyYzzzChildView(Context context)
	{
		super(context);
	}
}
