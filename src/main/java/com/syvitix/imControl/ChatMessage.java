package com.syvitix.imControl;

/**
 * One bubble of the chat list: who (name, head picture, tqid), when, which way, and its content by
 * type: TEXT the text, IMAGE the picture's path, PICTEXT "path|text", FILE "name|size" (received:
 * "name|size|remote file|local path|0"), SOUND the voice file, ROBOT "content|start|id. question*...|end".
 */
public class ChatMessage
{
	public enum MsgType
	{
		TEXT, IMAGE, FILE, SOUND, PICTEXT, ROBOT
	}

	public enum MsgDirect
	{
		SEND, RECV
	}

	public enum MsgCheck
	{
		CHECKED
	}

	private String mTag;
	private String mName;
	private int mHeadId;
	private String mTime;
	private MsgType mType;
	private MsgDirect mDirect;
	private String mExtra;
	private String mContent;
	private MsgCheck mCheck;
	private String mTqId;

	public ChatMessage(String szTag, String szName, int nHeadId, String szTime, MsgType type, MsgDirect direct, String szExtra, String szContent, MsgCheck check, String szTqId)
	{
		mTag = szTag;
		mName = szName;
		mHeadId = nHeadId;
		mTime = szTime;
		mType = type;
		mDirect = direct;
		mExtra = szExtra;
		mContent = szContent;
		mCheck = check;
		mTqId = szTqId;
	}

	public String getName()
	{
		return mName;
	}

	public int getHeadId()
	{
		return mHeadId;
	}

	public String getTime()
	{
		return mTime;
	}

	public MsgType getType()
	{
		return mType;
	}

	public MsgDirect getDirect()
	{
		return mDirect;
	}

	public String getContent()
	{
		return mContent;
	}
}
