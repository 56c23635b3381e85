package com.syvitix.AndroidCore;

import android.content.Context;

/**
 * A view that the frame shows as a dialog; its buttons report to a tdxDialogClickListener.
 */
public class UIDialogBase extends UIViewBase
{
	public interface tdxDialogClickListener
	{
		public void OnClickBtn(int nBtnId);
	}

	public UIDialogBase(Context context)
	{
		super(context);
	}
}
