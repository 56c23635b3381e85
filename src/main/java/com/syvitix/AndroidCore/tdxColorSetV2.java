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

	// 信用交易列表的颜色
	public int GetRepayFormColor(String szKey)
	{
		return GetColor("repayform_" + szKey);
	}

	// 通用颜色(涨跌、背景)
	public int GetDefaultColor(String szKey)
	{
		return GetColor("default_" + szKey);
	}

	// 交易登录界面按钮的颜色
	public int GetTradeLoginColor(String szKey)
	{
		return GetColor("tradelogin_" + szKey);
	}

	// 委托界面的颜色
	public int GetTradeBarColor(String szKey)
	{
		return GetColor("tradebar_" + szKey);
	}

	private int GetColor(String szName)
	{
		int nId = mContext.getResources().getIdentifier(szName, "color", mContext.getPackageName());
		return nId == 0 ? 0 : mContext.getResources().getColor(nId, null);
	}
}
