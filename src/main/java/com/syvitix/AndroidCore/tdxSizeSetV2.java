package com.syvitix.AndroidCore;

import android.content.Context;

/**
 * The size set: sizes by area and key in design units (multiplied by App.GetVRate for pixels),
 * read from the integer resources named "<area>_<key>" (res/values); a key without a size gives 0.
 */
public class tdxSizeSetV2
{
	private Context mContext;

	public tdxSizeSetV2(Context context)
	{
		mContext = context;
	}

	// 滚动标签区的尺寸
	public float GetScScrollEdge(String szKey)
	{
		return GetSize("scscroll_" + szKey);
	}

	private float GetSize(String szName)
	{
		int nId = mContext.getResources().getIdentifier(szName, "integer", mContext.getPackageName());
		return nId == 0 ? 0 : mContext.getResources().getInteger(nId);
	}
}
