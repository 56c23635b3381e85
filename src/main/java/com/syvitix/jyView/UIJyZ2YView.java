/*
 * An empty screen whose only constructor passes the Context to UIViewBase.
 */
package com.syvitix.jyView;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class UIJyZ2YView extends UIViewBase
{
	public UIJyZ2YView(Context context)
	{
		super(context);
	}
}
