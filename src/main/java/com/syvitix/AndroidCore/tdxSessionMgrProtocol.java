package com.syvitix.AndroidCore;

import android.os.Handler;
import android.os.Looper;

import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxTx.tdxTxInterface;

/**
 * The session protocol: hands a request to the engine's quote session and delivers its answer to
 * the requester's OnHqRec on the main thread.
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
}
