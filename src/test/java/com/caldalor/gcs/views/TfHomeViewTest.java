/*
 * Tests the home view against the local HTTP server, which starts before the app. Startup waits
 * until the carousel has four pages and two recommendation images show their expected colors. The
 * tests then tap grid items, ads, links and buttons and check which view, web address or intent
 * follows. Ad taps are checked against the records that AdBoardHandler keeps on the server side.
 * Several tests swap the served data through the tdx.stubs.data property or the server's DATA
 * field and restore it in a finally block, so later tests see the normal data.
 */
package com.caldalor.gcs.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.caldalor.tap.activity.TfCsCenterWebViewActivity;
import com.syvitix.AndroidNewTF.R;
import com.syvitix.AppTestBase;
import com.syvitix.View.UITdxWebView;
import com.syvitix.stubs.AdBoardHandler;
import com.syvitix.stubs.StubHttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class TfHomeViewTest extends AppTestBase
{
	private TfHomeView home;

	@Override
	@Before
	public void startApp()
	{
		// The server has to be up before the app starts, because the home view asks for its data
		// while starting.
		startStubServer();
		super.startApp();
		home = (TfHomeView) cur();
		// The home data loads asynchronously; four carousel pages and the expected first-pixel
		// colors of two images show that the ads and their images have arrived.
		waitFor(() -> pages() == 4 && color(find(R.id.iv_tf_layout_home_suggestion_1)) == 0xEF6C00 && color(find(R.id.iv_tf_layout_home_suggestion_3)) == 0xAD1457);
	}

	private View find(int id)
	{
		return home.GetShowView().findViewById(id);
	}

	private int pages()
	{
		return ((ViewPager) find(R.id.vp_tf_layout_home)).getAdapter().getCount();
	}

	private static int color(View view)
	{
		Drawable d = ((ImageView) view).getDrawable();
		// Masks off alpha to compare RGB only, so 0xFFEF6C00 becomes 0xEF6C00; a drawable that is
		// not a bitmap gives 0, which matches no expected color.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) & 0xFFFFFF : 0;
	}

	private Map<String, String> lastCrm()
	{
		// Gives the record request time to reach the server before the last entry is read; the
		// read throws if nothing has been recorded.
		settle(1000);
		return AdBoardHandler.mCrmRecords.get(AdBoardHandler.mCrmRecords.size() - 1);
	}

	/** Pulls the home screen down and lets the refresh run. */
	private void pullToRefresh()
	{
		View psv = find(R.id.psv_tf_layout_home);
		// A press at y 10 followed by a release at y 400 is a downward drag of 390 px.
		psv.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		psv.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
		settle(1000);
	}

	private void backHome()
	{
		// The bottom bar's home button returns from whatever view a tap opened, so each step
		// starts from the home screen.
		tapBottomBar("首页");
	}

	@Test
	public void showsServerAdsNewsNoticeAndPhone()
	{
		assertEquals(5, ((ListView) find(R.id.lv_tf_layout_home_info)).getAdapter().getCount());
		assertEquals(4, pages());
		assertEquals(0xEF6C00, color(find(R.id.iv_tf_layout_home_suggestion_1)));
		assertEquals(0xAD1457, color(find(R.id.iv_tf_layout_home_suggestion_3)));
		assertEquals("客服热线 400-555-0123", ((TextView) find(R.id.tv_tf_layout_home_phone_num)).getText().toString());
		// Advancing the main looper by one second lets the text switcher show its first notice
		// line.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(((TextView) ((TextSwitcher) find(R.id.tv_tf_layout_home_grid)).getCurrentView()).getText().toString().startsWith("【直播】"));
		// The top ad answer is also cached in the tfhomeview_sp preferences under queryHomeTopAd.
		assertTrue(app.getSharedPreferences("tfhomeview_sp", 0).getString("queryHomeTopAd", "").contains("top1.png"));
	}

	@Test
	public void gridItemsDoWhatTheirBranchSays()
	{
		GridView grid = (GridView) find(R.id.gv_tf_layout_home);
		// Grid positions are clicked out of order, and each step checks the view the item opened
		// before returning home.
		grid.performItemClick(null, 0, 0);
		idle();
		assertEquals("SECZXG", cur().GetBaseItemInfo().mstrID);
		backHome();
		grid.performItemClick(null, 1, 1);
		idle();
		assertEquals("OPENACCOUNT", cur().GetBaseItemInfo().mstrID);
		backHome();
		grid.performItemClick(null, 3, 3);
		idle();
		assertEquals("Tap", cur().GetBaseItemInfo().mstrID);
		backHome();
		grid.performItemClick(null, 4, 4);
		idle();
		// Position 4 opens the trade login dialog rather than an item view.
		assertTrue(cur() instanceof com.syvitix.DialogViewV2.V2JyLoginDialog);
		backHome();
		grid.performItemClick(null, 2, 2);
		idle();
		assertEquals("ZX_ZX", cur().GetBaseItemInfo().mstrID);
		backHome();
		grid.performItemClick(null, 5, 5);
		settle(1000);
		// Position 5 starts an activity rather than a view, so the check reads the next started
		// intent from Robolectric's shadow application; the view stack is left as it is, and the
		// next click follows without backHome.
		Intent cs = shadowOf(app).getNextStartedActivity();
		assertEquals(TfCsCenterWebViewActivity.class.getName(), cs.getComponent().getClassName());
		grid.performItemClick(null, 6, 6);
		idle();
		assertTrue(((UITdxWebView) cur()).GetUrl().endsWith("tfyc/html/list_edu.html"));
		backHome();
		grid.performItemClick(null, 7, 7);
		idle();
		assertEquals("Me", cur().GetBaseItemInfo().mstrID);
	}

	@Test
	public void adTapsFollowTheirActionTypeAndAreRecorded()
	{
		find(R.id.iv_tf_layout_home_suggestion_1).performClick();
		idle();
		assertEquals("Tap", cur().GetBaseItemInfo().mstrID);
		// Each ad tap also sends a record, and its access_type tells which home area was tapped.
		assertEquals("gcs_app_index_3", lastCrm().get("access_type"));
		backHome();
		find(R.id.iv_tf_layout_home_suggestion_3).performClick();
		idle();
		assertEquals("http://127.0.0.1:8090/files/ad/rec3.png", ((UITdxWebView) cur()).GetUrl());
		backHome();
		find(R.id.iv_tf_home_nood_area).performClick();
		idle();
		assertTrue(((UITdxWebView) cur()).GetUrl().endsWith("tfyc/html/list_edu.html"));
		assertEquals("gcs_app_index_2", lastCrm().get("access_type"));
		backHome();
		ViewPager vp = (ViewPager) find(R.id.vp_tf_layout_home);
		for (int i = 0; i < vp.getChildCount(); i++)
		{
			// Carousel pages carry their index as a tag under the tf_home_vp_bar key; only the
			// page tagged 1 is clicked, whatever child position it holds.
			if (Integer.valueOf(1).equals(vp.getChildAt(i).getTag(R.drawable.tf_home_vp_bar)))
			{
				vp.getChildAt(i).performClick();
			}
		}
		idle();
		assertTrue(((UITdxWebView) cur()).GetUrl().endsWith("MobInfo/html/xgrl.html"));
		assertEquals("gcs_app_index_1", lastCrm().get("access_type"));
	}

	@Test
	public void moreLinksNewsNoticeAndHelp()
	{
		((ListView) find(R.id.lv_tf_layout_home_info)).performItemClick(null, 0, 0);
		idle();
		assertTrue(((UITdxWebView) cur()).GetUrl().contains("MobInfo/html/cjzx.html?clickindex=300101"));
		backHome();
		find(R.id.tv_tf_layout_home_infomore).performClick();
		idle();
		assertEquals("ZX_ZX", cur().GetBaseItemInfo().mstrID);
		backHome();
		((TextSwitcher) find(R.id.tv_tf_layout_home_grid)).getCurrentView().performClick();
		idle();
		assertTrue(((UITdxWebView) cur()).GetUrl().contains("MobInfo/html/zb.html"));
		backHome();
		find(R.id.tv_tf_layout_home_help).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the hotline digits without the dashes shown in the text.
		assertEquals("tel:4005550123", dial.getDataString());
	}

	@Test
	public void accountButtonLogsInThenOpensThePalmHallAndTheAdsFollowTheLogin()
	{
		// The first ImageView in the top bar is taken as the account button.
		View account = find(app.GetViewManage().GetTopBar().GetShowView(), ImageView.class).get(0);
		account.performClick();
		idle();
		assertTrue(cur() instanceof com.syvitix.DialogViewV2.V2JyLoginDialog);
		loginTrade("880012345678", "123456");
		backHome();
		// After the login, the cached top ad answer changes to one that contains OpenID, and the
		// second tap then opens Tap instead of the login dialog.
		waitFor(() -> app.getSharedPreferences("tfhomeview_sp", 0).getString("queryHomeTopAd", "").contains("OpenID"));
		account.performClick();
		idle();
		assertEquals("Tap", cur().GetBaseItemInfo().mstrID);
	}

	@Test
	public void activityShowsTheBottomBar()
	{
		tapBottomBar("自选");
		// Hiding the bar on another view must not stick: going back home shows the bar again.
		app.GetViewManage().SetShowBottomBar(false);
		backHome();
		assertEquals(View.VISIBLE, app.GetViewManage().GetBottomBar().GetShowView().getVisibility());
	}

	@Test
	public void cachedCopyShowsWhenTheServersFail() throws Exception
	{
		// With the server stopped and the data property pointing at target/nodata, the restarted
		// home view can show only what the earlier start saved.
		StubHttpServer.Stop();
		System.setProperty("tdx.stubs.data", "target/nodata");
		try
		{
			// The old activity is finished first, and super.startApp skips this class's override,
			// so the server is not started again.
			activity.finish();
			super.startApp();
			home = (TfHomeView) cur();
			settle(1000);
		}
		finally
		{
			// Cleared in finally so that a failing start does not carry the property into later
			// tests.
			System.clearProperty("tdx.stubs.data");
		}
		assertEquals(5, ((ListView) find(R.id.lv_tf_layout_home_info)).getAdapter().getCount());
		assertEquals("客服热线 400-555-0123", ((TextView) find(R.id.tv_tf_layout_home_phone_num)).getText().toString());
	}

	@Test
	public void failedQuoteAnswerIsRetried() throws Exception
	{
		// Clearing the preferences removes the cached copy, so the list starts empty and only a
		// retry can fill it.
		app.getSharedPreferences("tfhomeview_sp", 0).edit().clear().commit();
		System.setProperty("tdx.stubs.data", "target/nodata");
		activity.finish();
		super.startApp();
		// Cleared right after the start, so the retry reads the normal data.
		System.clearProperty("tdx.stubs.data");
		home = (TfHomeView) cur();
		assertEquals(0, ((ListView) find(R.id.lv_tf_layout_home_info)).getAdapter().getCount());
		// Advancing the main looper by five seconds lets the delayed retry fire.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		idle();
		assertEquals(5, ((ListView) find(R.id.lv_tf_layout_home_info)).getAdapter().getCount());
	}

	@Test
	public void pullToRefreshAsksAgainAndAnEmptyBoardKeepsTheCarousel() throws Exception
	{
		File dir = new File("target/emptyads/ad");
		dir.mkdirs();
		// An ad board with an empty ads array, served from a directory that replaces the server's
		// DATA for the refresh only.
		Files.write(new File(dir, "boards.json").toPath(), "{\"ads\":[]}".getBytes());
		File data = StubHttpServer.DATA;
		StubHttpServer.DATA = dir.getParentFile();
		try
		{
			pullToRefresh();
		}
		finally
		{
			StubHttpServer.DATA = data;
		}
		// The four pages from startup remain, so an empty board does not clear the carousel.
		assertEquals(4, pages());
	}

	@Test
	public void emptyLiveListLeavesTheNoticeLineEmpty() throws Exception
	{
		File dir = new File("target/emptylive/hq");
		dir.mkdirs();
		// The live list key maps to an empty array, which leaves the notice line with nothing to
		// show.
		Files.write(new File(dir, "news.json").toPath(), "{\"mzx_yw_103\":[]}".getBytes());
		System.setProperty("tdx.stubs.data", dir.getParent());
		try
		{
			pullToRefresh();
		}
		finally
		{
			System.clearProperty("tdx.stubs.data");
		}
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// Advancing the looper lets the switcher update, and its current line must then be empty.
		assertEquals("", ((TextView) ((TextSwitcher) find(R.id.tv_tf_layout_home_grid)).getCurrentView()).getText().toString());
	}
}
