/*
 * Points the push service at a data folder that does not exist, so opening the message centre
 * still shows the centre but reports the failed column request in a dialog.
 */
package com.syvitix.tdxMsgZx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.syvitix.AppTestBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The push service has no data to answer from. */
public class MsgZxNoServiceDataTest extends AppTestBase
{
	@BeforeClass
	public static void noData()
	{
		// Set before any test of this class runs and cleared after the last one, so other classes
		// keep their data.
		System.setProperty("tdx.stubs.data", "target/no-stubs-data");
	}

	@AfterClass
	public static void data()
	{
		System.clearProperty("tdx.stubs.data");
	}

	@Test
	public void failedColumnRequestIsReported()
	{
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"XXZX\",\"OpenParam\":\"{}\"}");
		assertTrue(cur() instanceof MsgZxContentScrollView);
		assertEquals("数据读取失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
