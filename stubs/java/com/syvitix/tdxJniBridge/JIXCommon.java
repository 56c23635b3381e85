package com.syvitix.tdxJniBridge;

import org.json.JSONArray;

/**
 * Stand-in for the native engine's result set (JNI in the real app): the rows of one answer,
 * read from its text [[return no, message, row count, ...], [field names], [], [row 1], ...];
 * lines are counted from 1.
 */
public class JIXCommon
{
	private JSONArray mAns;
	private int mLine = 1;

	public JIXCommon(String szResult)
	{
		try
		{
			mAns = new JSONArray(szResult);
		}
		catch (Exception e)
		{
			mAns = new JSONArray();
		}
	}

	private JSONArray Part(int nNo)
	{
		JSONArray part = mAns.optJSONArray(nNo);
		return part == null ? new JSONArray() : part;
	}

	public int GetReturnNo()
	{
		return Part(0).optInt(0, -1);
	}

	public String GetErrmsg()
	{
		return Part(0).optString(1);
	}

	public int GetTotalReturn()
	{
		return Part(0).optInt(2);
	}

	public void MoveToFirst()
	{
		mLine = 1;
	}

	public void MoveToLine(int nLine)
	{
		mLine = nLine;
	}

	public String GetItemValue(String szKey)
	{
		JSONArray keys = Part(1);
		for (int i = 0; i < keys.length(); i++)
		{
			if (keys.optString(i).equals(szKey))
			{
				return Part(2 + mLine).optString(i);
			}
		}
		return "";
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
		return Part(0).optInt(6);
	}

	public String GetItemValueFromID(int nFieldId)
	{
		return GetItemValue(String.valueOf(nFieldId));
	}

	public int GetItemLongValueFromID(int nFieldId)
	{
		return GetItemFlagValueFromKey(String.valueOf(nFieldId));
	}
}
