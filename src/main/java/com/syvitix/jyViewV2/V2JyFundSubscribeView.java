/*
 * An empty screen with nothing but a constructor that passes the Context to UIViewBase.
 */
package com.syvitix.jyViewV2;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyFundSubscribeView extends UIViewBase
{
	public V2JyFundSubscribeView(Context context)
	{
		super(context);
	}
}
