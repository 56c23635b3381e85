/*
 * Exercises the bridge between web pages and the app through tdxWebView.TdxWebCall,
 * App.tdxFuncCall, App.tdxSendData and the TdxCallback entry points. Depending on the call, a test
 * checks the javascript: URL loaded back into the web view, the answer array filled by
 * AppTestBase's listeners, a started Intent, a toast or the current view. Each call is followed by
 * idle(), so the main-looper work it posts has run before the asserts. Session-bound sends need
 * setup first: a JYSession send succeeds only after loginTrade on the trade tab.
 */
package com.syvitix.Control;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.view.View;

import com.caldalor.gcs.views.CustomCordovaWebViewImpl;
import com.caldalor.tap.plugin.CustomTdxWebCallListener;
import com.caldalor.tap.plugin.TdxSDKPlugin;
import com.syvitix.AndroidCore.App;
import com.syvitix.AppTestBase;
import com.syvitix.View.UITdxFrameSecView;
import com.syvitix.View.UITdxWebView;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.tf.tdx.tfsdk.NativeInterface.TDX.TdxCallback;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class tdxWebViewCtrollerTest extends AppTestBase
{
	/**
	 * Takes the next Intent started through the application, as recorded by its Robolectric
	 * shadow; each call consumes one.
	 */
	private Intent nextStarted()
	{
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void pageCallIsAnsweredWithItsJavascriptCallback()
	{
		// Seeds the stored favourites with one row before the view opens. The answer then holds a
		// status row, a column-name row, an empty row and that row with one extra empty field.
		app.getSharedPreferences("tdxzxg", Context.MODE_PRIVATE).edit().putString("ZxgInfo", "[[\"1\",\"600000\",\"浦发银行\"]]").commit();
		tapBottomBar("自选");
		tdxWebView web = (tdxWebView) cur().GetShowView();
		web.TdxWebCall("tdxGetZxgList", "{}", "onAns", "page1");
		idle();
		// The callback URL has the form javascript:callback('pageId','function',errFlag,content).
		assertEquals("javascript:onAns('page1','tdxGetZxgList',0,[[0,\"\",1,\"\",0,\"\"],[\"ZQSETCODE\",\"ZQCODE\",\"ZQNAME\"],[],[\"1\",\"600000\",\"浦发银行\",\"\"]])",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void serverTextReachesThePageCallbackAsOneString() throws Exception
	{
		tapBottomBar("自选");
		tdxWebView web = (tdxWebView) cur().GetShowView();
		tdxWebViewCtroller ctl = new tdxWebViewCtroller(activity, new Handler(), web);
		// The controller is built directly on the web view and fed replies by hand. Text
		// containing an apostrophe arrives as one double-quoted string, so the single-quoted
		// arguments of the javascript: call stay intact.
		ctl.OnHqRec(0, "HQREQ_WEBTQLPROXY", new JSONObject().put("tqlname", "CWServ.SecuInfo").put("tqldata", "It's").put("JSCALLBACK", "onAns").put("WEBID", "page1").toString(), null);
		assertEquals("javascript:onAns('page1','CWServ.SecuInfo',0,\"It's\")", shadowOf(web).getLastLoadedUrl());
		// OnRecTqlData reads the page id and callback from PageId and CallBack in its last JSON,
		// where OnHqRec read WEBID and JSCALLBACK.
		ctl.OnRecTqlData("FWSession", "SM_NONE", 0, "O'K", new JSONObject().put("PageId", "page2").put("CallBack", "onAns").toString(), null);
		assertEquals("javascript:onAns('page2','SM_NONE',0,\"O'K\")", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void openUrlOpensTheWebViewOrTheBrowser()
	{
		funcCall("tdxOpenUrl", "{\"OpenName\":\"投资教育\",\"OpenType\":\"native\",\"OpenUrl\": \"tfyc/html/list_edu.html\", \"OpenParam\":\"{UrlType:Absolute}\"}");
		assertTrue(cur() instanceof UITdxWebView);
		assertEquals("file:///" + app.GetUserDataPath() + "webApp/app/tfyc/html/list_edu.html", ((UITdxWebView) cur()).GetUrl());
		// OpenType browser opens nothing inside the app; it starts an ACTION_VIEW Intent carrying
		// the remote URL.
		funcCall("tdxOpenUrl", "{\"OpenName\":\"广告\",\"OpenType\":\"browser\",\"OpenUrl\":\"http://127.0.0.1/ad\",\"OpenParam\":\"{UrlType:Remote}\"}");
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/ad", intent.getDataString());
	}

	@Test
	public void openNativeModuleOpensTheItemWithItsParams()
	{
		// OpenParam is itself a JSON string, so its inner quotes are escaped twice: once for JSON
		// and once for Java.
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"Me\",\"OpenParam\":\"{\\\"tab\\\":\\\"2\\\"}\"}");
		assertEquals("Me", cur().GetBaseItemInfo().mstrID);
		assertTrue(((UITdxWebView) cur()).GetUrl().endsWith("webApp/app/me/me.html"));
		// This OpenID leaves the app through an ACTION_VIEW Intent instead of opening a view.
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"DFCFAPP\",\"OpenParam\":\"{}\"}");
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
	}

	@Test
	public void jumpPageSwitchesToTheFrameItemOrItsParentAtThatChild()
	{
		funcCall("tdxJumpPage", "{\"JumpPageID\":\"SECZXG\"}");
		assertEquals("SECZXG", cur().GetBaseItemInfo().mstrID);
		tapBottomBar("交易");
		// After the trade login, Trade.Credit does not open a view of its own: the current view
		// becomes the frame view whose ViewPager sits at page index 1.
		loginTrade("880012345678", "123456");
		funcCall("tdxJumpPage", "{\"JumpPageID\":\"Trade.Credit\"}");
		assertTrue(cur() instanceof UITdxFrameSecView);
		assertEquals(1, ((android.support.v4.view.ViewPager) cur().GetShowView()).getCurrentItem());
	}

	@Test
	public void barsAndReturnToSuperior()
	{
		funcCall("tdxHideTopBar", "{}");
		assertEquals(View.GONE, app.GetViewManage().GetTopBar().GetShowView().getVisibility());
		funcCall("tdxBottomBarVisibility", "{\"VisibilityFlag\": \"0\"}");
		assertEquals(View.GONE, app.GetViewManage().GetBottomBar().GetShowView().getVisibility());
		funcCall("tdxBottomBarVisibility", "{\"VisibilityFlag\": \"1\"}");
		assertEquals(View.VISIBLE, app.GetViewManage().GetBottomBar().GetShowView().getVisibility());
		// ReturnToSuperior after opening Me must restore the exact home instance.
		Object home = cur();
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"Me\",\"OpenParam\":\"{}\"}");
		funcCall("ReturnToSuperior", "{}");
		assertSame(home, cur());
	}

	@Test
	public void callTelDialsAndLocationAnswersWhatAndroidGives()
	{
		funcCall("tdxCallTel", "{\"TelNum\":\"4005550100\"}");
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4005550100", dial.getDataString());
		funcCall("tdxGetLocation", "{}");
		// Neither the dial call nor a location request without a fix has answered the listener;
		// the failure only shows a toast. After a simulated GPS fix, the content lists longitude
		// then latitude as strings.
		assertNull(answer);
		assertEquals("获取地址位置失败(请确认GPS是否已开启)", ShadowToast.getTextOfLatestToast());
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLongitude(121.5);
		loc.setLatitude(31.2);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		funcCall("tdxGetLocation", "{}");
		assertTrue(answer[3].contains("\"121.5\",\"31.2\""));
	}

	@Test
	public void sendDataGoesToTheSessionItsParamNames() throws Exception
	{
		// SendSession in the options picks the session. HQSession answers with a JSON object whose
		// ResultSets entry at index 1 holds the Content rows.
		App.tdxSendData("home", "CWServ.tdxi_zxxwsy", "{\"Params\":[\"3\",\"1\",\"5\"],CilentSpecifiedKey:\"\"}", "{SendSession:HQSession}", sendListener);
		idle();
		assertEquals("home", answer[0]);
		assertEquals("0", answer[2]);
		JSONArray rows = new JSONObject(answer[3]).getJSONArray("ResultSets").getJSONObject(1).getJSONArray("Content");
		assertEquals(5, rows.length());
		assertEquals("300101", rows.getJSONArray(0).getString(2));
		App.tdxSendData("fw", "SM_NONE", "{}", "{SendSession:FWSession}", sendListener);
		idle();
		assertEquals("fw", answer[0]);
		assertEquals("SM_NONE", answer[1]);
	}

	@Test
	public void jySendIsAnsweredFromTheAccountItsSessionLoggedIn() throws Exception
	{
		// The JY session is named by SessionID. Before login the send fails with -1 and a
		// not-logged-in row; after login it returns three rows read through JIXCommon. An
		// unsupported function name also answers -1.
		String szOpt = "{SendSession:JYSession,SessionID:\"880012345678_0_0_0\"}";
		App.tdxSendData("jy", "gfcx_1114", "{}", szOpt, sendListener);
		idle();
		assertEquals("jy", answer[0]);
		assertEquals("-1", answer[2]);
		assertEquals("[[-1,\"交易未登录\",0,\"\",0,\"\"],[],[]]", answer[3]);
		tapBottomBar("交易");
		loginTrade("880012345678", "123456");
		App.tdxSendData("jy", "gfcx_1114", "{}", szOpt, sendListener);
		idle();
		assertEquals("0", answer[2]);
		JIXCommon rows = new JIXCommon(answer[3]);
		assertEquals(3, rows.GetTotalReturn());
		rows.MoveToLine(3);
		assertEquals("600901", rows.GetItemValueFromKey("140"));
		assertEquals("1000", rows.GetItemValueFromKey("200"));
		App.tdxSendData("jy", "cx_3216", "{}", szOpt, sendListener);
		idle();
		assertEquals("-1", answer[2]);
		assertTrue(answer[3].contains("不支持的功能:cx_3216"));
	}

	@Test
	public void badSendDataAnswersMinus10000()
	{
		// A missing SendSession and an unknown session name both answer -10000; the second answer
		// also names the rejected value.
		App.tdxSendData("bad", "CWServ.tdxi_zxxwsy", "{}", "{}", sendListener);
		idle();
		assertEquals("-10000", answer[2]);
		App.tdxSendData("bad", "CWServ.tdxi_zxxwsy", "{}", "{SendSession:XXSession}", sendListener);
		idle();
		assertEquals("-10000", answer[2]);
		assertEquals("SendSession(XXSession)参数类型不支持", answer[3]);
	}

	@Test
	public void sdkListenerPassesCallsToAppAndParksTheListedOnes()
	{
		// A Cordova web view and TdxSDKPlugin are wired by hand so CustomTdxWebCallListener has a
		// plugin. The call must reach the app, which opens Me, and leave the web view marked as
		// calling.
		CustomCordovaWebViewImpl cwv = new CustomCordovaWebViewImpl(new SystemWebViewEngine(new SystemWebView(activity)));
		TdxSDKPlugin plugin = new TdxSDKPlugin();
		plugin.privateInitialize("TdxSDKPlugin", null, cwv, new CordovaPreferences());
		TdxCallback.tdxFuncCall("web", "tdxOpenNativeModule", "{\"OpenID\":\"Me\"}", new CustomTdxWebCallListener(plugin, null));
		idle();
		assertTrue(cwv.isCalling());
		assertEquals("Me", cur().GetBaseItemInfo().mstrID);
		// TdxCallback.tdxSendData takes the same HQSession path as App.tdxSendData and answers the
		// plain sendListener.
		TdxCallback.tdxSendData("web", "CWServ.SecuInfo", "{\"CallName\":\"mzx_yw\",\"Params\":[\"103\",\"\",\"1\",\"10\"]}", "{SendSession:HQSession}", sendListener);
		idle();
		assertTrue(answer[3].contains("沪指高开"));
	}
}
