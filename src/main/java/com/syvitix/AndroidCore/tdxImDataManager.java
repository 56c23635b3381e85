/*
 * Keeps IM state in two layers. The static, app-wide layer holds the root view, the message
 * database, the chat ids with pending notifications and a count of started activities. The
 * instance reached through GetIMDataManage holds the current user, the paths, the groups and the
 * users. InitIM must run before StartIM or any getter, because it creates both the instance and
 * the DBManager. Users are keyed by TqId in mUserMap, and groups are kept both by list position
 * and by id. AddImUser and removeImGroupByTqId share mReplacedUserMap so that deleting a group can
 * restore the user it displaced.
 */
package com.syvitix.AndroidCore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import com.syvitix.IMDB.tdxImGroup;
import com.syvitix.IMDB.tdxImQun;
import com.syvitix.IMDB.tdxImUser;
import com.syvitix.IMRootView.IMRootView;
import com.syvitix.imControl.RqunNotifyUtil;
import com.syvitix.imdatabase.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The IM's data: the root view that keeps the IM running with the app (started with the main
 * activity when the settings say IM.IMFLAG 1), the message store, the chats with notifications
 * waiting, and, per instance, the logged-in IM user with the folders of their pictures and
 * received files, the contact groups and users, and the group invitations.
 */
public class tdxImDataManager
{
	/**
	 * View id sent as arg1 of the MSG_OPENVIEW message that StartIM's login listener posts.
	 */
	public static final int VIEW_IMCHAT = 0x70030000;

	private static IMRootView mIMRootView;
	private static DBManager mDBManager;
	private static tdxImDataManager mDataManage;
	/**
	 * Distinct chat ids in insertion order: AddNotifyTqId skips duplicates, and GetNotifyTqId
	 * hands out this live list itself, so changes made through it show here.
	 */
	private static ArrayList<String> mNotifyTqId = new ArrayList<String>();
	/**
	 * Started minus stopped activities, kept by the lifecycle callbacks. Example: A starts (1), B
	 * starts (2), A stops (1), so the app still counts as foreground.
	 */
	private static int mStartedCount;

	private tdxImUser mCurUser;
	private String mCurImagePath;
	private String mCurReceivePath;
	private ArrayList<tdxImGroup> mGroupList = new ArrayList<tdxImGroup>();
	/**
	 * Groups by id, filled only by the two-argument AddImGroup; removeImGroupByTqId finds a group
	 * only through this map.
	 */
	private HashMap<Integer, tdxImGroup> mGroupMap = new HashMap<Integer, tdxImGroup>();
	private HashMap<String, tdxImUser> mUserMap = new HashMap<String, tdxImUser>();
	/**
	 * Per TqId, the one user pushed out of mUserMap by a user of a different group; a second such
	 * replacement overwrites the first.
	 */
	private HashMap<String, tdxImUser> mReplacedUserMap = new HashMap<String, tdxImUser>();
	private HashMap<Integer, tdxImQun> mQunMap = new HashMap<Integer, tdxImQun>();
	private ArrayList<RqunNotifyUtil> mRqunNotifyList = new ArrayList<RqunNotifyUtil>();

	// 应用启动时：新的数据，打开消息库并选未登录用户的表，跟踪应用是否在前台
	public static void InitIM(App app)
	{
		mIMRootView = null;
		mNotifyTqId.clear();
		mStartedCount = 0;
		// A fresh instance on each call, so users, groups and paths from an earlier InitIM are
		// dropped.
		mDataManage = new tdxImDataManager();
		mDataManage.mCurImagePath = app.GetNewImFile() + "imimage/image";
		mDataManage.mCurReceivePath = app.GetNewImFile() + "imimage/recvfile";
		mDBManager = new DBManager(app);
		mDBManager.createtable("");
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			public void onActivityStarted(Activity activity)
			{
				mStartedCount++;
			}

			public void onActivityStopped(Activity activity)
			{
				mStartedCount--;
			}

			public void onActivityCreated(Activity activity, Bundle state)
			{
			}

			public void onActivityResumed(Activity activity)
			{
			}

			public void onActivityPaused(Activity activity)
			{
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state)
			{
			}

			public void onActivityDestroyed(Activity activity)
			{
			}
		});
	}

	// 主Activity创建时启动IM；szTqId为通知要打开的聊天，IM登录后打开
	public static void StartIM(Activity activity, final String szTqId)
	{
		final App app = (App) activity.getApplication();
		// The root view is created only while none exists and the IMFLAG setting is 1; otherwise
		// it stays null and the rest of StartIM does nothing.
		if (mIMRootView == null && app.GetQsCfgIntIM("IMFLAG", 0) == 1)
		{
			mIMRootView = new IMRootView(activity);
		}
		// Without a chat to open (szTqId null), no login listener is set.
		if (mIMRootView != null && szTqId != null)
		{
			mIMRootView.SetOnGetImLoginListener(new IMRootView.OnImLoginListener()
			{
				public void onGetImLogin()
				{
					// After login the listener posts the open-chat request with the chat id in its
					// Bundle, then drops that id from the pending list so it is not opened again.
					Message msg = app.GetHandler().obtainMessage(App.MSG_OPENVIEW, VIEW_IMCHAT, UIViewManage.OPEN_PUSH);
					Bundle data = new Bundle();
					data.putString("tdxItemInfo", "WDTG");
					data.putBoolean("TOAST", false);
					data.putString("tqid", szTqId);
					msg.setData(data);
					app.GetHandler().sendMessage(msg);
					RemoveNotifyTqId(szTqId);
				}
			});
			mIMRootView.SetUIYhtLoginSMCallBack();
		}
	}

	public static boolean IsAppForeground()
	{
		return mStartedCount > 0;
	}

	public static IMRootView GetIMRootView()
	{
		return mIMRootView;
	}

	public static DBManager GetIMDBManager()
	{
		return mDBManager;
	}

	public static tdxImDataManager GetIMDataManage()
	{
		return mDataManage;
	}

	public static ArrayList<String> GetNotifyTqId()
	{
		return mNotifyTqId;
	}

	public static void AddNotifyTqId(String szTqId)
	{
		if (!mNotifyTqId.contains(szTqId))
		{
			mNotifyTqId.add(szTqId);
		}
	}

	public static void RemoveNotifyTqId(String szTqId)
	{
		mNotifyTqId.remove(szTqId);
	}

	public void SetCurUser(tdxImUser user)
	{
		mCurUser = user;
	}

	public tdxImUser GetCurUser()
	{
		return mCurUser;
	}

	public void SetCurUserImagePath(String szPath)
	{
		mCurImagePath = szPath;
	}

	public String GetCurImageUserPath()
	{
		return mCurImagePath;
	}

	public void SetCurReceiveImagePath(String szPath)
	{
		mCurReceivePath = szPath;
	}

	public String GetCurReceiveUserPath()
	{
		return mCurReceivePath;
	}

	public tdxImUser GetImUserByTqId(String szTqId)
	{
		// A null id gives null without a map lookup.
		return szTqId == null ? null : mUserMap.get(szTqId);
	}

	// 用户换成user；原有的同号用户记下，临时组删除时还原
	public void AddImUser(String szTqId, tdxImUser user)
	{
		// put returns the previous user. That user is saved only if it is a different object from
		// another group; re-adding the same object or a same-group user just replaces it. Example:
		// 'a' is in group 1, then 'a' is added in group 2, so group 1's user is saved and comes
		// back when group 2 is deleted.
		tdxImUser old = mUserMap.put(szTqId, user);
		if (old != null && old != user && old.getmGroupId() != user.getmGroupId())
		{
			mReplacedUserMap.put(szTqId, old);
		}
	}

	public int GetImGroupNum()
	{
		return mGroupList.size();
	}

	public List<tdxImGroup> GetImGroupList()
	{
		return mGroupList;
	}

	public void AddImGroup(tdxImGroup group)
	{
		// mPos equals the index in mGroupList; removeImGroupByTqId renumbers after each removal to
		// keep it so.
		group.mPos = mGroupList.size();
		mGroupList.add(group);
	}

	public void AddImGroup(int nGroupId, tdxImGroup group)
	{
		// Only the id map is filled here; a group that should also appear in the list needs the
		// one-argument overload as well.
		mGroupMap.put(nGroupId, group);
	}

	public tdxImGroup GetImGroupByTqId(int nGroupId)
	{
		return mGroupMap.get(nGroupId);
	}

	public tdxImGroup GetImGroupByIndex(int nPos)
	{
		// A position outside 0..size-1 throws IndexOutOfBoundsException.
		return mGroupList.get(nPos);
	}

	// 删除一组：其用户退出用户表(被它替换的用户还原)，其后的组前移
	public void removeImGroupByTqId(int nGroupId)
	{
		tdxImGroup group = mGroupMap.remove(nGroupId);
		if (group == null)
		{
			return;
		}
		for (tdxImUser user : group.GetUserList())
		{
			// A user is removed only if the map still holds this very object, so a later same-TqId
			// user from another group stays.
			if (mUserMap.get(user.mTqId) == user)
			{
				mUserMap.remove(user.mTqId);
				tdxImUser old = mReplacedUserMap.remove(user.mTqId);
				if (old != null)
				{
					mUserMap.put(user.mTqId, old);
				}
			}
		}
		mGroupList.remove(group);
		// Renumbers so mPos matches the index again: groups at 0, 1, 2 with 1 removed become 0, 1.
		for (int i = 0; i < mGroupList.size(); i++)
		{
			mGroupList.get(i).mPos = i;
		}
	}

	// 换用户或重新登录：组和用户都清掉
	public void RmemoveImGroup()
	{
		mGroupList.clear();
		mGroupMap.clear();
		mUserMap.clear();
		mReplacedUserMap.clear();
	}

	public void DeletGroup()
	{
		// Same effect as RmemoveImGroup.
		RmemoveImGroup();
	}

	public tdxImQun GettdxImQunByQunId(int nQunId)
	{
		return mQunMap.get(nQunId);
	}

	public void AddRqunNotifyInfo(RqunNotifyUtil info)
	{
		mRqunNotifyList.add(info);
	}
}
