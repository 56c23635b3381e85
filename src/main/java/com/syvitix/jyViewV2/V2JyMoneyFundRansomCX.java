/*
 * An empty screen with nothing but a constructor that passes the Context to UIViewBase.
 */
package com.syvitix.jyViewV2;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyMoneyFundRansomCX extends UIViewBase
{
	public V2JyMoneyFundRansomCX(Context context)
	{
		super(context);
	}
}
