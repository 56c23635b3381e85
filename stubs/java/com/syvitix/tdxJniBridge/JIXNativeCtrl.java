package com.syvitix.tdxJniBridge;

import com.syvitix.AndroidCore.tdxParam;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the engine's native controls (JNI in the real app): a control of a native class is
 * created for a Java control and keeps the state its notifications set; it draws nothing.
 */
public class JIXNativeCtrl
{
	public final String mszClass;
	public final int mType;
	/** The last parameters of each notify, by message id. */
	public final HashMap<Integer, tdxParam> mState = new HashMap<Integer, tdxParam>();

	private static final ArrayList<JIXNativeCtrl> mCtrls = new ArrayList<JIXNativeCtrl>();

	private JIXNativeCtrl(String szClass, int nType)
	{
		mszClass = szClass;
		mType = nType;
	}

	// 返回控件句柄（从1开始）
	public static synchronized int CreateCtrl(String szClass, int nType)
	{
		mCtrls.add(new JIXNativeCtrl(szClass, nType));
		return mCtrls.size();
	}

	public static synchronized int CtrlNotify(int nCtrl, int nMsgID, tdxParam param)
	{
		mCtrls.get(nCtrl - 1).mState.put(nMsgID, param);
		return 1;
	}

	public static synchronized JIXNativeCtrl GetCtrl(int nCtrl)
	{
		return mCtrls.get(nCtrl - 1);
	}

	public static synchronized int GetCtrlNum()
	{
		return mCtrls.size();
	}
}
