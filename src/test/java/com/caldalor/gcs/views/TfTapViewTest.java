/*
 * Exercises TfTapView, reached from the 理财 bottom-bar item, and TfOpenAccountView, reached from
 * the home grid, by checking the URL each SystemWebView last loaded. The helpers find the web view
 * in the current view, open the tab and wait for a load, send a full back key press, and read
 * private fields by reflection so that one test can inspect the Cordova message queue. The tests
 * also check the update status from TFSDKManager and the resource files unpacked under the app's
 * files directory.
 */
package com.caldalor.gcs.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.GridView;

import com.caldalor.H5TestBase;
import com.caldalor.gcs.util.GcsInitUtil;
import com.caldalor.opensdk.TFSDKManager;
import com.syvitix.AndroidNewTF.R;

import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;

public class TfTapViewTest extends H5TestBase
{
	private SystemWebView swv()
	{
		// Both TfTapView and TfOpenAccountView are looked up by this same id.
		return (SystemWebView) cur().GetShowView().findViewById(R.id.swv_tf_tap_layout);
	}

	private String lastUrl()
	{
		return shadowOf(swv()).getLastLoadedUrl();
	}

	private TfTapView openTap()
	{
		tapBottomBar("理财");
		// The web view may load after the tap has returned, so the tab only counts as opened once
		// a URL has been loaded.
		waitFor(() -> lastUrl() != null);
		return (TfTapView) cur();
	}

	private void back()
	{
		// Sends key-down and then key-up, as a real press does, and idles so the handling has run
		// before any assertion.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/**
	 * Reads a private field declared on cls, which may be a superclass of obj's runtime class, as
	 * CordovaWebViewImpl is below.
	 */
	private static Object field(Object obj, Class<?> cls, String name) throws Exception
	{
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(obj);
	}

	@Test
	public void tapItemLoadsTheUpdatedIndexWithItsParameters()
	{
		openTap();
		assertEquals("UpdateFinish", TFSDKManager.getInstance().isResourceTapUploadFinished());
		// Checks the local index URL: recommendInfos and tf_op_station come first and
		// app_context_name comes last, and the parameters in between are not checked.
		assertTrue(lastUrl(), lastUrl().startsWith(GcsInitUtil.getTFgcsFilePath(app) + "/www/gcs/view/index_android.html#/tab/index?recommendInfos=tdx&tf_op_station=OS:Android"));
		assertTrue(lastUrl().endsWith("&app_context_name=gcs_tdx"));
		assertTrue(new File(app.getFilesDir(), "gcs_fin/www/gcs/view/index_android.html").isFile());
	}

	@Test
	public void comingBackOpensTheRequestedPageAndBackGoesToTheWebView()
	{
		TfTapView tap = openTap();
		tapBottomBar("首页");
		// Setting SECOND_PAGE_URL before the return makes the existing TfTapView load the
		// account-index route, rather than a new view being created.
		TfHomeView.SECOND_PAGE_URL = "PALMHALL";
		tapBottomBar("理财");
		assertSame(tap, cur());
		assertEquals(GcsInitUtil.getTFgcsFilePath(app) + "/www/gcs/view/index_android.html#/tab/account-index", lastUrl());
		// While the web view has history, back must call goBack exactly once and stay on the tab
		// instead of leaving it.
		shadowOf(swv()).setCanGoBack(true);
		back();
		assertSame(tap, cur());
		assertEquals(1, shadowOf(swv()).getGoBackInvocations());
	}

	@Test
	public void parkedCallIsAnsweredWhenTheTapViewComesBack() throws Exception
	{
		TfTapView tap = openTap();
		CustomCordovaWebViewImpl web = (CustomCordovaWebViewImpl) field(tap, TfTapView.class, "cwv");
		NativeToJsMessageQueue queue = (NativeToJsMessageQueue) field(web, CordovaWebViewImpl.class, "nativeToJsMessageQueue");
		// Changes the queue's bridge mode so the test can read the encoded result afterwards with
		// popAndEncode.
		queue.setBridgeMode(0);
		// The page asks to open the native Me module; the call stays pending (isCalling) while
		// that view is shown.
		web.getPluginManager().exec("TdxSDKPlugin", "callFunc", "cb1", "[{\"tdxFuncName\":\"tdxOpenNativeModule\",\"tdxFuncParam\":\"{'OpenID':'Me'}\"}]");
		idle();
		assertTrue(web.isCalling());
		assertEquals("Me", cur().GetBaseItemInfo().mstrID);
		// Going back to the tap view must answer the pending call: the queue then holds an empty
		// text result for callback id cb1.
		app.GetViewManage().GoBack();
		idle();
		assertSame(tap, cur());
		assertFalse(web.isCalling());
		assertTrue(queue.popAndEncode(false).contains("cb1 {\"text\":\"\"}"));
	}

	@Test
	public void openAccountGridItemShowsTheAccountPage()
	{
		GridView grid = (GridView) cur().GetShowView().findViewById(R.id.gv_tf_layout_home);
		// Grid position 1 opens the account-opening view, which loads index.html from the ooa
		// resource folder.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		idle();
		assertTrue(cur() instanceof TfOpenAccountView);
		waitFor(() -> lastUrl() != null);
		assertEquals(GcsInitUtil.getTFooaFilePath(app) + "index.html", lastUrl());
		assertEquals("UpdateFinish", TFSDKManager.getInstance().isOAResourceUploadFinished());
		assertTrue(new File(app.getFilesDir(), "gcs_ooa/index.html").isFile());
	}

	@Test
	public void secureWebUrlIsLoadedAsGiven()
	{
		// An https WebUrl run parameter makes the view load that URL unchanged instead of the
		// local index; the second half checks the same rule for OPENACCOUNT.
		app.GetTdxFrameV3().FindTdxItemInfoByKey("Tap").mRunParams = new String[] { "WebUrl:https://127.0.0.1/tap.html" };
		openTap();
		assertEquals("https://127.0.0.1/tap.html", lastUrl());
		app.GetTdxFrameV3().FindTdxItemInfoByKey("OPENACCOUNT").mRunParams = new String[] { "WebUrl:https://127.0.0.1/ooa.html" };
		tapBottomBar("首页");
		((GridView) cur().GetShowView().findViewById(R.id.gv_tf_layout_home)).performItemClick(null, 1, 1);
		idle();
		assertTrue(cur() instanceof TfOpenAccountView);
		waitFor(() -> lastUrl() != null);
		assertEquals("https://127.0.0.1/ooa.html", lastUrl());
	}
}
