/*
 * Binds the push service through the tdxTx engine when constructed and stores it in the static
 * mPushService, which the views call directly. Each answer arrives in OnServiceAns with a request
 * id. That id leads through mReqObjMap to the requester, which then receives OnRecTqlData with the
 * session name "FWSession". A successful YhtLogin answer is parsed and saved to SharedPreferences
 * first.
 */
package com.syvitix.tdxMsgZx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxTx.tdxTxInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * The connection to the push service: its one-account login state and the requesters waiting for
 * answers, known by the id GenReqObjID gives them.
 */
public class MsgServiceManager
{
	public static final String TQL_YHTLOGIN = "CMS.YhtLogin";
	public static final String TQL_MSGLIST = "CMS.GetMsgList";
	public static final String TQL_MSGCONTENT = "CMS.GetMsgContent";
	public static final String TQL_DYSUBSCRIBE = "CMS.Subscribe";
	public static final String TQL_DDSUBSCRIBE = "CMS.Unsubscribe";

	public interface tdxPushService
	{
		public int SendTqlData(String szTqlName, String szTqlData, String szSendMark, int nReqObjId) throws RemoteException;

		// 取栏目：从第szStartPos个起取szWantNum个
		public int CMSGetColumns(String szSendMark, String szStartPos, String szWantNum, String szFlag, String szParentId, int nReqObjId) throws RemoteException;
	}

	public static class YhtZhInfo
	{
		public String mszTdxId = "";
	}

	/**
	 * Static; each new manager overwrites it when its constructor binds the service.
	 */
	public static tdxPushService mPushService = null;

	private Context mContext;
	private YhtZhInfo mYhtZhInfo = new YhtZhInfo();
	private boolean mbLoginOk;
	private int mReqObjId;
	private HashMap<Integer, Object> mReqObjMap = new HashMap<Integer, Object>();
	private ArrayList<tdxTxInterface.tdxTxOnPushDataListener> mPushDataListeners = new ArrayList<tdxTxInterface.tdxTxOnPushDataListener>();

	public MsgServiceManager(Context context)
	{
		mContext = context;
		mPushService = tdxTx.mtdxTxEngine.BindPushService(this);
	}

	// 服务的应答交给发出请求的对象；一户通登录成功时先记下登录信息
	public void OnServiceAns(int nReqObjId, String szTqlName, int nErrFlag, String szResult, String szSendMark, JIXCommon theJIXComm)
	{
		// Parsed before dispatch, so a requester that is told of the login already sees IsLoginOk
		// return true.
		if (nErrFlag == 0 && TQL_YHTLOGIN.equals(szTqlName))
		{
			OnYhtLoginAns(szResult);
		}
		Object requester;
		// Locks on the same monitor as the synchronized GenReqObjID while reading the map.
		synchronized (this)
		{
			requester = mReqObjMap.get(nReqObjId);
		}
		// tdxTxInterface is checked first; an id with no requester is dropped without notice.
		if (requester instanceof tdxTxInterface)
		{
			((tdxTxInterface) requester).OnRecTqlData("FWSession", szTqlName, nErrFlag, szResult, szSendMark, theJIXComm);
		}
		else if (requester instanceof UIViewBase)
		{
			((UIViewBase) requester).OnRecTqlData("FWSession", szTqlName, nErrFlag, szResult, szSendMark, theJIXComm);
		}
	}

	// 应答为 [[返回码,信息,行数,...],[字段名...],[],[值...]]，字段与首行值存入SHARED_YHTINFO
	private void OnYhtLoginAns(String szResult)
	{
		try
		{
			JSONArray ans = new JSONArray(szResult);
			// Gives up on a negative return code or fewer than four rows; a missing first row
			// throws and is caught below.
			if (ans.getJSONArray(0).optInt(0) < 0 || ans.length() < 4)
			{
				return;
			}
			JSONArray keys = ans.getJSONArray(1);
			JSONArray values = ans.getJSONArray(3);
			for (int i = 0; i < keys.length(); i++)
			{
				// TDXID is matched by position: the value at the same index in the values row.
				if (keys.optString(i).equals("TDXID"))
				{
					mYhtZhInfo.mszTdxId = values.optString(i);
				}
			}
			// Set even when no TDXID column is present.
			mbLoginOk = true;
			SharedPreferences.Editor editor = mContext.getSharedPreferences("SHARED_YHTINFO", Context.MODE_PRIVATE).edit();
			editor.putString("YhtLoginInfoKey", keys.toString());
			editor.putString("YhtLoginInfoValue", values.toString());
			// commit writes synchronously before returning.
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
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

	// 同一请求者总得到同一个id，它的每个应答都回到它
	public synchronized int GenReqObjID(Object requester)
	{
		// Looks up by identity with a linear scan; example: requesters P, Q, P get ids 1, 2, 1.
		for (Map.Entry<Integer, Object> entry : mReqObjMap.entrySet())
		{
			if (entry.getValue() == requester)
			{
				return entry.getKey();
			}
		}
		mReqObjId++;
		mReqObjMap.put(mReqObjId, requester);
		return mReqObjId;
	}

	// 推送服务送来的推送数据的接收者(IMRootView)
	public void RegisterTdxTxOnPushDataListener(tdxTxInterface.tdxTxOnPushDataListener listener)
	{
		// Duplicates are detected with equals and skipped.
		if (!mPushDataListeners.contains(listener))
		{
			mPushDataListeners.add(listener);
		}
	}
}
