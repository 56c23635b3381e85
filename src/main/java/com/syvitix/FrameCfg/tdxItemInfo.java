/*
 * Data holder filled by tdxFrameCfg. The string fields come straight from the JSON. The Is...
 * methods classify the item by its exact template name, with FrameSec matched by prefix and ZdyTab
 * also matching JyTab. getRunParamValue looks up one key among the pre-split run parameters.
 */
package com.syvitix.FrameCfg;

import java.util.ArrayList;

/**
 * One item of the frame config: a bottom-bar item, a menu entry or a page that the code names by
 * ID. The template says how a click opens it (see tdxZdyListViewClickProcess); run parameters are
 * "key:value" pairs separated by ";".
 */
public class tdxItemInfo
{
	public String mstrID = "";
	public String mstrTitle = "";
	public String mstrTemplate = "";
	public String mstrRunTag = "";
	public String mstrRunParam = "";
	public String mstrPreIf = "";
	public String mstrPreParam = "";
	public String[] mRunParams = new String[0];
	public tdxItemInfo mParantItemInfo;
	public ArrayList<tdxItemInfo> mChildList = new ArrayList<tdxItemInfo>();
	/**
	 * Set by tdxFrameCfg for entries of "Frame"; it has no public setter.
	 */
	boolean mbFrameItem;
	private boolean mbJyFlag;
	private int mHideFlag;

	public boolean IsFrameItem()
	{
		return mbFrameItem;
	}

	public boolean IsEditType()
	{
		return mstrTemplate.equals("Edit");
	}

	public boolean IsNoteType()
	{
		return mstrTemplate.equals("Note");
	}

	public boolean IsJyType()
	{
		return mbJyFlag;
	}

	public void SetJyFlag(boolean bJy)
	{
		mbJyFlag = bJy;
	}

	public boolean IsZdyViewLayoutView()
	{
		return mstrTemplate.equals("ZdyLayout");
	}

	public boolean IsMutextTabView()
	{
		return mstrTemplate.equals("MutexTab");
	}

	public boolean IsZdyTool()
	{
		return mstrTemplate.equals("ZdyTool");
	}

	public boolean IsZdyTabView()
	{
		// A JyTab item answers true both here and to IsJyTab.
		return mstrTemplate.equals("ZdyTab") || mstrTemplate.equals("JyTab");
	}

	public boolean IsJyTab()
	{
		return mstrTemplate.equals("JyTab");
	}

	public boolean IsZdyHqZonesView()
	{
		return mstrTemplate.equals("HqZones");
	}

	public boolean IsFrameSecView()
	{
		return mstrTemplate.startsWith("FrameSec");
	}

	public boolean IsJyUrl()
	{
		return mstrTemplate.equals("JyUrl");
	}

	public boolean IsCommand()
	{
		return mstrTemplate.equals("Command");
	}

	public boolean IsNativeFunc()
	{
		return mstrTemplate.equals("NativeFunc");
	}

	public boolean IsHideItem()
	{
		return mHideFlag != 0;
	}

	public void SetHideFlag(int nFlag)
	{
		mHideFlag = nFlag;
	}

	public String getRunParamValue(String szKey)
	{
		for (String szParam : mRunParams)
		{
			// Splits at the first colon only, so values may contain colons: "k:a:b" gives key k
			// and value "a:b".
			String[] kv = szParam.split(":", 2);
			// Entries without a colon are skipped, keys and values are trimmed, the first match
			// wins, and no match gives "".
			if (kv.length == 2 && kv[0].trim().equals(szKey))
			{
				return kv[1].trim();
			}
		}
		return "";
	}
}
