package com.syvitix.tdxJyInfo;

import android.content.Context;

/**
 * Holds the trade module's account manager, created when the module starts.
 */
public class tdxJyInfo
{
	public static tdxJyInfoMan mTdxJyInfoMan;

	public static void initTdxJyInfoMan(Context context)
	{
		mTdxJyInfoMan = new tdxJyInfoMan();
	}
}
