/*
 * Checks the activity's first screen and its navigation through the view manager that AppTestBase
 * starts. Each test reads the current view with cur(). It acts through tapBottomBar, a handler
 * message or key events, and follows each with idle(), so posted work runs before the asserts.
 */
package com.syvitix.Android;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.caldalor.gcs.views.TfHomeView;
import com.syvitix.AppTestBase;
import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidNewTF.R;
import com.syvitix.View.UITdxWebView;

import org.junit.Test;

public class TdxAndroidActivityTest extends AppTestBase
{
	@Test
	public void startShowsHomeWithItsEightGridTitles()
	{
		assertTrue(cur() instanceof TfHomeView);
		GridView grid = (GridView) cur().GetShowView().findViewById(R.id.gv_tf_layout_home);
		String[] expected = { "自选", "开户", "资讯", "产品与理财", "业务办理", "客服中心", "教育", "我的" };
		// The adapter must hold exactly the eight titles; each item is built by getView with a
		// null convertView, and its title TextView is compared in order.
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
		tapBottomBar("自选");
		assertTrue(cur() instanceof UITdxWebView);
		assertEquals("SECZXG", cur().GetBaseItemInfo().mstrID);
		assertTrue(((UITdxWebView) cur()).GetUrl().endsWith("webApp/app/zxg/zxg.html"));
		tapBottomBar("首页");
		// assertSame: going back to home brings back the very same view instance, not a newly
		// built one.
		assertSame(home, cur());
	}

	@Test
	public void backReturnsToTheViewBelow()
	{
		UIViewBase home = cur();
		Bundle data = new Bundle();
		data.putString("webpage", "http://127.0.0.1/page.html");
		// Pushes a view by posting MSG_OPENVIEW to the app handler, with 0x32020000 as arg1,
		// OPEN_PUSH as arg2 and the page address in the Bundle; idle() then lets the handler run.
		Message msg = app.GetHandler().obtainMessage(App.MSG_OPENVIEW, 0x32020000, UIViewManage.OPEN_PUSH);
		msg.setData(data);
		msg.sendToTarget();
		idle();
		assertTrue(cur() instanceof UITdxWebView);
		// Both the down and the up event are sent; afterwards the pushed web view is gone, home is
		// current and the activity is not finishing.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertSame(home, cur());
		assertFalse(activity.isFinishing());
	}
}
