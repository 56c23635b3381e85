/*
 * Dialog that only passes its context to UIDialogBase.
 */
package com.syvitix.DialogView;

import android.content.Context;

import com.syvitix.AndroidCore.UIDialogBase;

public class ZszqFxtsDialog extends UIDialogBase
{
	public ZszqFxtsDialog(Context context)
	{
		super(context);
	}
}
