package com.syvitix.AndroidCore;

import android.graphics.Color;

/**
 * The app's colours by area and name.
 */
public class tdxColorSetV2
{
	// 标题栏及其下拉列表
	public int GetTopBarColor(String szName)
	{
		if (szName.equals("TxtColor"))
		{
			return Color.WHITE;
		}
		if (szName.equals("DivideColor"))
		{
			return Color.rgb(0xE8, 0x5A, 0x61);
		}
		return Color.rgb(0xD0, 0x21, 0x2B);
	}
}
