/*
 * Nothing goes over a network. News and push answers come from JSON files under the directory
 * named by the tdx.stubs.data system property (default stubs/data), which ReadData reads anew on
 * each call. The login, quote and trade servers read that directory once, when the engine is
 * constructed.
 */
package com.syvitix.tdxTx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syvitix.AndroidCore.tdxSessionMgrProtocol;
import com.syvitix.IMView.IMBaseView;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxMsgZx.MsgServiceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the native trading engine and the servers behind it: the quote session (TQL proxy
 * answered from stubs/data/hq), the trade session and the push service. Answers are computed from
 * the data it holds and from what earlier requests changed; they arrive on the main thread.
 */
public class tdxTx
{
	public static tdxTx mtdxTxEngine;

	private static final String NOFILE = "Can Not Open File";

	private Context mContext;
	private tdxSessionMgrProtocol mSessionMgrProtocol;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private File mDataDir = new File(System.getProperty("tdx.stubs.data", "stubs/data"));
	private tdxJyServer mJyServer = new tdxJyServer(mHandler, mDataDir);
	private tdxHqServer mHqServer = new tdxHqServer(mDataDir);
	private tdxJyTradeServer mJyTradeServer = new tdxJyTradeServer(mHandler, mDataDir, mJyServer, mHqServer);

	public tdxTx(Context context)
	{
		mContext = context;
		mSessionMgrProtocol = new tdxSessionMgrProtocol(this);
	}

	public tdxSessionMgrProtocol GetSessionMgrProtocol()
	{
		return mSessionMgrProtocol;
	}

	protected JSONObject ReadData(String szName)
	{
		try
		{
			File dir = new File(System.getProperty("tdx.stubs.data", "stubs/data"));
			return new JSONObject(new String(Files.readAllBytes(new File(dir, szName).toPath()), StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	// 行情请求，返回 {错误码, 应答JSON}
	public String[] HqReq(String szReqName, String szJsonParam)
	{
		try
		{
			JSONObject req = new JSONObject(szJsonParam);
			if (szReqName.equals("HQREQ_WEBTQLPROXY"))
			{
				String szAns = HqTql(req.optString("tqlname"), req.optString("tqldata"));
				req.put("tqldata", szAns == null ? NOFILE : szAns);
				return new String[] { szAns == null ? "-1" : "0", req.toString() };
			}
			if (szReqName.equals("HQREQ_MPHQINFONREQ"))
			{
				return mHqServer.MpHqInfo(req);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return new String[] { "-1", "{}" };
	}

	// 资讯服务的TQL：按参数分页取出所持有的资讯与直播
	private String HqTql(String szTqlName, String szTqlData) throws Exception
	{
		JSONObject news = ReadData("hq/news.json");
		if (news == null)
		{
			return null;
		}
		JSONArray params = new JSONObject(szTqlData).optJSONArray("Params");
		if (szTqlName.equals("CWServ.tdxi_zxxwsy"))
		{
			JSONArray list = news.optJSONArray(params.optString(0));
			if (list == null)
			{
				return null;
			}
			JSONArray rows = Page(list, params.optInt(1, 1), params.optInt(2, 10), new String[] { "title", "issue_date", "rec_id", "info_src", "url", "attach_file" });
			return ResultSets(new JSONArray().put(new JSONArray().put(list.length())), rows);
		}
		if (szTqlName.equals("CWServ.SecuInfo"))
		{
			JSONObject data = new JSONObject(szTqlData);
			JSONArray list = news.optJSONArray(data.optString("CallName") + "_" + params.optString(0));
			if (list == null)
			{
				return null;
			}
			return ResultSets(Page(list, params.optInt(2, 1), params.optInt(3, 10), new String[] { "title", "time" }));
		}
		return null;
	}

	private static JSONArray Page(JSONArray list, int nPage, int nSize, String[] cols)
	{
		JSONArray rows = new JSONArray();
		for (int i = (nPage - 1) * nSize; i < list.length() && i < nPage * nSize; i++)
		{
			JSONArray row = new JSONArray();
			for (String col : cols)
			{
				row.put(list.optJSONObject(i).optString(col));
			}
			rows.put(row);
		}
		return rows;
	}

	private static String ResultSets(JSONArray... contents) throws Exception
	{
		JSONArray sets = new JSONArray();
		for (JSONArray content : contents)
		{
			sets.put(new JSONObject().put("Content", content));
		}
		return new JSONObject().put("ResultSets", sets).toString();
	}

	// 交易会话的TQL发送：由交易服务器按会话所登录的账户应答
	public void SendJyTqlData(String szSessionId, final String szTqlName, String szTqlData, final String szSendMark, final tdxTxInterface listener)
	{
		final JIXCommon ans = mJyTradeServer.Tql(szSessionId, szTqlName, szTqlData);
		mHandler.post(new Runnable()
		{
			public void run()
			{
				listener.OnRecTqlData("JYSession", szTqlName, ans.GetReturnNo(), ans.GetResult(), szSendMark, null);
			}
		});
	}

	// 交易会话的请求包(委托、查询、期权)：由交易服务器(tdxJyTradeServer)应答
	public void SendJyJIXComm(String szSessionName, String szRoute, JIXCommon req, String szSendMark, tdxTxInterface listener)
	{
		mJyTradeServer.Send(szSessionName, szRoute, req, szSendMark, listener);
	}

	// 行情服务器(原生视图的期权T型报价也由它回答)
	public tdxHqServer GetHqServer()
	{
		return mHqServer;
	}

	// 推送服务：绑定后由MsgServiceManager转给请求者
	public MsgServiceManager.tdxPushService BindPushService(final MsgServiceManager manager)
	{
		return new tdxPushSession(this, manager);
	}

	// 会话的交易密码，未登录为空
	public String GetEncrptPasswd(String szSessionName, int nFlag)
	{
		JSONObject acc = mJyServer.GetSessionAccount(szSessionName);
		return acc == null ? "" : acc.optString("Password");
	}

	// 交易会话：登录(应答经listener.OnRecTqlData，TQL名为JYLOGIN)、登出、校验密码、绑定手机，
	// 以及会话失效与服务器提示的监听(tdxJyServer)
	public void JyLogin(String szSessionName, int nHostType, String szDlzh, String szPassword, int nLoginType, tdxTxInterface listener)
	{
		mJyServer.Login(szSessionName, nHostType, szDlzh, szPassword, nLoginType, listener);
	}

	public void JyLogout(String szSessionName)
	{
		mJyServer.Logout(szSessionName);
	}

	public boolean JyCheckPassword(String szSessionName, String szPassword)
	{
		return mJyServer.CheckPassword(szSessionName, szPassword);
	}

	public String GetJyBindPhone(String szSessionName)
	{
		return mJyServer.GetBindPhone(szSessionName);
	}

	public void RegistListenJyLogin(tdxTxInterface.tdxJyLoginResultListener listener)
	{
		mJyServer.RegistListenJyLogin(listener);
	}

	// IM服务：委托给tdxImSession
	private tdxImSession mImSession;

	private tdxImSession Im()
	{
		if (mImSession == null)
		{
			mImSession = new tdxImSession(this);
		}
		return mImSession;
	}

	public void RegistSessionConn(IMBaseView view)
	{
		Im().RegistSessionConn(view, true);
	}

	public void UnRegistSessiononConn(IMBaseView view)
	{
		Im().RegistSessionConn(view, false);
	}

	public void RegistListenPushData(tdxTxInterface.tdxTxOnPushDataListener listener)
	{
		Im().RegistListenPushData(listener, true);
	}

	public void UnRegistListenPushData(tdxTxInterface.tdxTxOnPushDataListener listener)
	{
		Im().RegistListenPushData(listener, false);
	}

	public int ImSendData(int nFuncId, String szFields, String szSendMark, IMBaseView requester)
	{
		return Im().SendData(nFuncId, szFields, szSendMark, requester);
	}

	public void ImTaapiService(String szServiceName, String szParam, IMBaseView receiver, Object objServiceInfo)
	{
		Im().TaapiService(szServiceName, szParam, receiver, objServiceInfo);
	}
}
