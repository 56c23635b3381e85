package com.syvitix.tdxTx;

import com.syvitix.tdxJniBridge.JIXCommon;

/**
 * Base of everything that receives answers from the engine's sessions: quote answers (OnHqRec)
 * and TQL answers routed back by send mark (OnRecTqlData).
 */
public class tdxTxInterface
{
	public void OnHqRec(int nErrFlag, String szFuncName, String szJsonResult, Object obj)
	{
	}

	public void OnRecTqlData(String szSessionName, String szTqlName, int nErrFlag, String szResult, String szSendMark, JIXCommon theJIXComm)
	{
	}
}
