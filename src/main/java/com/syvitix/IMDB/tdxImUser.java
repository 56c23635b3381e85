package com.syvitix.IMDB;

import android.content.Context;

import com.syvitix.AndroidCore.tdxIMResourceUtil;

/**
 * A contact of the IM (or the logged-in user): tqid, name, user type, online status, group,
 * phone, signature and the pinyin initials of the name. The head picture follows the user type.
 */
public class tdxImUser
{
	// 用户类型：1 客户，2 客服坐席，3 投顾，4 机器人
	public static final int TYPE_CUSTOMER = 1;
	public static final int TYPE_ADVISOR = 3;
	public static final int TYPE_ROBOT = 4;

	public String mTqId;
	public String mIntTqId;
	public String mUserName;
	public int mUserType;
	public String mPhone;
	public String mSignature;
	public String mPinYin;
	private int mStatus;
	private int mGroupId;
	private Context mContext;

	public tdxImUser(String szTqId, String szName, int nUserType, int nStatus, int nGroupId, String szPhone, String szSignature, String szPinYin, Context context)
	{
		mTqId = szTqId;
		mIntTqId = szTqId;
		mUserName = szName;
		mUserType = nUserType;
		mStatus = nStatus;
		mGroupId = nGroupId;
		mPhone = szPhone;
		mSignature = szSignature;
		mPinYin = szPinYin;
		mContext = context;
	}

	public static int GetHeadIdByType(Context context, int nUserType)
	{
		String szName = "im_head_kf";
		if (nUserType == TYPE_CUSTOMER)
		{
			szName = "im_head_user";
		}
		else if (nUserType == TYPE_ADVISOR)
		{
			szName = "im_head_tg";
		}
		else if (nUserType == TYPE_ROBOT)
		{
			szName = "im_head_robot";
		}
		return tdxIMResourceUtil.getDrawableId(context, szName);
	}

	public int getHeadId()
	{
		return GetHeadIdByType(mContext, mUserType);
	}

	// 0 离线，1 在线
	public void SetStatus(int nStatus)
	{
		mStatus = nStatus;
	}

	public int GetIntStatus()
	{
		return mStatus;
	}

	public int getmGroupId()
	{
		return mGroupId;
	}
}
