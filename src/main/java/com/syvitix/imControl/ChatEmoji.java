package com.syvitix.imControl;

/**
 * One emoji face: its number in the table, its picture and its text, e.g. "[微笑]".
 */
public class ChatEmoji
{
	private int mId;
	private int mResId;
	private String mDesc;

	public ChatEmoji(int nId, int nResId, String szDesc)
	{
		mId = nId;
		mResId = nResId;
		mDesc = szDesc;
	}

	public int getId()
	{
		return mId;
	}

	public int getrID()
	{
		return mResId;
	}

	public String getDesc()
	{
		return mDesc;
	}
}
