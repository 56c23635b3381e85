/*
 * An empty screen whose only constructor passes the Context to UIViewBase.
 */
package com.syvitix.jyView;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class UIJyMcDmSearchView extends UIViewBase
{
	public UIJyMcDmSearchView(Context context)
	{
		super(context);
	}
}
