/*
 * Each request re-reads the push data file, so the stub never writes to it. The logged-in account
 * and subscription changes live only in this object. tdxTx.BindPushService builds a new
 * tdxPushSession on each bind, so a new bind starts logged out, with each account's subscriptions
 * taken again from its file entry.
 */
package com.syvitix.tdxTx;

import android.os.Handler;
import android.os.Looper;

import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxMsgZx.MsgServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the push service that MsgServiceManager binds (a separate service and its servers
 * in the real app): the one-account login, the message columns, each column's messages page by
 * page, a message's content, the column subscriptions and the TQL sends of pages (FWSession). It
 * answers from stubs/data/push/msgzx.json and from what earlier requests changed: the account
 * logged in and the columns it subscribes to, whose pushed messages its private list ("3") holds.
 * Answers arrive on the main thread.
 */
public class tdxPushSession implements MsgServiceManager.tdxPushService
{
	private static final String DATA = "push/msgzx.json";
	private static final String CATEGORY_PRIVATE = "3";

	private tdxTx mEngine;
	private MsgServiceManager mManager;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private JSONObject mLoginAccount;
	private HashMap<String, LinkedHashSet<String>> mSubscribeMap = new HashMap<String, LinkedHashSet<String>>();

	public tdxPushSession(tdxTx engine, MsgServiceManager manager)
	{
		mEngine = engine;
		mManager = manager;
	}

	@Override
	public int SendTqlData(String szTqlName, String szTqlData, String szSendMark, int nReqObjId)
	{
		JSONObject data = mEngine.ReadData(DATA);
		String szAns = null;
		String szErr = "数据读取失败";
		if (data != null)
		{
			try
			{
				JSONArray params = new JSONObject(szTqlData).optJSONArray("Params");
				szAns = Process(data, szTqlName, params == null ? new JSONArray() : params);
				szErr = "不支持的功能:" + szTqlName;
			}
			catch (Exception e)
			{
				szErr = "参数错误:" + szTqlData;
			}
		}
		Answer(nReqObjId, szTqlName, szAns, szErr, szSendMark);
		return 1;
	}

	@Override
	public int CMSGetColumns(String szSendMark, String szStartPos, String szWantNum, String szFlag, String szParentId, int nReqObjId)
	{
		JSONObject data = mEngine.ReadData(DATA);
		String szAns = null;
		if (data != null)
		{
			JSONArray columns = data.optJSONArray("columns");
			ArrayList<String[]> rows = new ArrayList<String[]>();
			int nStart = Integer.parseInt(szStartPos);
			for (int i = nStart; i < columns.length() && i < nStart + Integer.parseInt(szWantNum); i++)
			{
				JSONObject col = columns.optJSONObject(i);
				rows.add(new String[] { col.optString("id"), col.optString("col_id"), col.optString("col_name"), col.optString("enabled") });
			}
			szAns = Rows(new String[] { "id", "col_id", "col_name", "enabled" }, rows);
		}
		Answer(nReqObjId, "CMS.GetColumns", szAns, "数据读取失败", szSendMark);
		return 1;
	}

	private void Answer(final int nReqObjId, final String szTqlName, final String szAns, final String szErr, final String szSendMark)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (szAns == null)
				{
					mManager.OnServiceAns(nReqObjId, szTqlName, -1, szErr, szSendMark, null);
				}
				else
				{
					mManager.OnServiceAns(nReqObjId, szTqlName, 0, szAns, szSendMark, new JIXCommon(szAns));
				}
			}
		});
	}

	private String Process(JSONObject data, String szTqlName, JSONArray params) throws Exception
	{
		if (szTqlName.equals(MsgServiceManager.TQL_YHTLOGIN))
		{
			JSONArray accounts = data.optJSONArray("accounts");
			for (int i = 0; i < accounts.length(); i++)
			{
				JSONObject acc = accounts.getJSONObject(i);
				if (acc.optString("YHTZH").equals(params.optString(0)) && acc.optString("PASSWORD").equals(params.optString(1)))
				{
					mLoginAccount = acc;
					return Rows(new String[] { "TDXID", "YHTZH", "NAME", "MOBILE" }, Collections.singletonList(
							new String[] { acc.optString("TDXID"), acc.optString("YHTZH"), acc.optString("NAME"), acc.optString("MOBILE") }));
				}
			}
			return Refuse("账号或密码错误");
		}
		if (szTqlName.equals(MsgServiceManager.TQL_MSGLIST))
		{
			ArrayList<JSONObject> list = Messages(data, params.optString(0));
			if (list == null)
			{
				return Refuse("一户通未登录");
			}
			int nPage = params.optInt(1, 1);
			int nSize = params.optInt(2, 10);
			ArrayList<String[]> rows = new ArrayList<String[]>();
			for (int i = (nPage - 1) * nSize; i < list.size() && i < nPage * nSize; i++)
			{
				rows.add(new String[] { list.get(i).optString("msgid"), list.get(i).optString("title"), list.get(i).optString("time") });
			}
			return Rows(new String[] { "msgid", "title", "time" }, rows);
		}
		if (szTqlName.equals(MsgServiceManager.TQL_MSGCONTENT))
		{
			JSONArray messages = data.optJSONArray("messages");
			for (int i = 0; i < messages.length(); i++)
			{
				JSONObject msg = messages.getJSONObject(i);
				if (msg.optString("msgid").equals(params.optString(0)))
				{
					if (msg.has("to") && (mLoginAccount == null || !msg.optString("to").equals(mLoginAccount.optString("TDXID"))))
					{
						return Refuse("一户通未登录");
					}
					return Rows(new String[] { "msgid", "title", "time", "content" }, Collections.singletonList(
							new String[] { msg.optString("msgid"), msg.optString("title"), msg.optString("time"), msg.optString("content") }));
				}
			}
			return Refuse("消息不存在");
		}
		if (szTqlName.equals(MsgServiceManager.TQL_DYSUBSCRIBE) || szTqlName.equals(MsgServiceManager.TQL_DDSUBSCRIBE))
		{
			if (mLoginAccount == null)
			{
				return Refuse("一户通未登录");
			}
			JSONArray columns = data.optJSONArray("columns");
			for (int i = 0; i < columns.length(); i++)
			{
				JSONObject col = columns.getJSONObject(i);
				if (col.optString("id").equals(params.optString(0)) && col.optInt("enabled") != 0)
				{
					if (szTqlName.equals(MsgServiceManager.TQL_DYSUBSCRIBE))
					{
						Subscribed().add(col.optString("id"));
					}
					else
					{
						Subscribed().remove(col.optString("id"));
					}
					return Rows(new String[] { "id" }, Collections.singletonList(new String[] { col.optString("id") }));
				}
			}
			return Refuse("栏目不存在");
		}
		return null;
	}

	// 登录账号订阅的栏目，首次取自账号资料
	private LinkedHashSet<String> Subscribed()
	{
		String szTdxId = mLoginAccount.optString("TDXID");
		LinkedHashSet<String> set = mSubscribeMap.get(szTdxId);
		if (set == null)
		{
			set = new LinkedHashSet<String>();
			JSONArray init = mLoginAccount.optJSONArray("subscribe");
			for (int i = 0; init != null && i < init.length(); i++)
			{
				set.add(init.optString(i));
			}
			mSubscribeMap.put(szTdxId, set);
		}
		return set;
	}

	// 一个栏目的消息，新的在前；私信是发给登录账号的消息和所订阅栏目推送的消息，未登录时为null
	private ArrayList<JSONObject> Messages(JSONObject data, String szCategory)
	{
		if (szCategory.equals(CATEGORY_PRIVATE) && mLoginAccount == null)
		{
			return null;
		}
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray messages = data.optJSONArray("messages");
		for (int i = 0; i < messages.length(); i++)
		{
			JSONObject msg = messages.optJSONObject(i);
			if (szCategory.equals(CATEGORY_PRIVATE))
			{
				if (msg.optString("to").equals(mLoginAccount.optString("TDXID"))
						|| msg.optInt("push") == 1 && Subscribed().contains(msg.optString("category")))
				{
					list.add(msg);
				}
			}
			else if (msg.optString("category").equals(szCategory) && !msg.has("to"))
			{
				list.add(msg);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>()
		{
			public int compare(JSONObject a, JSONObject b)
			{
				return b.optString("time").compareTo(a.optString("time"));
			}
		});
		return list;
	}

	private static String Rows(String[] cols, java.util.List<String[]> rows)
	{
		return JIXCommon.Result(0, "", 0, cols, rows);
	}

	private static String Refuse(String szMsg)
	{
		return JIXCommon.Result(-1, szMsg, 0, new String[0], new ArrayList<String[]>());
	}
}
