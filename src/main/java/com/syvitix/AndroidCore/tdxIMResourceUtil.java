package com.syvitix.AndroidCore;

import android.content.Context;

/**
 * The IM's resources looked up by name in the app package; 0 when there is none.
 */
public class tdxIMResourceUtil
{
	public static int getLayoutId(Context context, String szName)
	{
		return context.getResources().getIdentifier(szName, "layout", context.getPackageName());
	}

	public static int getId(Context context, String szName)
	{
		return context.getResources().getIdentifier(szName, "id", context.getPackageName());
	}

	public static int getDrawableId(Context context, String szName)
	{
		return context.getResources().getIdentifier(szName, "drawable", context.getPackageName());
	}

	public static int getStringId(Context context, String szName)
	{
		return context.getResources().getIdentifier(szName, "string", context.getPackageName());
	}
}
