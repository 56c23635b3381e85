/*
 * Holds one trade account's state as public fields that callers fill in, with a few lookups over
 * them. JyGdxx.SetGdxx parses the shareholder accounts from a JSON array, and GetGdInfoByZhlb
 * searches that list. SetCurZzhInfo picks the current fund account from mListZjzhInfo, and
 * GetJyTopBarSubTitle shows it after the customer id.
 */
package com.syvitix.jyViewV2;

import android.content.Context;

import com.syvitix.jyViewV2.CfgDefine.tdxV2QsTradeInfo;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A logged-in trade account: its session, host type, login account (mstrDlzh), customer id
 * (mstrTdxId), fund accounts, shareholder accounts by exchange (mGdInfo), the trade password it
 * logged in with and the flags the trade server gave at login.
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
	/**
	 * This stays null until SetCurZzhInfo finds a match, and the subtitle drops the bracket while
	 * it is null.
	 */
	public JyZjzhInfo mCurZjzhInfo;
	public JyGdxx mGdInfo = new JyGdxx();
	public String mstrJymm = "";

	// 股东账号：账号类别(交易所)、股东代码与交易单元(席位)
	public static class JyGdInfo
	{
		public int mZhlb;
		public String mstrGddm = "";
		public String mstrTrade_unit = "";
	}

	public static class JyGdxx
	{
		private ArrayList<JyGdInfo> mGdList = new ArrayList<JyGdInfo>();

		public ArrayList<JyGdInfo> GetGdxx()
		{
			return mGdList;
		}

		// 登录应答的股东信息[{"Zhlb":..,"Gddm":..,"Xwdm":..}]
		public void SetGdxx(String szGdxx)
		{
			// Clearing comes first, so each call replaces the list. After a parse error, the list
			// keeps the entries read before the failing element.
			mGdList.clear();
			try
			{
				JSONArray list = new JSONArray(szGdxx);
				for (int i = 0; i < list.length(); i++)
				{
					JyGdInfo info = new JyGdInfo();
					// A missing key gives 0 or an empty string, but an element that is not a JSON
					// object throws and ends the loop.
					info.mZhlb = list.getJSONObject(i).optInt("Zhlb");
					info.mstrGddm = list.getJSONObject(i).optString("Gddm");
					info.mstrTrade_unit = list.getJSONObject(i).optString("Xwdm");
					mGdList.add(info);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	// 某交易所的股东账号，没有时为null
	public JyGdInfo GetGdInfoByZhlb(int nZhlb)
	{
		for (JyGdInfo info : mGdInfo.GetGdxx())
		{
			// When two entries share an account type, the first one in list order is returned.
			if (info.mZhlb == nZhlb)
			{
				return info;
			}
		}
		return null;
	}

	// 登录时的交易密码(修改交易密码后为新密码)
	public String GetJymm(Context context)
	{
		return mstrJymm;
	}

	// 标题栏的副标题：客户号与当前资金账号
	public String GetJyTopBarSubTitle()
	{
		// Example: customer id A1 with fund account 88 gives A1(88), and with no current fund
		// account it gives just A1.
		return mCurZjzhInfo == null ? mstrTdxId : mstrTdxId + "(" + mCurZjzhInfo.szZjzh + ")";
	}

	// 选择当前资金账号；不是本账户的资金账号时不变
	public void SetCurZzhInfo(String szZjzh)
	{
		for (JyZjzhInfo info : mListZjzhInfo)
		{
			// The loop has no break, so with duplicates the last matching entry wins. An unknown
			// account leaves the current one unchanged.
			if (info.szZjzh.equals(szZjzh))
			{
				mCurZjzhInfo = info;
			}
		}
	}
}
