/*
 * Runs one trade login and turns its answer into a tdxV2JyUserInfo. setBundleData must run before
 * InitView, because the silent login uses the values read there. Login builds the session name and
 * calls the engine with mLoginListener, whose OnRecTqlData passes the answer to OnLoginAns. On
 * success that registers the account and restarts the idle lock timer. In every case OnLoginResult
 * reports the outcome, and subclasses override it.
 */
package com.syvitix.DialogViewV2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.syvitix.AndroidCore.UIDialogBase;
import com.syvitix.jyViewV2.CfgDefine.tdxV2QsTradeInfo;
import com.syvitix.jyViewV2.tdxV2JyUserInfo;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxJyInfo.tdxJyInfo;
import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxTx.tdxTxInterface;

/**
 * Logs in to the trade session with the account of its Bundle (yhxxdlfs, yhxxdlzh, yhxxqsid,
 * yhxxyybid, yhxxdllx) and adds the account to the trade module. Silent (simulated trading): it
 * logs in without a password as soon as it is set up and reports to its
 * tdxLoginSilenceResultListener.
 */
public class V2JyLoginSilence extends UIDialogBase
{
	/**
	 * When true, InitView logs in at once with an empty password; the visible dialog subclass sets
	 * it to false.
	 */
	protected boolean mbSilence = true;
	protected int mHostType;
	protected String mstrDlzh = "";
	protected int mQsid;
	protected int mYybid;
	protected int mLoginType;
	protected String mstrSessionName = "";
	private String mstrPassword = "";

	private tdxTxInterface mLoginListener = new tdxTxInterface()
	{
		@Override
		public void OnRecTqlData(String szSessionName, String szTqlName, int nErrFlag, String szResult, String szSendMark, JIXCommon theJIXComm)
		{
			OnLoginAns(nErrFlag, szResult, theJIXComm);
		}
	};

	public V2JyLoginSilence(Context context)
	{
		super(context);
	}

	@Override
	public void setBundleData(Bundle data)
	{
		super.setBundleData(data);
		// Missing keys fall back to 0 or "", so an empty Bundle still yields the session name
		// "_0_0_0".
		mHostType = data.getInt("yhxxdlfs", 0);
		mstrDlzh = data.getString("yhxxdlzh", "");
		mQsid = data.getInt("yhxxqsid", 0);
		mYybid = data.getInt("yhxxyybid", 0);
		mLoginType = data.getInt("yhxxdllx", 0);
	}

	@Override
	public View InitView(Handler handler, Context context)
	{
		View view = super.InitView(handler, context);
		if (mbSilence)
		{
			Login(mstrDlzh, "");
		}
		return view;
	}

	// session名: 账号_券商_营业部_主机类型
	protected void Login(String szDlzh, String szPassword)
	{
		mstrDlzh = szDlzh;
		// The password is kept so that OnLoginAns can store it in the user info.
		mstrPassword = szPassword;
		// Example: account 123456, qsid 5, yybid 12 and host type 1 give 123456_5_12_1.
		mstrSessionName = szDlzh + "_" + mQsid + "_" + mYybid + "_" + mHostType;
		tdxTx.mtdxTxEngine.JyLogin(mstrSessionName, mHostType, szDlzh, szPassword, mLoginType, mLoginListener);
	}

	// 登录应答：成功时每行一个资金账号，并带客户号、股东信息与标记
	protected void OnLoginAns(int nErrFlag, String szErrMsg, JIXCommon ans)
	{
		if (nErrFlag != 0)
		{
			// Any nonzero flag is reported as -1 together with the server text, and nothing is
			// stored.
			OnLoginResult(-1, szErrMsg);
			return;
		}
		tdxV2JyUserInfo userInfo = new tdxV2JyUserInfo();
		userInfo.mHostType = mHostType;
		userInfo.mstrDlzh = mstrDlzh;
		userInfo.mstrSessionName = mstrSessionName;
		userInfo.mQsid = mQsid;
		userInfo.mVirtualYybId = mYybid;
		userInfo.mCurQsTradeInfo = new tdxV2QsTradeInfo(mLoginType);
		userInfo.mCurQsTradeInfo.mstrQsjc = myApp.GetQsCfgStringFrame("QSJC", "");
		userInfo.mstrJymm = mstrPassword;
		// Rows run from 1 to GetTotalReturn, and each adds one fund account in answer order.
		for (int i = 1; i <= ans.GetTotalReturn(); i++)
		{
			ans.MoveToLine(i);
			userInfo.mListZjzhInfo.add(new tdxV2JyUserInfo.JyZjzhInfo(ans.GetItemValueFromKey("ZJZH")));
		}
		// The client number, holder info and both flags are read from the first row only, after
		// moving back to it.
		ans.MoveToFirst();
		userInfo.mstrTdxId = ans.GetItemValueFromKey("KHH");
		userInfo.mGdInfo.SetGdxx(ans.GetItemValueFromKey("GDXX"));
		// Only the exact string "1" sets a flag; any other value gives 0.
		userInfo.mNeedYzzmmFlag = ans.GetItemValueFromKey("YZZMM").equals("1") ? 1 : 0;
		userInfo.mPasswordFlag = ans.GetItemValueFromKey("QZXGMM").equals("1") ? 1 : 0;
		// With no rows, the current fund account is null.
		userInfo.mCurZjzhInfo = userInfo.mListZjzhInfo.isEmpty() ? null : userInfo.mListZjzhInfo.get(0);
		userInfo.mbLogined = true;
		tdxJyInfo.mTdxJyInfoMan.AddJyUserInfo(userInfo);
		myApp.InitJyLockTime();
		OnLoginResult(0, "登录成功");
	}

	protected void OnLoginResult(int nErrFlag, String szMsg)
	{
		if (mLoginSilenceResultListener != null)
		{
			mLoginSilenceResultListener.OnLoginResult(nErrFlag, szMsg);
		}
	}
}
