package com.syvitix.AndroidCore;

import org.json.JSONObject;

/**
 * A message that a view hands to its OEM listener: its name, as the object the listener gets.
 */
public class tdxCallBackMsg
{
	private JSONObject mMsgObj = new JSONObject();

	public tdxCallBackMsg(String szMsgName)
	{
		try
		{
			mMsgObj.put("MsgName", szMsgName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 依次加入参数PARAM0、PARAM1……
	public void SetParam(String szParam)
	{
		try
		{
			mMsgObj.put("PARAM" + (mMsgObj.length() - 1), szParam);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public Object GetMsgObj()
	{
		return mMsgObj;
	}

	public void SetParam(JSONObject param)
	{
		try
		{
			mMsgObj.put("Param", param);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
