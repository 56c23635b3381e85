package com.syvitix.AndroidCore;

import android.content.Context;
import android.view.View;

import com.syvitix.tdxJniBridge.JIXNativeCtrl;

/**
 * A control whose data and drawing live in a native control of the class mszNativeCtrlClass; the
 * control is bound to it on its first notify, and each notify is handed to it.
 */
public class baseContrlView extends View
{
	protected App myApp;
	protected int mType;
	protected String mszNativeCtrlClass = "";
	private int mNativeCtrl;

	public baseContrlView(Context context)
	{
		super(context);
		myApp = (App) context.getApplicationContext();
	}

	public int OnCtrlNotify(int nMsgID, tdxParam param)
	{
		if (mNativeCtrl == 0)
		{
			mNativeCtrl = JIXNativeCtrl.CreateCtrl(mszNativeCtrlClass, mType);
		}
		return JIXNativeCtrl.CtrlNotify(mNativeCtrl, nMsgID, param);
	}
}
