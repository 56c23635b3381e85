package com.syvitix.AndroidCore;

import android.os.Handler;
import android.os.Looper;

import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxTx.tdxTxInterface;

/**
 * The session protocol: hands a request to the engine's quote session and delivers its answer to
 * the requester's OnHqRec on the main thread; hands a trade request packet to the trade session,
 * whose answer reaches the requester's OnRecTqlData.
 */
public class tdxSessionMgrProtocol
{
	private tdxTx mEngine;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public tdxSessionMgrProtocol(tdxTx engine)
	{
		mEngine = engine;
	}

	// 返回1表示已发送
	public int SendHqReq(final String szReqName, final String szJsonParam, final tdxTxInterface listener)
	{
		if (szReqName == null || szJsonParam == null || listener == null)
		{
			return -1;
		}
		mHandler.post(new Runnable()
		{
			public void run()
			{
				String[] ans = mEngine.HqReq(szReqName, szJsonParam);
				listener.OnHqRec(Integer.parseInt(ans[0]), szReqName, ans[1], null);
			}
		});
		return 1;
	}

	// 交易请求包(GetIXCommonPtr的句柄)按路由发给交易会话；返回1表示已发送
	public int SendTqlDataByJIXComm(String szSessionName, String szRoute, long nIXCommPtr, String szSendMark, tdxTxInterface listener)
	{
		JIXCommon req = JIXCommon.GetByPtr(nIXCommPtr);
		if (req == null || listener == null)
		{
			return -1;
		}
		mEngine.SendJyJIXComm(szSessionName, szRoute, req, szSendMark, listener);
		return 1;
	}
}
