/*
 * An empty screen whose only constructor passes the Context to UIViewBase.
 */
package com.syvitix.jyView;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class UIJyWebCxView extends UIViewBase
{
	public UIJyWebCxView(Context context)
	{
		super(context);
	}
}
