/*
 * An empty UIViewBase subclass whose constructor only passes its context upward.
 */
package com.syvitix.JyHqViewV2;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class JyMobileFst extends UIViewBase
{
	public JyMobileFst(Context context)
	{
		super(context);
	}
}
