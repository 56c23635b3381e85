package com.syvitix.jyViewV2;

import com.syvitix.jyViewV2.CfgDefine.tdxV2QsTradeInfo;

import java.util.ArrayList;

/**
 * A logged-in trade account: its session, host type, login account (mstrDlzh), customer id
 * (mstrTdxId), fund accounts and the flags the trade server gave at login.
 */
public class tdxV2JyUserInfo
{
	public static class JyZjzhInfo
	{
		public String szZjzh;

		public JyZjzhInfo(String szZjzh)
		{
			this.szZjzh = szZjzh;
		}
	}

	public int mHostType;
	public String mstrSessionName = "";
	public String mstrDlzh = "";
	public String mstrTdxId = "";
	public int mQsid;
	public int mVirtualYybId;
	public int mNeedYzzmmFlag;	// 是否需要验证资金密码
	public int mPasswordFlag;	// 1: 须先修改密码
	public boolean mbLogined;
	public tdxV2QsTradeInfo mCurQsTradeInfo;
	public ArrayList<JyZjzhInfo> mListZjzhInfo = new ArrayList<JyZjzhInfo>();
	public JyZjzhInfo mCurZjzhInfo;

	// 标题栏的副标题：客户号与当前资金账号
	public String GetJyTopBarSubTitle()
	{
		return mCurZjzhInfo == null ? mstrTdxId : mstrTdxId + "(" + mCurZjzhInfo.szZjzh + ")";
	}

	// 选择当前资金账号；不是本账户的资金账号时不变
	public void SetCurZzhInfo(String szZjzh)
	{
		for (JyZjzhInfo info : mListZjzhInfo)
		{
			if (info.szZjzh.equals(szZjzh))
			{
				mCurZjzhInfo = info;
			}
		}
	}
}
