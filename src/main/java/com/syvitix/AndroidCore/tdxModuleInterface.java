package com.syvitix.AndroidCore;

import android.content.Context;

/**
 * A module of the app (trade, ...): App creates it at start, calls tdxModuleInit, and asks each
 * module in turn in QueryModuleInfo/SetModuleActions; a module that does not handle a key answers
 * App.NOPROCESS.
 */
public interface tdxModuleInterface
{
	public interface tdxActionResultListener
	{
	}

	public void tdxModuleInit(Context context);

	public void tdxModuleExit(Context context);

	public String QueryModuleInfo(String szKey, String szParam);

	public String SetModuleActions(String szKey, String szValue, tdxActionResultListener listener);
}
