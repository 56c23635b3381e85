package com.syvitix.AndroidCore;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

/**
 * Trade actions asked by name: TM_LOGINJY opens the trade login dialog (0x50010000) with the
 * caller's Bundle, TM_LOCKJY the dialog that unlocks the trade (0x300B0000).
 */
public class JyFuncManage
{
	public static final int VIEW_JYLOGIN = 0x50010000;
	public static final int VIEW_JYUNLOCK = 0x300B0000;

	private App myApp;

	public JyFuncManage(Context context)
	{
		myApp = (App) context.getApplicationContext();
	}

	public void ProcessJyActionEx(String szAction, Bundle data)
	{
		Message msg = new Message();
		msg.what = App.MSG_OPENVIEW;
		msg.arg2 = UIViewManage.OPEN_PUSH;
		if (szAction.equals("TM_LOGINJY"))
		{
			msg.arg1 = VIEW_JYLOGIN;
		}
		else if (szAction.equals("TM_LOCKJY"))
		{
			msg.arg1 = VIEW_JYUNLOCK;
		}
		else
		{
			return;
		}
		msg.setData(data == null ? new Bundle() : data);
		myApp.GetHandler().sendMessage(msg);
	}
}
