package com.syvitix.IMDB;

import java.util.ArrayList;

/**
 * A contact group: id, name, parent group, kind (1 advisors, 2 customer service, 0 a temporary
 * group) and its users, online users first. mPos is its place in the data manager's group list.
 */
public class tdxImGroup
{
	public int mGroupId;
	public String mGroupName;
	public int mSuperGroupId;
	public int mIsTougu;
	public int mPos;
	private ArrayList<tdxImUser> mUserList = new ArrayList<tdxImUser>();

	public tdxImGroup(int nGroupId, String szGroupName, int nSuperGroupId, int nIsTougu)
	{
		mGroupId = nGroupId;
		mGroupName = szGroupName;
		mSuperGroupId = nSuperGroupId;
		mIsTougu = nIsTougu;
	}

	public int GetGroupSize()
	{
		return mUserList.size();
	}

	public ArrayList<tdxImUser> GetUserList()
	{
		return mUserList;
	}

	public void AddUser(tdxImUser user)
	{
		mUserList.add(user);
	}

	// 联系人列表里的用户：同一tqid只留一个
	public void AddKhUser(tdxImUser user)
	{
		for (int i = 0; i < mUserList.size(); i++)
		{
			if (mUserList.get(i).mTqId.equals(user.mTqId))
			{
				mUserList.set(i, user);
				return;
			}
		}
		mUserList.add(user);
	}

	public int GetPos()
	{
		return mPos;
	}

	// 用户状态变了：换上新的用户，在线的排在前面
	public void ResetDate(String szTqId, int nStatus, tdxImUser user)
	{
		user.SetStatus(nStatus);
		for (int i = 0; i < mUserList.size(); i++)
		{
			if (mUserList.get(i).mTqId.equals(szTqId))
			{
				mUserList.remove(i);
				break;
			}
		}
		int nAt = 0;
		while (nStatus != 0 && nAt < mUserList.size() && mUserList.get(nAt).GetIntStatus() != 0)
		{
			nAt++;
		}
		mUserList.add(nStatus != 0 ? nAt : mUserList.size(), user);
	}
}
