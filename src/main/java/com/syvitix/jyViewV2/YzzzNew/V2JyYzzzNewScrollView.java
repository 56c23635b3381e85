/*
 * An empty screen with nothing but a constructor that passes the Context to UIViewBase.
 */
package com.syvitix.jyViewV2.YzzzNew;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyYzzzNewScrollView extends UIViewBase
{
	public V2JyYzzzNewScrollView(Context context)
	{
		super(context);
	}
}
