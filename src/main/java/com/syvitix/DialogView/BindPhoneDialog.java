/*
 * Dialog that only passes its context to UIDialogBase.
 */
package com.syvitix.DialogView;

import android.content.Context;

import com.syvitix.AndroidCore.UIDialogBase;

public class BindPhoneDialog extends UIDialogBase
{
	public BindPhoneDialog(Context context)
	{
		super(context);
	}
}
