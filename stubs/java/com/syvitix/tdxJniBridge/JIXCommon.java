package com.syvitix.tdxJniBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Stand-in for the native engine's data packet (JNI in the real app): a request is written row by
 * row (SetItemValue, AddEOL, SetEOR) and handed to the engine by GetIXCommonPtr; an answer carries
 * a return number, an error message and rows read through a cursor (MoveToLine counts from 1).
 * Items are named by key; a numeric field id is the key of its decimal text. An answer may also be
 * read from its text [[return no, message, row count, ...], [field names], [], [row 1], ...], and
 * Result writes that text for the engine's sessions.
 */
public class JIXCommon
{
	private static HashMap<Long, JIXCommon> mPtrMap = new HashMap<Long, JIXCommon>();
	private static long mNextPtr = 1;

	private int mReturnNo;
	private String mErrmsg = "";
	private ArrayList<HashMap<String, String>> mRows = new ArrayList<HashMap<String, String>>();
	private HashMap<String, String> mLine = new HashMap<String, String>();
	private int mCurLine;
	private int mFuncID;

	public JIXCommon()
	{
	}

	public JIXCommon(String szResult)
	{
		try
		{
			JSONArray ans = new JSONArray(szResult);
			JSONArray head = ans.optJSONArray(0);
			JSONArray keys = ans.optJSONArray(1);
			SetReturn(head.optInt(0, -1), head.optString(1));
			mFuncID = head.optInt(6);
			for (int i = 3; i < ans.length(); i++)
			{
				for (int j = 0; keys != null && j < keys.length(); j++)
				{
					SetItemValue(keys.optString(j), ans.optJSONArray(i).optString(j));
				}
				AddEOL();
			}
		}
		catch (Exception e)
		{
			SetReturn(-1, "");
		}
	}

	// 结果集的文本 [[返回号,信息,行数,"",0,""(,功能号)],[字段名],[],[行1],...]，功能号为0时不写
	public static String Result(int nReturnNo, String szMsg, int nFuncId, String[] cols, List<String[]> rows)
	{
		JSONArray head = new JSONArray().put(nReturnNo).put(szMsg).put(rows.size()).put("").put(0).put("");
		JSONArray ans = new JSONArray().put(nFuncId == 0 ? head : head.put(nFuncId));
		ans.put(new JSONArray(Arrays.asList(cols))).put(new JSONArray());
		for (String[] row : rows)
		{
			ans.put(new JSONArray(Arrays.asList(row)));
		}
		return ans.toString();
	}

	// 本包的结果集文本，字段名为各行字段之并
	public String GetResult()
	{
		ArrayList<String> keys = new ArrayList<String>();
		for (HashMap<String, String> row : mRows)
		{
			for (String szKey : row.keySet())
			{
				if (!keys.contains(szKey))
				{
					keys.add(szKey);
				}
			}
		}
		ArrayList<String[]> rows = new ArrayList<String[]>();
		for (HashMap<String, String> row : mRows)
		{
			String[] line = new String[keys.size()];
			for (int i = 0; i < line.length; i++)
			{
				line[i] = row.containsKey(keys.get(i)) ? row.get(keys.get(i)) : "";
			}
			rows.add(line);
		}
		return Result(mReturnNo, mErrmsg, 0, keys.toArray(new String[0]), rows);
	}

	public void SetItemValue(String szKey, String szValue)
	{
		mLine.put(szKey, szValue == null ? "" : szValue);
	}

	// 第三个参数为加密标记，包内保存原值
	public void SetItemValue(String szKey, String szValue, boolean bEncrypt)
	{
		SetItemValue(szKey, szValue);
	}

	public void SetItemFlagValue(String szKey, int nValue)
	{
		SetItemValue(szKey, "" + nValue);
	}

	public void AddEOL()
	{
		mRows.add(mLine);
		mLine = new HashMap<String, String>();
	}

	public void SetEOR()
	{
		if (!mLine.isEmpty())
		{
			AddEOL();
		}
	}

	// 交给引擎的包的句柄；引擎用GetByPtr取回
	public synchronized long GetIXCommonPtr()
	{
		long nPtr = mNextPtr++;
		mPtrMap.put(nPtr, this);
		return nPtr;
	}

	public static synchronized JIXCommon GetByPtr(long nPtr)
	{
		return mPtrMap.remove(nPtr);
	}

	public void SetReturn(int nReturnNo, String szErrmsg)
	{
		mReturnNo = nReturnNo;
		mErrmsg = szErrmsg;
	}

	public int GetReturnNo()
	{
		return mReturnNo;
	}

	public String GetErrmsg()
	{
		return mErrmsg;
	}

	public int GetTotalReturn()
	{
		return mRows.size();
	}

	public void MoveToFirst()
	{
		mCurLine = 0;
	}

	public void MoveToLine(int nLine)
	{
		mCurLine = nLine - 1;
	}

	public void MoveNext()
	{
		mCurLine++;
	}

	public String GetItemValueFromKey(String szKey)
	{
		if (mCurLine < 0 || mCurLine >= mRows.size())
		{
			return "";
		}
		String szValue = mRows.get(mCurLine).get(szKey);
		return szValue == null ? "" : szValue;
	}

	public String GetItemValue(String szKey)
	{
		return GetItemValueFromKey(szKey);
	}

	public String GetItemValueFromID(int nID)
	{
		return GetItemValueFromKey("" + nID);
	}

	public int GetItemFlagValueFromKey(String szKey)
	{
		try
		{
			return Integer.parseInt(GetItemValue(szKey).trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	// IM的结果：首段第7项为功能号，字段名为字段号
	public int GetFuncID()
	{
		return mFuncID;
	}

	public int GetItemLongValueFromID(int nFieldId)
	{
		return GetItemFlagValueFromKey(String.valueOf(nFieldId));
	}
}
