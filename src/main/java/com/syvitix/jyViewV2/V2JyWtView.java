/*
 * An empty screen whose only constructor passes the Context to UIViewBase.
 */
package com.syvitix.jyViewV2;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyWtView extends UIViewBase
{
	public V2JyWtView(Context context)
	{
		super(context);
	}
}
