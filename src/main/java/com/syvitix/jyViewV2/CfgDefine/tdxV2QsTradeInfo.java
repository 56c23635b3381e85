package com.syvitix.jyViewV2.CfgDefine;

import com.syvitix.tdxUtil.tdxKEY;

/**
 * The broker's trade settings an account logged in with: its login mode (yhxxdllx) and the broker's
 * short name (mstrQsjc); and the names
 * of the trade types by host type.
 */
public class tdxV2QsTradeInfo
{
	public static class tdxLoginMode
	{
		public int mType;
	}

	public tdxLoginMode mCurLoginMode = new tdxLoginMode();
	public String mstrQsjc = "";	// 券商简称，期权交易的路由用它

	public tdxV2QsTradeInfo(int nLoginType)
	{
		mCurLoginMode.mType = nLoginType;
	}

	public static String GetHosttypeJylxStr(int nHostType)
	{
		switch (nHostType)
		{
		case tdxKEY.HOSTYPE_PT:
			return "普通交易";
		case tdxKEY.HOSTYPE_XY:
			return "信用交易";
		case tdxKEY.HOSTYPE_QH:
			return "期货交易";
		case tdxKEY.HOSTYPE_GG:
			return "港股交易";
		case tdxKEY.HOSTYPE_QQ:
			return "期权交易";
		case tdxKEY.HOSTYPE_MNJY:
			return "模拟交易";
		}
		return "";
	}
}
