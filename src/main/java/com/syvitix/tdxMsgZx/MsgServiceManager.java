package com.syvitix.tdxMsgZx;

import android.content.Context;
import android.os.RemoteException;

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
