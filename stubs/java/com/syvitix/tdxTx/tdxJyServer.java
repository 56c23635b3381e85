package com.syvitix.tdxTx;

import android.os.Handler;

import com.syvitix.tdxJniBridge.JIXCommon;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the trade servers behind the engine's trade session. It holds the accounts of
 * stubs/data/jy/accounts.json (login account, password, host type, customer id and name, fund
 * accounts, shareholder accounts, bound phone, flags) and the sessions logged in with them; it
 * counts wrong passwords per account, and after a login it reports the notice and the session drop
 * that the account's data schedules to the engine's login listeners. Answers arrive on the main
 * thread.
 */
public class tdxJyServer
{
	private static final int MAXERRNUM = 5;

	// 一次登录：会话所登录的账户
	private static class Session
	{
		JSONObject mAccount;

		Session(JSONObject acc)
		{
			mAccount = acc;
		}
	}

	private Handler mHandler;
	private JSONArray mAccounts = new JSONArray();
	private HashMap<String, Session> mSessionMap = new HashMap<String, Session>();
	private HashMap<JSONObject, Integer> mErrNumMap = new HashMap<JSONObject, Integer>();
	private ArrayList<tdxTxInterface.tdxJyLoginResultListener> mLoginListeners = new ArrayList<tdxTxInterface.tdxJyLoginResultListener>();

	public tdxJyServer(Handler handler, File dataDir)
	{
		mHandler = handler;
		try
		{
			String szData = new String(Files.readAllBytes(new File(dataDir, "jy/accounts.json").toPath()), StandardCharsets.UTF_8);
			mAccounts = new JSONObject(szData).getJSONArray("Accounts");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private JSONObject FindAccount(String szDlzh, int nHostType)
	{
		for (int i = 0; i < mAccounts.length(); i++)
		{
			JSONObject acc = mAccounts.optJSONObject(i);
			if (acc.optString("Dlzh").equals(szDlzh) && acc.optInt("HostType") == nHostType)
			{
				return acc;
			}
		}
		return null;
	}

	public void Login(final String szSessionName, int nHostType, String szDlzh, String szPassword, final int nLoginType, final tdxTxInterface listener)
	{
		final JIXCommon ans = new JIXCommon();
		final JSONObject acc = FindAccount(szDlzh, nHostType);
		int nErrNum = acc == null || mErrNumMap.get(acc) == null ? 0 : mErrNumMap.get(acc);
		if (acc == null)
		{
			ans.SetReturn(-1, "账号不存在");
		}
		else if (nErrNum >= MAXERRNUM)
		{
			ans.SetReturn(-1, "密码错误次数过多,账号已锁定,请联系营业部");
		}
		else if (!acc.optString("Password").equals(szPassword))
		{
			mErrNumMap.put(acc, nErrNum + 1);
			ans.SetReturn(-1, "交易密码错误,还可尝试" + (MAXERRNUM - nErrNum - 1) + "次");
		}
		else
		{
			mErrNumMap.remove(acc);
			Session session = new Session(acc);
			mSessionMap.put(szSessionName, session);
			JSONArray zjzhs = acc.optJSONArray("Zjzh");
			for (int i = 0; zjzhs != null && i < zjzhs.length(); i++)
			{
				ans.SetItemValue("KHH", acc.optString("Khh"));
				ans.SetItemValue("KHMC", acc.optString("Khmc"));
				ans.SetItemValue("ZJZH", zjzhs.optString(i));
				ans.SetItemFlagValue("YZZMM", acc.optInt("NeedYzzmm"));
				ans.SetItemFlagValue("QZXGMM", acc.optInt("PasswordFlag"));
				ans.SetItemValue("GDXX", acc.optJSONArray("Gdxx") == null ? "[]" : acc.optJSONArray("Gdxx").toString());
				ans.AddEOL();
			}
			ans.SetEOR();
			Schedule(szSessionName, session, acc.optJSONObject("Notice"), 1234567, false, nLoginType);
			Schedule(szSessionName, session, acc.optJSONObject("Drop"), -1, true, nLoginType);
		}
		mHandler.post(new Runnable()
		{
			public void run()
			{
				listener.OnRecTqlData(szSessionName, "JYLOGIN", ans.GetReturnNo(), ans.GetErrmsg(), "", ans);
			}
		});
	}

	// 登录后按账户数据通知提示或断开会话(只对仍是这次登录的会话)
	private void Schedule(final String szSessionName, final Session session, final JSONObject event, final int nErrFlag, final boolean bDrop, final int nLoginType)
	{
		if (event == null)
		{
			return;
		}
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				if (mSessionMap.get(szSessionName) != session)
				{
					return;
				}
				if (bDrop)
				{
					mSessionMap.remove(szSessionName);
				}
				for (tdxTxInterface.tdxJyLoginResultListener l : new ArrayList<tdxTxInterface.tdxJyLoginResultListener>(mLoginListeners))
				{
					l.onTdxJyLoginResult(nErrFlag, event.optString("Text"), nLoginType, szSessionName, null);
				}
			}
		}, event.optInt("After") * 1000L);
	}

	public void Logout(String szSessionName)
	{
		mSessionMap.remove(szSessionName);
	}

	public boolean CheckPassword(String szSessionName, String szPassword)
	{
		Session session = mSessionMap.get(szSessionName);
		return session != null && session.mAccount.optString("Password").equals(szPassword);
	}

	// 会话所登录的账户(交易服务器tdxJyTradeServer按它应答)，未登录为null
	public JSONObject GetSessionAccount(String szSessionName)
	{
		Session session = mSessionMap.get(szSessionName);
		return session == null ? null : session.mAccount;
	}

	public String GetBindPhone(String szSessionName)
	{
		Session session = mSessionMap.get(szSessionName);
		return session == null ? "" : session.mAccount.optString("BindPhone");
	}

	public void RegistListenJyLogin(tdxTxInterface.tdxJyLoginResultListener listener)
	{
		if (!mLoginListeners.contains(listener))
		{
			mLoginListeners.add(listener);
		}
	}
}
