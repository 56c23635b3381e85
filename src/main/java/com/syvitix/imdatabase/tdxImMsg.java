package com.syvitix.imdatabase;

/**
 * One stored IM message: sender and receiver (for a received message the user is fromtqid and the
 * other side totqid), time, type ("0" one-to-one, "1" group), format (0 text, 1 file, 2 rich text,
 * 3 voice), length, content, flag (0 sent, 1 received), read mark ("0" unread, "1" read) and the
 * sender's user type.
 */
public class tdxImMsg
{
	public String fromtqid;
	public String totqid;
	public String time;
	public String type;
	public int formate;
	public int msglen;
	public String msg;
	public int flag;
	public String bread;
	public int userHeadId;

	public tdxImMsg()
	{
	}

	public tdxImMsg(String szFromTqId, String szToTqId, String szTime, String szType, int nFormate, int nMsgLen, String szMsg, int nFlag, String szRead, int nUserHeadId)
	{
		fromtqid = szFromTqId;
		totqid = szToTqId;
		time = szTime;
		type = szType;
		formate = nFormate;
		msglen = nMsgLen;
		msg = szMsg;
		flag = nFlag;
		bread = szRead;
		userHeadId = nUserHeadId;
	}

	public String GetTime()
	{
		return time;
	}

	public String GetFromTqId()
	{
		return fromtqid;
	}

	public String ToTqId()
	{
		return totqid;
	}

	public String GetContent()
	{
		return msg;
	}

	public String GetIsRead()
	{
		return bread;
	}

	public int GetFlag()
	{
		return flag;
	}

	public int getUserHeadId()
	{
		return userHeadId;
	}

	public int GetContentFormate()
	{
		return formate;
	}
}
