/*
 * An empty screen with nothing but a constructor that passes the Context to UIViewBase.
 */
package com.syvitix.jyViewV2;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyLofSubscribeView extends UIViewBase
{
	public V2JyLofSubscribeView(Context context)
	{
		super(context);
	}
}
