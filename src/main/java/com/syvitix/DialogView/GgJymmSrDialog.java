/*
 * Dialog that only passes its context to UIDialogBase.
 */
package com.syvitix.DialogView;

import android.content.Context;

import com.syvitix.AndroidCore.UIDialogBase;

public class GgJymmSrDialog extends UIDialogBase
{
	public GgJymmSrDialog(Context context)
	{
		super(context);
	}
}
