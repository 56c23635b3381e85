package com.syvitix.tdxTx;

import android.content.Context;

import com.syvitix.AndroidCore.tdxSessionMgrProtocol;

import org.json.JSONObject;

/**
 * Stand-in for the native trading engine and its servers (the quote session, the trade session).
 * It answers from the data it holds under stubs/data and from what earlier requests changed.
 */
public class tdxTx
{
	public static tdxTx mtdxTxEngine;

	private Context mContext;
	private tdxSessionMgrProtocol mSessionMgrProtocol;

	public tdxTx(Context context)
	{
		mContext = context;
		mSessionMgrProtocol = new tdxSessionMgrProtocol(this);
	}

	public tdxSessionMgrProtocol GetSessionMgrProtocol()
	{
		return mSessionMgrProtocol;
	}

	// 返回 {错误码, 应答JSON}
	public String[] HqReq(String szReqName, String szJsonParam)
	{
		try
		{
			JSONObject req = new JSONObject(szJsonParam);
			if (szReqName.equals("HQREQ_WEBTQLPROXY"))
			{
				req.put("tqldata", "Can Not Open File");
				return new String[] { "-1", req.toString() };
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return new String[] { "-1", "{}" };
	}

	public String GetEncrptPasswd(String szSessionName, int nFlag)
	{
		return "";
	}
}
