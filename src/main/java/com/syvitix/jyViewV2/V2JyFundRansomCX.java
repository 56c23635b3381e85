/*
 * An empty screen whose only constructor passes the Context to UIViewBase.
 */
package com.syvitix.jyViewV2;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyFundRansomCX extends UIViewBase
{
	public V2JyFundRansomCX(Context context)
	{
		super(context);
	}
}
