package com.syvitix.jyViewV2.CfgDefine;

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
		case 0:
			return "普通交易";
		case 1:
			return "信用交易";
		case 2:
			return "期货交易";
		case 3:
			return "港股交易";
		case 4:
			return "期权交易";
		case 99:
			return "模拟交易";
		}
		return "";
	}
}
