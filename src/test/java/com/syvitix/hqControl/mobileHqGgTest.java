/*
 * Checks that mobileHqGg creates a native control, of class CMobilePzxx and type 16658 by default
 * or of the class it is given. It also checks that the force-auto-refresh flag is passed to that
 * control as a message parameter.
 */
package com.syvitix.hqControl;

import static org.junit.Assert.assertEquals;

import com.syvitix.AppTestBase;
import com.syvitix.tdxJniBridge.JIXNativeCtrl;

import org.junit.Test;

public class mobileHqGgTest extends AppTestBase
{
	@Test
	public void forceAutoRefreshFlagReachesTheNativeControl()
	{
		mobileHqGg ctrl = new mobileHqGg(activity);
		ctrl.SetForceAutoRefreshFlag(5);
		JIXNativeCtrl nativeCtrl = JIXNativeCtrl.GetCtrl(JIXNativeCtrl.GetCtrlNum());
		assertEquals("CMobilePzxx", nativeCtrl.mszClass);
		assertEquals(16658, nativeCtrl.mType);
		// The flag 5 arrives as "1", and 0 arrives as "0".
		assertEquals("1", nativeCtrl.mState.get(mobileHqGg.JAMSG_SETFORCAUTOREFRESH).getParamByNo(0));
		ctrl.SetForceAutoRefreshFlag(0);
		assertEquals("0", nativeCtrl.mState.get(mobileHqGg.JAMSG_SETFORCAUTOREFRESH).getParamByNo(0));
		new mobileHqGg(activity, "CMobileFst").SetForceAutoRefreshFlag(-1);
		assertEquals("CMobileFst", JIXNativeCtrl.GetCtrl(JIXNativeCtrl.GetCtrlNum()).mszClass);
	}
}
