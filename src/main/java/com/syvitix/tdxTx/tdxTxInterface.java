package com.syvitix.tdxTx;

import com.syvitix.tdxJniBridge.JIXCommon;

/**
 * Base of everything that receives answers from the engine's sessions: quote answers (OnHqRec)
 * and TQL answers routed back by send mark (OnRecTqlData).
 */
public class tdxTxInterface
{
	// 交易会话登录状态的通知：会话失效(nErrFlag非0)或服务器的提示(1234567)
	public interface tdxJyLoginResultListener
	{
		public void onTdxJyLoginResult(int nErrFlag, String szErrInfo, int nLoginType, String szSessionName, JIXCommon theJIXComm);
	}

	// 推送数据的接收者(IM等)：返回大于0表示已处理
	public interface tdxTxOnPushDataListener
	{
		public int OnPushDataListener(String szSessionName, int nPushDateType, String szFuncName, String szCont, JIXCommon theJIXComm);
	}

	public void OnHqRec(int nErrFlag, String szFuncName, String szJsonResult, Object obj)
	{
	}

	public void OnRecTqlData(String szSessionName, String szTqlName, int nErrFlag, String szResult, String szSendMark, JIXCommon theJIXComm)
	{
	}
}
