/*
 * An empty UIViewBase subclass whose constructor only forwards the context.
 */
package com.syvitix.View;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class UISearchGgView extends UIViewBase
{
	public UISearchGgView(Context context)
	{
		super(context);
	}
}
