/*
 * Keeps a stack of screens for the attached activity plus one cached view per frame item, and
 * swaps the content area's single child as the stack changes. View classes are registered by id in
 * a static map and created through their Context constructor. OpenView is reached through the app
 * handler. ShowView sets mCurView, installs the view's View, updates the top bar and activates the
 * view, while GoBack pops back to the view beneath. Attach has to run first, because it supplies
 * the activity, the content area and both bars.
 */
package com.syvitix.AndroidCore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvitix.View.UITdxFrameSecView;
import com.syvitix.toolbar.UIPhoneBottomBarV3;
import com.syvitix.toolbar.UIPhoneTopBarV2;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Vector;

/**
 * Shows one view at a time in the activity's content area, between the top and the bottom bar.
 * A frame item (arg2 4) becomes the root of the stack; a pushed view (2) covers the current one,
 * which comes back on back; a replacing view (1) takes the current one's place.
 */
public class UIViewManage
{
	public static final int OPEN_REPLACE = 1;
	public static final int OPEN_PUSH = 2;
	/**
	 * These values travel as arg2 of MSG_OPENVIEW messages.
	 */
	public static final int OPEN_FRAMEITEM = 4;

	/**
	 * Static, so registrations made in App.RegisterViews are seen by any manager instance for the
	 * life of the process.
	 */
	private static HashMap<Integer, Class<?>> mClassMap = new HashMap<Integer, Class<?>>();

	private App myApp;
	private Activity mActivity;
	private FrameLayout mContentView;
	private UIPhoneTopBarV2 mTopBar;
	private UIPhoneBottomBarV3 mBottomBar;
	/**
	 * Index 0 is the root and the last element is the top, which ShowView makes mCurView.
	 */
	private Vector<UIViewBase> mViewStack = new Vector<UIViewBase>();
	/**
	 * Frame-item views keyed by their tdxItemInfo key; they survive being popped and are reused
	 * instead of recreated.
	 */
	private HashMap<String, UIViewBase> mFrameViewMap = new HashMap<String, UIViewBase>();
	public UIViewBase mCurView;

	public UIViewManage(App app)
	{
		myApp = app;
	}

	public static void RegisterClass(int nViewId, Class<?> theClass)
	{
		mClassMap.put(nViewId, theClass);
	}

	public static UIViewBase CreateViewBase(Context context, int nViewId, Bundle data)
	{
		Class<?> theClass = mClassMap.get(nViewId);
		if (theClass == null)
		{
			return null;
		}
		try
		{
			// Each registered class needs a public constructor taking a Context. Any failure
			// becomes a RuntimeException naming the id in hex, e.g. 0x63030000 appears as
			// 63030000.
			Constructor<?> ctor = theClass.getConstructor(Context.class);
			UIViewBase view = (UIViewBase) ctor.newInstance(context);
			view.mViewType = nViewId;
			// A null Bundle becomes an empty one, so views can read it without null checks.
			view.setBundleData(data == null ? new Bundle() : data);
			return view;
		}
		catch (Exception e)
		{
			throw new RuntimeException("Can not create view " + Integer.toHexString(nViewId), e);
		}
	}

	// 由主Activity调用：内容区与上下工具栏
	public void Attach(Activity activity, FrameLayout content, UIPhoneTopBarV2 topBar, UIPhoneBottomBarV3 bottomBar)
	{
		mActivity = activity;
		mContentView = content;
		mTopBar = topBar;
		mBottomBar = bottomBar;
		// A new activity starts with an empty stack and no cached frame views, since the old views
		// were initialised against the old activity.
		mViewStack.clear();
		mFrameViewMap.clear();
		mCurView = null;
	}

	public Context GetContext()
	{
		// Falls back to the application before Attach has run.
		return mActivity != null ? mActivity : myApp;
	}

	public void OpenView(int nViewId, int nHow, Bundle data)
	{
		if (mActivity == null)
		{
			// Requests that arrive before Attach are dropped.
			return;
		}
		if (data == null)
		{
			data = new Bundle();
		}
		if (nHow == OPEN_FRAMEITEM)
		{
			// A Bundle without the key uses "" as the cache key.
			String szItemId = data.getString("tdxItemInfo", "");
			UIViewBase frameView = mFrameViewMap.get(szItemId);
			if (frameView == null)
			{
				frameView = CreateViewBase(mActivity, nViewId, data);
				if (frameView == null)
				{
					return;
				}
				frameView.InitView(myApp.GetHandler(), mActivity);
				mFrameViewMap.put(szItemId, frameView);
			}
			else
			{
				// A cached view gets the new Bundle and InitState instead of a second InitView.
				frameView.setBundleData(data);
				frameView.InitState();
			}
			// The whole stack is emptied: only the current view is deactivated, and cached frame
			// views are kept rather than exited.
			while (!mViewStack.isEmpty())
			{
				UIViewBase top = mViewStack.remove(mViewStack.size() - 1);
				if (top == mCurView)
				{
					top.tdxUnActivity();
				}
				if (!mFrameViewMap.containsValue(top))
				{
					top.ExitView();
				}
			}
			mViewStack.add(frameView);
			mBottomBar.SetCurItem(szItemId);
			ShowView(frameView, false);
			return;
		}
		UIViewBase view = CreateViewBase(mActivity, nViewId, data);
		if (view == null)
		{
			return;
		}
		view.InitView(myApp.GetHandler(), mActivity);
		if (mCurView != null)
		{
			mCurView.tdxUnActivity();
			// A replace on a one-view stack keeps the root under the new view: [A] with B gives
			// [A, B], while [A, C] gives [A, B].
			if (nHow == OPEN_REPLACE && mViewStack.size() > 1)
			{
				mViewStack.remove(mCurView);
				mCurView.ExitView();
			}
		}
		mViewStack.add(view);
		ShowView(view, false);
	}

	private void ShowView(UIViewBase view, boolean bBack)
	{
		// Set first so IsInShow already returns true inside tdxActivity.
		mCurView = view;
		AddMainView(view);
		CreateBarByViewBase(mActivity, view);
		if (bBack)
		{
			view.tdxReActivity();
		}
		else
		{
			view.tdxActivity();
		}
	}

	// 返回下面的视图；已在栈底时返回false
	public boolean GoBack()
	{
		// A stack of one keeps its root view.
		if (mViewStack.size() < 2)
		{
			return false;
		}
		UIViewBase top = mViewStack.remove(mViewStack.size() - 1);
		top.tdxUnActivity();
		top.ExitView();
		// The view below is shown again through tdxReActivity rather than tdxActivity.
		ShowView(mViewStack.lastElement(), true);
		return true;
	}

	// 视图的界面放进内容区
	public void AddMainView(UIViewBase view)
	{
		// The content area only ever holds the current view's View.
		mContentView.removeAllViews();
		View show = view.GetShowView();
		if (show != null)
		{
			// A View can have only one parent, so it is detached from any earlier container before
			// being added.
			if (show.getParent() != null)
			{
				((ViewGroup) show.getParent()).removeView(show);
			}
			mContentView.addView(show, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	// 顶栏显示视图的标题：Bundle的name、视图自己的标题、框架项的标题，依次取第一个非空的
	public static void CreateBarByViewBase(Context context, UIViewBase view)
	{
		UIViewManage manage = ((App) context.getApplicationContext()).GetViewManage();
		// For example, a Bundle name "A" wins; with no name, an empty mPhoneTobBarTxt falls
		// through to the item title.
		String szTitle = view.mBundleData != null ? view.mBundleData.getString("name", "") : "";
		if (szTitle.isEmpty() && view.mPhoneTobBarTxt != null)
		{
			szTitle = view.mPhoneTobBarTxt;
		}
		if (szTitle.isEmpty() && view.mTdxBaseItemInfo != null)
		{
			szTitle = view.mTdxBaseItemInfo.mstrTitle;
		}
		// The second argument is true when there is a view to go back to.
		manage.mTopBar.SetTitle(szTitle, manage.mViewStack.size() > 1);
		// A UITdxFrameSecView must have its item set, because its template is read without a null
		// check.
		manage.mTopBar.SetDropTitleShow(view instanceof UITdxFrameSecView && view.mTdxBaseItemInfo.mstrTemplate.equals("FrameSec2"));
		view.mUITopBar = manage.mTopBar;
	}

	// 离开当前视图：下面的视图成为当前视图，由调用者放进主界面并激活，此时返回3；已在栈底时返回0
	public int GetBackUIView()
	{
		if (mViewStack.size() < 2)
		{
			return 0;
		}
		UIViewBase top = mViewStack.remove(mViewStack.size() - 1);
		top.tdxUnActivity();
		top.ExitView();
		// Unlike GoBack, nothing is shown or activated here, and the content area is left
		// unchanged.
		mCurView = mViewStack.lastElement();
		return 3;
	}

	// 主界面：顶栏、内容区和底栏
	public View GetMainLayout()
	{
		// The content area's parent, so Attach must have run.
		return (View) mContentView.getParent();
	}

	public UIViewBase GetViewByType(int nViewType)
	{
		// Searches from the root upward, so the lowest view of that type is returned.
		for (UIViewBase view : mViewStack)
		{
			if (view.mViewType == nViewType)
			{
				return view;
			}
		}
		return null;
	}

	public UIPhoneBottomBarV3 GetBottomBar()
	{
		return mBottomBar;
	}

	public UIPhoneTopBarV2 GetTopBar()
	{
		return mTopBar;
	}

	public void SetShowTopBar(boolean bShow)
	{
		mTopBar.GetShowView().setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	public void SetShowBottomBar(boolean bShow)
	{
		mBottomBar.GetShowView().setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	public void NotifyActivityMsgHandle(Message msg)
	{
		// Goes to the app handler, which acts only on MSG_OPENVIEW.
		myApp.GetHandler().sendMessage(msg);
	}
}
