package com.syvitix.imControl;

/**
 * An invitation to a chat group: who invites, why, and the group.
 */
public class RqunNotifyUtil
{
	public String mTqId;
	public String mName;
	public String mReason;
	public String mQunId;
	public String mQunName;
	public String mQunType;

	public RqunNotifyUtil(String szTqId, String szName, String szReason, String szQunId, String szQunName, String szQunType)
	{
		mTqId = szTqId;
		mName = szName;
		mReason = szReason;
		mQunId = szQunId;
		mQunName = szQunName;
		mQunType = szQunType;
	}
}
