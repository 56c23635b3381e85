/*
 * Control whose constructors set its type code and native class name, the second one defaulting to
 * "CMobilePzxx", and which passes a force-auto-refresh flag down through OnCtrlNotify using
 * message code 3.
 */
package com.syvitix.hqControl;

import android.content.Context;

import com.syvitix.AndroidCore.baseContrlView;
import com.syvitix.AndroidCore.tdxParam;

public class mobileHqGg extends baseContrlView{

	public static final int JAMSG_REFRESH = 1;
	public static final int JAMSG_FULL = 2;//横屏
	public static final int JAMSG_SETFORCAUTOREFRESH = 3;   //强制自动刷新标志设置
	public mobileHqGg(Context context,String szNativeClass) {
		super(context);
		mType = 16658;
		mszNativeCtrlClass = szNativeClass;
	}
	public mobileHqGg(Context context) {
		super(context);
		mType = 16658;
		mszNativeCtrlClass = "CMobilePzxx";
	}
	
	public void SetForceAutoRefreshFlag(int nFlag)
	{
		// Any positive flag is sent as "1" and anything else as "0", e.g. 5 gives "1" and -2 gives
		// "0".
		int nAutoFalg = 0;
		if(nFlag > 0)
			nAutoFalg = 1;
		
		tdxParam theParam = new tdxParam();
		theParam.setTdxParam(0, 0, "" + nAutoFalg);
		OnCtrlNotify(JAMSG_SETFORCAUTOREFRESH, theParam);
	}
}
