/*
 * Logs in to the push service's account through UIYhtLoginViewEx, first with a wrong password and
 * then a right one. It checks the id and account answers that funcCall returns before and after
 * the login, and that an item with a login pre-condition opens the login first and its own page
 * once logged in. yhtLogin is also used by other test classes.
 */
package com.syvitix.yht;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.syvitix.AppTestBase;
import com.syvitix.View.UITdxWebView;
import com.syvitix.tdxMsgZx.MsgZxContentScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UIYhtLoginViewExTest extends AppTestBase
{
	/** Fills the login form inside view and taps 登录. */
	public static void yhtLogin(View view, String szZh, String szPwd)
	{
		// EditTexts and Buttons are taken in layout order: the first two are the account and
		// password fields, and the third is the login button.
		java.util.List<View> found = new java.util.ArrayList<View>();
		collect(view, found);
		((EditText) found.get(0)).setText(szZh);
		((EditText) found.get(1)).setText(szPwd);
		found.get(2).performClick();
		idle();
	}

	private static void collect(View view, java.util.List<View> found)
	{
		if (view instanceof EditText || view instanceof Button)
		{
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			collect(((ViewGroup) view).getChildAt(i), found);
		}
	}

	@Test
	public void loginIsCheckedByThePushServiceAndAnsweredToPages()
	{
		Object home = cur();
		funcCall("tdxGetPulTdxID", "{}");
		// The third field of the status row is 0 before the login and 1 after it, when the TDXID
		// row also carries the account's id.
		assertEquals("[[0,\"\",0,\"\",0,\"\"],[\"TDXID\"],[]]", answer[3]);
		funcCall("tdxYhtLogin", "{}");
		assertTrue(cur() instanceof UIYhtLoginViewEx);
		yhtLogin(cur().GetShowView(), "13800000001", "000000");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login leaves the service logged out and the login view open.
		assertFalse(app.GetMsgServiceManager().IsLoginOk());
		yhtLogin(cur().GetShowView(), "13800000001", "123456");
		assertEquals("一户通登录成功", ShadowToast.getTextOfLatestToast());
		// A successful login closes the login view and returns to the view open before it.
		assertSame(home, cur());
		funcCall("tdxGetPulTdxID", "{}");
		assertEquals("[[0,\"\",1,\"\",0,\"\"],[\"TDXID\"],[],[\"TDX100001\"]]", answer[3]);
		funcCall("tdxGetYhtZhInfo", "{}");
		assertEquals("[[0,\"\",1,\"\",0,\"\"],[\"TDXID\",\"YHTZH\",\"NAME\",\"MOBILE\"],[],[\"TDX100001\",\"13800000001\",\"张三\",\"138****0001\"]]", answer[3]);
	}

	@Test
	public void itemWithYhtPreIfOpensTheLoginWhileLoggedOut()
	{
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"GRZL\",\"OpenParam\":\"{}\"}");
		assertEquals("一户通未登录.", ShadowToast.getTextOfLatestToast());
		assertTrue(cur() instanceof UIYhtLoginViewEx);
		yhtLogin(cur().GetShowView(), "13800000002", "654321");
		// After the login, the same item passes its pre-condition and opens its web page.
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"GRZL\",\"OpenParam\":\"{}\"}");
		assertTrue(((UITdxWebView) cur()).GetUrl().endsWith("webApp/app/me/grzl.html"));
	}
}
