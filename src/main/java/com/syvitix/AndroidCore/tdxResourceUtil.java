package com.syvitix.AndroidCore;

import android.content.Context;

/**
 * Resources looked up by name in the app package.
 */
public class tdxResourceUtil
{
	public static int getId(Context context, String szName)
	{
		return context.getResources().getIdentifier(szName, "id", context.getPackageName());
	}
}
