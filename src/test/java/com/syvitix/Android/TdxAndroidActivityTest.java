package com.syvitix.Android;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.caldalor.gcs.views.TfHomeView;
import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidNewTF.R;
import com.syvitix.View.UITdxWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TdxAndroidActivityTest
{
	private TdxAndroidActivity activity;
	private App app;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(TdxAndroidActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		app = (App) activity.getApplication();
	}

	private UIViewBase cur()
	{
		return app.GetViewManage().mCurView;
	}

	private void tapBottomBar(String title)
	{
		ViewGroup bar = (ViewGroup) app.GetViewManage().GetBottomBar().GetShowView();
		for (int i = 0; i < bar.getChildCount(); i++)
		{
			if (((TextView) bar.getChildAt(i)).getText().toString().equals(title))
			{
				bar.getChildAt(i).performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("no bottom-bar item " + title);
	}

	@Test
	public void startShowsHomeWithItsEightGridTitles()
	{
		assertTrue(cur() instanceof TfHomeView);
		GridView grid = (GridView) cur().GetShowView().findViewById(R.id.gv_tf_layout_home);
		String[] expected = { "自选", "开户", "资讯", "产品与理财", "业务办理", "客服中心", "教育", "我的" };
		assertEquals(expected.length, grid.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++)
		{
			View item = grid.getAdapter().getView(i, null, grid);
			assertEquals(expected[i], ((TextView) item.findViewById(R.id.tv_tf_layout_home_grid_item)).getText().toString());
		}
	}

	@Test
	public void bottomBarSwitchesFrameItemsAndHomeComesBack()
	{
		UIViewBase home = cur();
		tapBottomBar("资讯");
		assertTrue(cur() instanceof UITdxWebView);
		assertEquals("ZX_ZX", cur().GetBaseItemInfo().mstrID);
		assertTrue(((UITdxWebView) cur()).GetUrl().endsWith("webApp/app/zx/zx.html"));
		tapBottomBar("首页");
		assertSame(home, cur());
	}

	@Test
	public void backReturnsToTheViewBelow()
	{
		UIViewBase home = cur();
		Bundle data = new Bundle();
		data.putString("webpage", "http://127.0.0.1/page.html");
		Message msg = app.GetHandler().obtainMessage(0x50000001, 0x32020000, 2);
		msg.setData(data);
		msg.sendToTarget();
		ShadowLooper.idleMainLooper();
		assertTrue(cur() instanceof UITdxWebView);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertSame(home, cur());
		assertFalse(activity.isFinishing());
	}
}
