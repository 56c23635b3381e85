/*
 * A UIViewBase subclass that adds nothing beyond a context-forwarding constructor.
 */
package com.syvitix.JyViewV3;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JwBgAndHgtWtView extends UIViewBase
{
	public V2JwBgAndHgtWtView(Context context)
	{
		super(context);
	}
}
