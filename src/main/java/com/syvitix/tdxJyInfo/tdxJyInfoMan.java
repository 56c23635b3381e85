/*
 * Keeps the trade accounts that have logged in, each under its own session name, plus a map that
 * records the chosen session for each host type, and the current host type and session.
 * AddJyUserInfo and SetCurSessionName update both the list and the map. The SwitchTo methods and
 * QuitSession choose a session by trying the map first and then the earliest account of that type
 * in list order. QuitSession also logs the session out through the tdxTx engine. The GetWeb
 * methods turn the accounts into JSON strings and mark the account whose session is current.
 */
package com.syvitix.tdxJyInfo;

import com.syvitix.jyViewV2.CfgDefine.tdxBjfsMan;
import com.syvitix.jyViewV2.CfgDefine.tdxV2QsTradeInfo;
import com.syvitix.jyViewV2.tdxV2JyUserInfo;
import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxUtil.tdxKEY;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in trade accounts and their sessions, per host type (0 ordinary, 1 credit, 2 futures,
 * 4 options, 99 simulated); the current trade type and the current session within it; the
 * quotation modes of orders.
 */
public class tdxJyInfoMan
{
	/**
	 * List order matters: GetLastJyUserSessionName reads the last entry, and the fallback in
	 * GetCurJySessionByType takes the first entry of a type.
	 */
	private ArrayList<tdxV2JyUserInfo> mUserInfoList = new ArrayList<tdxV2JyUserInfo>();
	/**
	 * An entry here is used only after GetCurJySessionByType confirms that its session is still in
	 * mUserInfoList.
	 */
	private HashMap<Integer, String> mTypeSessionMap = new HashMap<Integer, String>();	// 各交易类型的当前session
	private int mCurHostType = tdxKEY.HOSTYPE_PT;
	private String mCurSessionName = "";
	private String mCurJylxStr = "";
	private tdxBjfsMan mBjfsMan = new tdxBjfsMan();

	// 登录成功的账户；同一session再次登录时替换旧的
	public void AddJyUserInfo(tdxV2JyUserInfo userInfo)
	{
		// Removes any older entry with the same session, so a re-login keeps session names unique
		// and moves that account to the end of the list.
		mUserInfoList.remove(GetV2JyUserInfoBySession(userInfo.mstrSessionName));
		mUserInfoList.add(userInfo);
		// The newest login becomes its type's chosen session even when another type is current.
		mTypeSessionMap.put(userInfo.mHostType, userInfo.mstrSessionName);
	}

	public ArrayList<tdxV2JyUserInfo> GetUserInfoList()
	{
		// Returns the live list, not a copy; a caller that changes it skips the map updates made
		// by AddJyUserInfo and QuitSession.
		return mUserInfoList;
	}

	public tdxV2JyUserInfo GetV2JyUserInfoBySession(String szSessionName)
	{
		for (tdxV2JyUserInfo userInfo : mUserInfoList)
		{
			if (userInfo.mstrSessionName.equals(szSessionName))
			{
				return userInfo;
			}
		}
		return null;
	}

	// 委托的报价方式
	public tdxBjfsMan GetBjfsMan()
	{
		return mBjfsMan;
	}

	public tdxV2JyUserInfo GetCurJyUserInfo()
	{
		return GetV2JyUserInfoBySession(mCurSessionName);
	}

	public String GetCurSessionName()
	{
		return mCurSessionName;
	}

	public void SetCurSessionName(String szSessionName)
	{
		// Null is stored as "", so the equals checks in QuitSession and the JSON builders compare
		// against a real string.
		mCurSessionName = szSessionName == null ? "" : szSessionName;
		tdxV2JyUserInfo userInfo = GetCurJyUserInfo();
		// For an unknown session the name still becomes current, but the host type and map stay
		// unchanged and GetCurJyUserInfo returns null.
		if (userInfo != null)
		{
			mCurHostType = userInfo.mHostType;
			mTypeSessionMap.put(mCurHostType, mCurSessionName);
		}
	}

	// 某交易类型的当前session，没有登录时为""
	public String GetCurJySessionByType(int nHostType)
	{
		// Example: A (type 0), B (type 1) and C (type 0) are added in that order, so the map holds
		// 0→C; after C quits its map entry is removed and the loop below returns A.
		String szSession = mTypeSessionMap.get(nHostType);
		if (szSession != null && GetV2JyUserInfoBySession(szSession) != null)
		{
			return szSession;
		}
		for (tdxV2JyUserInfo userInfo : mUserInfoList)
		{
			if (userInfo.mHostType == nHostType)
			{
				return userInfo.mstrSessionName;
			}
		}
		return "";
	}

	// 某交易类型(-1为任一类型)是否已登录: "1"/"0"
	public String QueryCurLoginStat(int nHostType)
	{
		// -1 matches the first account of any type; an empty list gives "0".
		for (tdxV2JyUserInfo userInfo : mUserInfoList)
		{
			if (nHostType == -1 || userInfo.mHostType == nHostType)
			{
				return "1";
			}
		}
		return "0";
	}

	private void SwitchTo(int nHostType)
	{
		// The host type changes even when no account of that type exists; the session then becomes
		// "" and GetCurJyUserInfo returns null.
		mCurHostType = nHostType;
		mCurSessionName = GetCurJySessionByType(nHostType);
	}

	public void SwitchToPtJy()
	{
		SwitchTo(tdxKEY.HOSTYPE_PT);
	}

	public void SwitchToXyJy()
	{
		SwitchTo(tdxKEY.HOSTYPE_XY);
	}

	public void SwitchToQhJy()
	{
		SwitchTo(tdxKEY.HOSTYPE_QH);
	}

	public void SwitchToQqJy()
	{
		SwitchTo(tdxKEY.HOSTYPE_QQ);
	}

	public void SwitchToMnJy()
	{
		SwitchTo(tdxKEY.HOSTYPE_MNJY);
	}

	public String GetCurJyTypeName()
	{
		return tdxV2QsTradeInfo.GetHosttypeJylxStr(mCurHostType);
	}

	public String getCurJylxStr()
	{
		return mCurJylxStr;
	}

	public void setCurJylxStr(String szJylx)
	{
		mCurJylxStr = szJylx == null ? "" : szJylx;
	}

	// 退出一个session；它是当前session时改用同类型的另一个账户
	public void QuitSession(String szSessionName)
	{
		tdxV2JyUserInfo userInfo = GetV2JyUserInfoBySession(szSessionName);
		if (userInfo == null)
		{
			// An unknown session is neither logged out nor changes any state.
			return;
		}
		// Removed before the fallback below runs, so the quitting account cannot be chosen again.
		mUserInfoList.remove(userInfo);
		tdxTx.mtdxTxEngine.JyLogout(szSessionName);
		// The map entry is cleared only when it pointed at this session; a different chosen
		// session of the same type is kept.
		if (szSessionName.equals(mTypeSessionMap.get(userInfo.mHostType)))
		{
			mTypeSessionMap.remove(userInfo.mHostType);
		}
		if (szSessionName.equals(mCurSessionName))
		{
			// Moves to another account of the current type, or to "" when none is left.
			mCurSessionName = GetCurJySessionByType(mCurHostType);
		}
	}

	public void ExitAllDlzh()
	{
		// Each QuitSession call removes the entry at index 0, so the loop ends once every account
		// is logged out.
		while (!mUserInfoList.isEmpty())
		{
			QuitSession(mUserInfoList.get(0).mstrSessionName);
		}
	}

	public String GetLastJyUserSessionName()
	{
		// The last entry is the most recent login, because AddJyUserInfo appends and a re-login
		// moves to the end.
		return mUserInfoList.isEmpty() ? "" : mUserInfoList.get(mUserInfoList.size() - 1).mstrSessionName;
	}

	// 自选股同步所用的账号：普通交易账户的客户号
	public String GetZxgSyncZh()
	{
		// Uses the ordinary trade type's chosen session, not the current session, so this result
		// holds while another type is active.
		tdxV2JyUserInfo userInfo = GetV2JyUserInfoBySession(GetCurJySessionByType(tdxKEY.HOSTYPE_PT));
		return userInfo == null ? "" : userInfo.mstrTdxId;
	}

	// 页面所取的已登录账户表，当前账户的CURFLAG为1
	// 已登录账户的列表，每个账户一个对象(HostType、KHH等)
	public String GetWebEnumTradeAcc()
	{
		JSONArray ans = new JSONArray();
		try
		{
			for (tdxV2JyUserInfo userInfo : mUserInfoList)
			{
				// ZJZH is "" when the account has no current fund account; CurFlag here is the
				// number 1 or 0, whereas the table form uses strings.
				ans.put(new JSONObject().put("SessionID", userInfo.mstrSessionName).put("HostType", userInfo.mHostType)
						.put("JYLX", tdxV2QsTradeInfo.GetHosttypeJylxStr(userInfo.mHostType)).put("DLZH", userInfo.mstrDlzh)
						.put("KHH", userInfo.mstrTdxId).put("ZJZH", userInfo.mCurZjzhInfo == null ? "" : userInfo.mCurZjzhInfo.szZjzh)
						.put("CurFlag", userInfo.mstrSessionName.equals(mCurSessionName) ? 1 : 0));
			}
		}
		catch (JSONException e)
		{
			// On a JSON error the accounts added before the failure are still returned.
			e.printStackTrace();
		}
		return ans.toString();
	}

	// 一个session的账户表(登录应答)
	public String GetWebTradeAcc(String szSessionName)
	{
		// An unknown session gives a table with a row count of 0 and no data rows.
		ArrayList<tdxV2JyUserInfo> list = new ArrayList<tdxV2JyUserInfo>();
		if (GetV2JyUserInfoBySession(szSessionName) != null)
		{
			list.add(GetV2JyUserInfoBySession(szSessionName));
		}
		return GetWebTradeAcc(list);
	}

	private String GetWebTradeAcc(ArrayList<tdxV2JyUserInfo> list)
	{
		JSONArray ans = new JSONArray();
		// Status row: only the third element carries data, the row count; for example, one account
		// gives [0,"",1,"",0,""].
		ans.put(new JSONArray().put(0).put("").put(list.size()).put("").put(0).put(""));
		// Column names; each data row puts its values in this same order.
		ans.put(new JSONArray().put("SESSIONID").put("HOSTTYPE").put("JYLX").put("DLZH").put("KHH").put("ZJZH").put("CURFLAG"));
		// An empty third row comes before the data rows, which matches the layout OnYhtLoginAns
		// reads, where values start at index 3.
		ans.put(new JSONArray());
		for (tdxV2JyUserInfo userInfo : list)
		{
			// Host type and current flag are strings here.
			ans.put(new JSONArray().put(userInfo.mstrSessionName).put("" + userInfo.mHostType)
					.put(tdxV2QsTradeInfo.GetHosttypeJylxStr(userInfo.mHostType)).put(userInfo.mstrDlzh).put(userInfo.mstrTdxId)
					.put(userInfo.mCurZjzhInfo == null ? "" : userInfo.mCurZjzhInfo.szZjzh)
					.put(userInfo.mstrSessionName.equals(mCurSessionName) ? "1" : "0"));
		}
		return ans.toString();
	}
}
