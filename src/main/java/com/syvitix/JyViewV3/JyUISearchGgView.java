/*
 * A UIViewBase subclass that adds nothing beyond handing its context to the base.
 */
package com.syvitix.JyViewV3;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class JyUISearchGgView extends UIViewBase
{
	public JyUISearchGgView(Context context)
	{
		super(context);
	}
}
