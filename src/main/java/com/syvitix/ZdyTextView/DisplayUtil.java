package com.syvitix.ZdyTextView;

/**
 * Unit conversions for drawing text.
 */
public class DisplayUtil
{
	public static int sp2px(float fSp, float fFontScale)
	{
		return (int) (fSp * fFontScale + 0.5f);
	}
}
