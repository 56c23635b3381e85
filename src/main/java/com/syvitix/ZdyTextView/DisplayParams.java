package com.syvitix.ZdyTextView;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's display figures: density and the font scale the user chose.
 */
public class DisplayParams
{
	public float scale;
	public float fontScale;

	private static DisplayParams mInstance;

	private DisplayParams(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		scale = dm.density;
		fontScale = dm.scaledDensity;
	}

	public static DisplayParams getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new DisplayParams(context);
		}
		return mInstance;
	}
}
