/*
 * An empty screen with nothing but a constructor that passes the Context to UIViewBase.
 */
package com.syvitix.jyViewV2;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

public class V2JyStocksTurnedPriceSellView extends UIViewBase
{
	public V2JyStocksTurnedPriceSellView(Context context)
	{
		super(context);
	}
}
