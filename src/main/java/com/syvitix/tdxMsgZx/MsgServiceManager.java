package com.syvitix.tdxMsgZx;

import android.content.Context;
import android.os.RemoteException;

import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxTx.tdxTxInterface;

import java.util.HashMap;

/**
 * The connection to the push service: its one-account login state and the requesters waiting for
 * answers, known by the id GenReqObjID gives them.
 */
public class MsgServiceManager
{
	public interface tdxPushService
	{
		public int SendTqlData(String szTqlName, String szTqlData, String szSendMark, int nReqObjId) throws RemoteException;
	}

	public static class YhtZhInfo
	{
		public String mszTdxId = "";
	}

	public static tdxPushService mPushService = null;

	private Context mContext;
	private YhtZhInfo mYhtZhInfo = new YhtZhInfo();
	private boolean mbLoginOk;
	private int mReqObjId;
	private HashMap<Integer, Object> mReqObjMap = new HashMap<Integer, Object>();

	public MsgServiceManager(Context context)
	{
		mContext = context;
		mPushService = tdxTx.mtdxTxEngine.BindPushService(this);
	}

	// 服务的应答交给发出请求的对象
	public void OnServiceAns(int nReqObjId, String szTqlName, int nErrFlag, String szResult, String szSendMark)
	{
		Object requester;
		synchronized (this)
		{
			requester = mReqObjMap.remove(nReqObjId);
		}
		if (requester instanceof tdxTxInterface)
		{
			((tdxTxInterface) requester).OnRecTqlData("FWSession", szTqlName, nErrFlag, szResult, szSendMark, null);
		}
	}

	public boolean IsLoginOk()
	{
		return mbLoginOk;
	}

	public YhtZhInfo GetYhtZhInfo()
	{
		return mYhtZhInfo;
	}

	public synchronized int GenReqObjID(Object requester)
	{
		mReqObjId++;
		mReqObjMap.put(mReqObjId, requester);
		return mReqObjId;
	}
}
