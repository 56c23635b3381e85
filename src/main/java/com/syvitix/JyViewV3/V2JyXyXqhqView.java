/*
 * A UIViewBase subclass with no members of its own beyond the constructor.
 */
package com.syvitix.JyViewV3;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyXyXqhqView extends UIViewBase
{
	public V2JyXyXqhqView(Context context)
	{
		super(context);
	}
}
