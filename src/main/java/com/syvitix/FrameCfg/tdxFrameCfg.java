/*
 * Parses the config JSON once, in the constructor. Each entry of "Frame" and of the optional
 * "Items" goes through the recursive LoadItem, which also walks "Children" and links each child to
 * its parent. Every item, at any depth, lands in mItemMap by ID, so FindTdxItemInfoByKey reaches
 * nested items too. Only Frame entries are kept in order in mFrameItems and flagged as frame
 * items. A read or parse error is only printed, and the items loaded before it remain.
 */
package com.syvitix.FrameCfg;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The frame config, read from assets/tdxframecfg.json: "Frame" holds the bottom-bar items (home
 * first), "Items" the other items the code names by ID. Native functions are registered by run
 * tag in mMapMainBarFuncId.
 */
public class tdxFrameCfg
{
	/**
	 * Static, so registrations are shared by all instances and are unaffected by loading a config.
	 */
	public static HashMap<String, Integer> mMapMainBarFuncId = new HashMap<String, Integer>();

	private ArrayList<tdxItemInfo> mFrameItems = new ArrayList<tdxItemInfo>();
	private HashMap<String, tdxItemInfo> mItemMap = new HashMap<String, tdxItemInfo>();

	public static void RegisterMainBarNativeFunc(String szRunTag, int nViewId)
	{
		mMapMainBarFuncId.put(szRunTag, nViewId);
	}

	public tdxFrameCfg(Context context, String szAssetName)
	{
		try
		{
			InputStream in = context.getAssets().open(szAssetName);
			JSONObject cfg = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			in.close();
			JSONArray frame = cfg.getJSONArray("Frame");
			for (int i = 0; i < frame.length(); i++)
			{
				tdxItemInfo item = LoadItem(frame.getJSONObject(i), null);
				item.mbFrameItem = true;
				mFrameItems.add(item);
			}
			JSONArray items = cfg.optJSONArray("Items");
			for (int i = 0; items != null && i < items.length(); i++)
			{
				LoadItem(items.getJSONObject(i), null);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private tdxItemInfo LoadItem(JSONObject obj, tdxItemInfo parent)
	{
		tdxItemInfo item = new tdxItemInfo();
		item.mstrID = obj.optString("ID");
		item.mstrTitle = obj.optString("Title");
		item.mstrTemplate = obj.optString("Template");
		item.mstrRunTag = obj.optString("RunTag");
		item.mstrRunParam = obj.optString("RunParam");
		item.mstrPreIf = obj.optString("PreIf");
		item.mstrPreParam = obj.optString("PreParam");
		// Example: "a:1;b:2" splits to ["a:1","b:2"]; an empty string gives no parameters instead
		// of one empty entry.
		item.mRunParams = item.mstrRunParam.isEmpty() ? new String[0] : item.mstrRunParam.split(";");
		item.SetJyFlag(obj.optBoolean("Jy"));
		item.SetHideFlag(obj.optInt("Hide"));
		item.mParantItemInfo = parent;
		// A later item with the same ID replaces the earlier one in the map, and an item without
		// an ID is stored under "".
		mItemMap.put(item.mstrID, item);
		JSONArray children = obj.optJSONArray("Children");
		for (int i = 0; children != null && i < children.length(); i++)
		{
			// A child that is not an object comes through as null and ends the whole load via the
			// constructor's catch.
			item.mChildList.add(LoadItem(children.optJSONObject(i), item));
		}
		return item;
	}

	public ArrayList<tdxItemInfo> GetFrameItems()
	{
		return mFrameItems;
	}

	public tdxItemInfo FindTdxItemInfoByKey(String szKey)
	{
		return szKey == null ? null : mItemMap.get(szKey);
	}

	public tdxItemInfo FindTradeItemInfoByID(String szID)
	{
		return FindTdxItemInfoByKey(szID);
	}
}
