/*
 * An empty screen with nothing but a constructor that passes its Context to UIViewBase.
 */
package com.syvitix.jyViewV2;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyETFCashSubscriptionRevokeView extends UIViewBase
{
	public V2JyETFCashSubscriptionRevokeView(Context context)
	{
		super(context);
	}
}
