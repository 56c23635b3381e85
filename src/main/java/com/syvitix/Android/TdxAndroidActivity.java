/*
 * Builds the main screen in code as a vertical stack of top bar, content frame and bottom bar, and
 * hands the three to the app's UIViewManage. It then opens the first frame item through the bottom
 * bar and starts IM with the TQID extra. Afterwards it forwards restarts, activity results and
 * keys to the manager's current view. It shares one lazily created Cordova interface that also
 * receives activity and permission results, and an unhandled back key goes back in the view
 * manager.
 */
package com.syvitix.Android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.caldalor.gcs.util.GcsInitUtil;
import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxImDataManager;
import com.syvitix.toolbar.UIPhoneBottomBarV3;
import com.syvitix.toolbar.UIPhoneTopBarV2;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;

/**
 * The launcher activity: the top bar, the content area that shows the current view, and the
 * bottom bar of frame items; it opens the first frame item.
 */
public class TdxAndroidActivity extends Activity
{
	/**
	 * The application must be an App; onCreate also casts it to TdxApp.
	 */
	private App myApp;
	private CordovaInterfaceImpl mCordovaInterface;
	/**
	 * Records whether the current view handled the last key down; onKeyUp reads it and clears it.
	 */
	private boolean mbKeyDownDone;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		myApp = (App) getApplication();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		UIPhoneTopBarV2 topBar = new UIPhoneTopBarV2(this);
		topBar.SetLeftView(GcsInitUtil.createImageViewOnTopBar((TdxApp) myApp));
		FrameLayout content = new FrameLayout(this);
		UIPhoneBottomBarV3 bottomBar = new UIPhoneBottomBarV3(this);
		root.addView(topBar.GetShowView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 lets the content frame take all the space between the bars.
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(bottomBar.GetShowView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		UIViewManage viewManage = myApp.GetViewManage();
		viewManage.Attach(this, content, topBar, bottomBar);
		// The frame item list must not be empty; the first item's id is passed to the bottom bar's
		// click handler.
		bottomBar.onClickImgBtn(myApp.GetTdxFrameV3().GetFrameItems().get(0).mstrID, null);
		tdxImDataManager.StartIM(this, getIntent().getStringExtra("TQID"));
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (myApp.GetViewManage().mCurView != null)
		{
			myApp.GetViewManage().mCurView.tdxReStartActivity();
		}
	}

	// 本Activity中的Cordova页面(TfTapView等)共用的CordovaInterface
	public CordovaInterface getCordovaInterface()
	{
		// Created on first use and kept for the life of the activity.
		if (mCordovaInterface == null)
		{
			mCordovaInterface = new CordovaInterfaceImpl(this);
		}
		return mCordovaInterface;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (myApp.GetViewManage().mCurView != null)
		{
			// The result goes to the current view and then to the Cordova interface, so both
			// receive it.
			myApp.GetViewManage().mCurView.onActivityResult(requestCode, resultCode, intent);
		}
		if (mCordovaInterface != null)
		{
			mCordovaInterface.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (mCordovaInterface != null)
		{
			try
			{
				// Exceptions from the Cordova interface are logged and swallowed.
				mCordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		UIViewManage viewManage = myApp.GetViewManage();
		// Recorded for every key, not only for back.
		mbKeyDownDone = viewManage.mCurView != null && viewManage.mCurView.onKeyDown(keyCode, event);
		if (mbKeyDownDone)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		UIViewManage viewManage = myApp.GetViewManage();
		if (viewManage.mCurView != null && viewManage.mCurView.onKeyUp(keyCode, event))
		{
			return true;
		}
		// 视图已处理了按下的返回键(如先询问是否离开)时不再返回
		boolean bKeyDownDone = mbKeyDownDone;
		mbKeyDownDone = false;
		// Back goes back in the view manager only if the current view handled neither the key down
		// nor the key up and GoBack reports success; otherwise the default Activity handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && !bKeyDownDone && viewManage.GoBack())
		{
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
