/*
 * Builds the starting request for stock-option queries, holding the user's client id and current
 * fund account (empty when no account is chosen).
 */
package com.syvitix.JyGgqqView;

import com.syvitix.AndroidCore.App;
import com.syvitix.jyViewV2.tdxV2JyUserInfo;
import com.syvitix.tdxJniBridge.JIXCommon;

/**
 * Helpers of the stock-option screens.
 */
public class V2JyGgqqUtil
{
	// 期权请求包，带账户的公共字段：客户号与资金账号
	public static JIXCommon getGgqqIXComm(tdxV2JyUserInfo userInfo, App app)
	{
		JIXCommon comm = new JIXCommon();
		comm.SetItemValue("client_id", userInfo.mstrTdxId);
		comm.SetItemValue("fund_account", userInfo.mCurZjzhInfo == null ? "" : userInfo.mCurZjzhInfo.szZjzh);
		return comm;
	}
}
