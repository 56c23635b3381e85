package com.syvitix.AndroidCore;

import android.content.Context;

/**
 * The colour set: colours by area and key, read from the colour resources named
 * "<area>_<key>" (res/values); a key without a colour gives 0.
 */
public class tdxColorSetV2
{
	private Context mContext;

	public tdxColorSetV2(Context context)
	{
		mContext = context;
	}

	// 滚动标签区的颜色
	public int GetSCSCROLLColor(String szKey)
	{
		return GetColor("scscroll_" + szKey);
	}

	// 标题栏及其下拉列表的颜色
	public int GetTopBarColor(String szKey)
	{
		return GetColor("topbar_" + szKey);
	}

	private int GetColor(String szName)
	{
		int nId = mContext.getResources().getIdentifier(szName, "color", mContext.getPackageName());
		return nId == 0 ? 0 : mContext.getResources().getColor(nId, null);
	}
}
