/*
 * Tests the trade module interface: login from the trade tab, from a menu item, through the
 * tdxLoginTrade call and from a web page, silent simulated login, account queries and actions
 * through App, the account drop list in the top bar, web trade functions, the idle lock and the
 * handling of a failed session. Bridge calls go through funcCall and leave their reply in answer,
 * where index 1 is the function name and index 3 the JSON result. The trade frame is a ViewPager
 * whose page follows the logged-in type, 0 for ordinary and 1 for credit, and timeouts are driven
 * by advancing the looper clock with wait().
 */
package com.syvitix.JyModule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvitix.AppTestBase;
import com.syvitix.Control.tdxWebView;
import com.syvitix.DialogViewV2.V2JyLoginDialog;
import com.syvitix.DialogViewV2.V2LockJyDialog;
import com.syvitix.View.UITdxFrameSecView;
import com.syvitix.View.UITdxWebView;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class tdxJyModuleInterfaceTest extends AppTestBase
{
	/**
	 * Ordinary account (password 123456), credit account (654321), and a second ordinary account
	 * (222222) whose session drops about 300 s after login in the last two tests.
	 */
	private static final String PT = "880012345678", XY = "990012345678", LI = "880087654321";

	private TextView dropTitle()
	{
		for (TextView view : find(app.GetViewManage().GetTopBar().GetShowView(), TextView.class))
		{
			// The first visible top-bar text that is not the back button counts as the drop title.
			if (view.getVisibility() == View.VISIBLE && !view.getText().toString().equals("返回"))
			{
				return view;
			}
		}
		return null;
	}

	private int page()
	{
		// Only valid while the trade frame is the current view; otherwise the cast throws.
		return ((ViewPager) ((UITdxFrameSecView) cur()).GetShowView()).getCurrentItem();
	}

	private boolean shows(String szText)
	{
		return texts(cur().GetShowView()).contains(szText);
	}

	/**
	 * An int argument selects this static overload, not Object.wait(long).
	 */
	private static void wait(int nSeconds)
	{
		ShadowLooper.idleMainLooper(nSeconds, TimeUnit.SECONDS);
	}

	@Test
	public void tradeItemAsksLoginShowsTheServersMessageThenOpensTheFrame()
	{
		tapBottomBar("交易");
		assertTrue(shows("普通交易登录"));
		loginTrade(PT, "000000");
		// A wrong password keeps the login view open with the server's message and the attempts
		// left.
		assertTrue(shows("交易密码错误,还可尝试4次"));
		loginTrade(PT, "123456");
		assertEquals(0, page());
		// The title shows the masked ids joined by CR LF to the account type.
		assertEquals("1234****(8800****5678)\r\n普通交易账号", dropTitle().getText().toString());
	}

	@Test
	public void menuItemLoginOpensTheItemAndTheFrameOpensOnTheLoggedInType()
	{
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"JY.XYCC\",\"OpenParam\":\"{}\"}");
		assertTrue(shows("信用交易登录"));
		loginTrade(XY, "654321");
		// Logging in from a menu item opens that item, here the credit holdings page.
		assertTrue(((UITdxWebView) cur()).GetUrl().endsWith("jyhtml/works/credit/ggcc.html"));
		tapBottomBar("交易");
		// The frame opens on page 1 because the logged-in type is credit.
		assertEquals(1, page());
		assertEquals("1234****(9900****5678)\r\n信用交易账号", dropTitle().getText().toString());
	}

	@Test
	public void sdkAndPageLoginsGetTheirAnswers()
	{
		funcCall("tdxLoginTrade", "{\"HostType\":4}");
		assertTrue(shows("期权交易登录"));
		loginTrade("770012345678", "111111");
		assertEquals("tdxLoginTrade", answer[1]);
		// The reply row carries the session id, the host type and the type name.
		assertTrue(answer[3].contains("\"770012345678_0_0_4\",\"4\",\"期权交易\""));
		tapBottomBar("自选");
		tdxWebView web = (tdxWebView) cur().GetShowView();
		// A page login names the callback "onLogin" and the tag "page1". The reply arrives as a
		// javascript: URL that calls onLogin with the tag, the function name and code 0.
		web.TdxWebCall("tdxLoginTrade", "{\"HostType\":0}", "onLogin", "page1");
		idle();
		loginTrade(PT, "123456");
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:onLogin('page1','tdxLoginTrade',0,[[0,\"\",1,"));
	}

	@Test
	public void simulatedTradingLogsInSilentlyOnce()
	{
		String szParam = "{\"HostType\":99,\"yhxxdlfs\":99,\"yhxxdlzh\":\"MN100001\"}";
		// HostType 99 logs in without a login view and replies at once.
		funcCall("tdxLoginTrade", szParam);
		assertEquals("[[0,\"登录成功\",0,\"\",0,\"\"],[],[]]", answer[3]);
		funcCall("tdxLoginTrade", szParam);
		// Repeating the call for the same account is answered with "Already login".
		assertTrue(answer[3].contains("Already login"));
		// An unknown simulated account returns code -1.
		funcCall("tdxLoginTrade", "{\"HostType\":99,\"yhxxdlfs\":99,\"yhxxdlzh\":\"MN9\"}");
		assertEquals("[[-1,\"账号不存在\",0,\"\",0,\"\"],[],[]]", answer[3]);
	}

	@Test
	public void queriesAndActionsThroughApp() throws Exception
	{
		funcCall("tdxLoginTrade", "{\"HostType\":0}");
		loginTrade(PT, "123456");
		funcCall("tdxLoginTrade", "{\"HostType\":1}");
		loginTrade(XY, "654321");
		// Both sessions are listed, and the credit one, logged in last, is current with CurFlag 1.
		funcCall("tdxEnumTradeAcc", "{}");
		JSONArray acc = new JSONArray(answer[3]);
		assertEquals(2, acc.length());
		assertEquals(1, acc.getJSONObject(1).getInt("HostType"));
		assertEquals("12345678", acc.getJSONObject(1).getString("KHH"));
		assertEquals(1, acc.getJSONObject(1).getInt("CurFlag"));
		assertEquals("1", app.QueryModuleInfo("query_curjytype", ""));
		// "0" makes the ordinary account current, whose session id ends in _0.
		app.SetModuleActions("set_curjyzhinfo", "0", null);
		assertEquals(PT + "_0_0_0", app.QueryModuleInfo("query_curjysession", ""));
		// An unknown key returns "#NoProcess#".
		assertEquals("#NoProcess#", app.QueryModuleInfo("query_nosuchkey", ""));
		// Quitting the credit session leaves the ordinary one logged in.
		app.SetModuleActions("QuitTradeSession", XY + "_0_0_1", null);
		assertFalse(app.IsJyLogin(1));
		assertTrue(app.IsJyLogin(0));
		// tdxQuitTrade logs out the rest, so IsJyLogin(-1) is false too.
		funcCall("tdxQuitTrade", "{}");
		assertFalse(app.IsJyLogin(-1));
	}

	@Test
	public void dropListSwitchesAccountsAddsOneAndQuitResetsTheTitle()
	{
		tapBottomBar("交易");
		loginTrade(PT, "123456");
		dropTitle().performClick();
		ListView list = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class).get(0);
		// Four account rows, not counting footers; row 2 is credit and not logged in.
		assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("[信用交易, 未登录]", texts(list.getAdapter().getView(2, null, list)).toString());
		// Row 1 is a second ordinary account, and choosing it retitles the frame with its id
		// ending in 5679.
		list.performItemClick(null, 1, 0);
		idle();
		assertEquals("1234****(8800****5679)\r\n普通交易账号", dropTitle().getText().toString());
		dropTitle().performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		list = find(popup.getContentView(), ListView.class).get(0);
		// Choosing credit while it is not logged in moves to page 1 and titles it with just the
		// type name.
		list.performItemClick(null, 2, 0);
		idle();
		assertEquals(1, page());
		assertEquals("信用交易", dropTitle().getText().toString());
		dropTitle().performClick();
		popup = shadowOf(app).getLatestPopupWindow();
		// The popup view with id 10 opens the credit login view.
		popup.getContentView().findViewById(10).performClick();
		idle();
		assertTrue(shows("信用交易登录"));
		loginTrade(XY, "654321");
		assertEquals(1, page());
		assertEquals("1234****(9900****5678)\r\n信用交易账号", dropTitle().getText().toString());
		// QuitTrade drops the session, and the title goes back to the bare type name.
		app.SetModuleActions("QuitTrade", "", null);
		assertEquals("信用交易", dropTitle().getText().toString());
	}

	@Test
	public void webTradeFunctions()
	{
		funcCall("tdxOpenJyFunc", "{\"OpenID\":\"tdxJycc\",\"OpenParam\":\"{HostType:1}\"}");
		loginTrade(XY, "654321");
		// The first call only brought up the login view; once logged in, the same call opens the
		// holdings page.
		funcCall("tdxOpenJyFunc", "{\"OpenID\":\"tdxJycc\",\"OpenParam\":\"{HostType:1}\"}");
		assertTrue(((UITdxWebView) cur()).GetUrl().endsWith("jyhtml/works/stock/ggcc.html"));
		funcCall("tdxGetRegTel", "{}");
		assertTrue(answer[3].endsWith("[\"13900000001\"]]"));
		// With only credit logged in, the call replies at once with a "passwordstr" field.
		funcCall("tdxOpenPwdDialog", "{}");
		assertTrue(answer[3].contains("passwordstr"));
		funcCall("tdxLoginTrade", "{\"HostType\":0}");
		loginTrade(PT, "123456");
		// Clearing answer shows that, once the ordinary account is logged in, the call opens a
		// dialog and replies only after OK.
		answer = null;
		funcCall("tdxOpenPwdDialog", "{}");
		assertNull(answer);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("123456");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(answer[3].contains("[\"password\"]"));
		// The typed password must not be stored in the "ZSHKJYMM" preferences.
		assertFalse(app.getSharedPreferences("ZSHKJYMM", Context.MODE_PRIVATE).getAll().containsValue("123456"));
	}

	@Test
	public void tradeLocksAfterTheIdleTimeAndThePasswordUnlocksIt()
	{
		tapBottomBar("交易");
		loginTrade(PT, "123456");
		// The flush at 300 s restarts the idle timer. The session is unlocked 400 s later and
		// locked 700 s later, so the limit lies in (400, 700] seconds after the flush.
		wait(300);
		funcCall("tdxFlushJYLockTime", "{}");
		wait(400);
		funcCall("tdxIsTradeLocked", "{}");
		assertTrue(answer[3].startsWith("[[0,\"0\""));
		wait(300);
		funcCall("tdxIsTradeLocked", "{}");
		assertTrue(answer[3].startsWith("[[0,\"1\""));
		funcCall("tdxOpenJyFunc", "{\"OpenID\":\"tdxJycc\",\"OpenParam\":\"{HostType:0}\"}");
		assertTrue(cur() instanceof V2LockJyDialog);
		// Cancelling and returning to the trade tab shows the lock view again.
		click("取消");
		tapBottomBar("首页");
		tapBottomBar("交易");
		assertTrue(cur() instanceof V2LockJyDialog);
		find(cur().GetShowView(), EditText.class).get(0).setText("111111");
		click("解锁");
		// A wrong password leaves the lock view up with an error.
		assertTrue(shows("交易密码错误"));
		find(cur().GetShowView(), EditText.class).get(0).setText("123456");
		click("解锁");
		assertFalse(app.GetTdxProcessJy().IsTradeLock());
		tapBottomBar("交易");
		assertTrue(cur() instanceof UITdxFrameSecView);
	}

	@Test
	public void failedCurrentSessionAsksToLogInAgainAndANoticeIsShown()
	{
		tapBottomBar("交易");
		loginTrade(LI, "222222");
		// After 20 s the session reports the password's age as a toast, and the session is still
		// logged in.
		wait(20);
		assertEquals("您的交易密码已使用180天,请尽快修改", ShadowToast.getTextOfLatestToast());
		assertTrue(app.IsJyLogin(0));
		// At 300 s the session fails. Because it was current, the login view appears with the
		// account filled in.
		wait(280);
		assertFalse(app.IsJyLogin(0));
		assertTrue(cur() instanceof V2JyLoginDialog);
		assertEquals(LI, find(cur().GetShowView(), EditText.class).get(0).getText().toString());
		loginTrade(LI, "222222");
		assertTrue(app.IsJyLogin(0));
	}

	@Test
	public void failedSessionThatIsNotCurrentIsOnlyQuit()
	{
		tapBottomBar("交易");
		loginTrade(LI, "222222");
		funcCall("tdxLoginTrade", "{\"HostType\":1}");
		loginTrade(XY, "654321");
		// Here the failed session is not current, since credit was logged in later, so it is only
		// quit and the frame stays on page 1.
		wait(300);
		assertFalse(app.IsJyLogin(0));
		assertTrue(app.IsJyLogin(1));
		assertEquals(1, page());
	}
}
