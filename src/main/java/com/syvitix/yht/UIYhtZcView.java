/*
 * Adds nothing to UIViewBase beyond passing the context up.
 */
package com.syvitix.yht;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class UIYhtZcView extends UIViewBase
{
	public UIYhtZcView(Context context)
	{
		super(context);
	}
}
