/*
 * Feeds item infos to tdxZdyListViewClickProcess and native-module commands through funcCall. It
 * checks the view each one opens, the login each pre-condition demands, the refusal of an
 * unregistered function, the cache clear after its confirm dialog, and the activities started for
 * online service and account opening.
 */
package com.syvitix.javaControlV2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.caldalor.tap.activity.TfCsCenterWebViewActivity;
import com.syvitix.AppTestBase;
import com.syvitix.DialogViewV2.V2JyLoginDialog;
import com.syvitix.FrameCfg.tdxItemInfo;
import com.syvitix.View.UITdxWebView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class tdxZdyListViewClickProcessTest extends AppTestBase
{
	private tdxItemInfo item(String szId, String szTemplate, String szRunTag, String szPreIf)
	{
		tdxItemInfo item = new tdxItemInfo();
		item.mstrID = szId;
		// The title equals the id, so the unregistered-function toast shows N1 twice.
		item.mstrTitle = szId;
		item.mstrTemplate = szTemplate;
		item.mstrRunTag = szRunTag;
		item.mstrPreIf = szPreIf;
		return item;
	}

	@Test
	public void itemOpensTheViewOfItsType()
	{
		tdxZdyListViewClickProcess process = new tdxZdyListViewClickProcess(activity);
		assertEquals(tdxZdyListViewClickProcess.RESULT_OK, process.onClickZdyListItem(app.GetTdxFrameV3().FindTdxItemInfoByKey("Trade.QQ")));
		idle();
		assertTrue(cur() instanceof UITdxWebView);
		assertTrue(((UITdxWebView) cur()).GetUrl().endsWith("webApp/app/jyhtml/works/qq/index.html"));
	}

	@Test
	public void preIfRedirectsInsteadOfOpening()
	{
		tdxZdyListViewClickProcess process = new tdxZdyListViewClickProcess(activity);
		// The pre-condition is checked before the template: the item returns RESULT_FAILED, and
		// the login it requires opens instead.
		assertEquals(tdxZdyListViewClickProcess.RESULT_FAILED, process.onClickZdyListItem(item("X", "", "x.html", "#IFYhtLogin#")));
		assertEquals("一户通未登录.", ShadowToast.getTextOfLatestToast());
		idle();
		assertTrue(cur() instanceof com.syvitix.yht.UIYhtLoginViewEx);
		assertEquals(tdxZdyListViewClickProcess.RESULT_FAILED, process.onClickZdyListItem(item("Y", "", "y.html", "#IFJyLogin#")));
		idle();
		assertTrue(cur() instanceof V2JyLoginDialog);
	}

	@Test
	public void unregisteredNativeFunctionIsRefused()
	{
		tdxZdyListViewClickProcess process = new tdxZdyListViewClickProcess(activity);
		assertEquals(-1, process.onClickZdyListItem(item("N1", "NativeFunc", "NoSuchFunc", "")));
		assertEquals("功能:N1(N1)未注册.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearCacheAfterConfirm() throws Exception
	{
		// Cache folder under external storage; the test fills it with a file so the clear has
		// something to remove.
		File tmp = new File(Environment.getExternalStorageDirectory() + "/Android/" + app.getPackageName() + "/tmp");
		tmp.mkdirs();
		new File(tmp, "a.dat").createNewFile();
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"QCHC\",\"OpenParam\":\"{}\"}");
		assertTrue(tmp.exists());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(tmp.exists());
		assertEquals("缓存内容已经清空！", ShadowToast.getTextOfLatestToast());
		// tmp is recreated as a plain file this time, and the second clear removes that too.
		tmp.createNewFile();
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"QCHC\",\"OpenParam\":\"{}\"}");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(tmp.exists());
	}

	@Test
	public void onlineServiceAndOpenAccountCommands()
	{
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"OEMZXKF\",\"OpenParam\":\"{}\"}");
		Intent zxkf = shadowOf(app).getNextStartedActivity();
		assertEquals(TfCsCenterWebViewActivity.class.getName(), zxkf.getComponent().getClassName());
		// The online-service command starts the web activity with its source passed in the
		// URLPARAM extra.
		assertEquals("from=zxkf", zxkf.getStringExtra("URLPARAM"));
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"ZSKH\",\"OpenParam\":\"{}\"}");
		// With no account-opening app installed, the command toasts and then starts an activity
		// for a web address.
		assertEquals("未安装开户应用", ShadowToast.getTextOfLatestToast());
		assertEquals("http://127.0.0.1:8090/web/kh/index.html", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
