package com.syvitix.View;

import android.content.Context;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The margin-trading securities kept with the app (assets/rzrqgpdm.json), by trade type: TM_RZMR
 * the securities that can be bought on margin, TM_DBPMR the collateral securities. Each entry is
 * "code|name|ratio|market".
 */
public class tdxRzRqGpdmUtil
{
	private Context mContext;
	private String[] mGpdm = new String[0];

	public tdxRzRqGpdmUtil(Context context)
	{
		mContext = context;
	}

	public void InitData(String szType)
	{
		try
		{
			InputStream in = mContext.getAssets().open("rzrqgpdm.json");
			JSONObject data = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			in.close();
			JSONArray list = data.optJSONArray(szType);
			mGpdm = new String[list == null ? 0 : list.length()];
			for (int i = 0; i < mGpdm.length; i++)
			{
				mGpdm[i] = list.getString(i);
			}
		}
		catch (Exception e)
		{
			mGpdm = new String[0];
		}
	}

	public String[] GetInitGpdm()
	{
		return mGpdm;
	}
}
