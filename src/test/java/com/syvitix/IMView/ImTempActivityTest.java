/*
 * Covers a notification tapped while the IM is not running. ImTempActivity, started with "Id" and
 * "MsgType" extras, finishes itself at once and starts TdxAndroidActivity with the id passed as
 * "TQID". Once that activity is set up and the main looper has run for a second, the chat room for
 * that id is the current view.
 */
package com.syvitix.IMView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvitix.Android.TdxAndroidActivity;
import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.tdxImDataManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A notification tapped while the app (and so its IM) is not running.
 */
@RunWith(RobolectricTestRunner.class)
public class ImTempActivityTest
{
	@Test
	public void startsTheAppWhichOpensTheChatOnceTheImIsUp()
	{
		// Precondition: there is no IM root view yet, so the IM is not up.
		assertNull(tdxImDataManager.GetIMRootView());
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), ImTempActivity.class).putExtra("Id", "kf1002").putExtra("MsgType", "tqid");
		ImTempActivity temp = Robolectric.buildActivity(ImTempActivity.class, tap).setup().get();
		// The temporary activity finishes during setup, and its only visible effect is the started
		// intent.
		assertTrue(temp.isFinishing());
		Intent start = shadowOf(temp).getNextStartedActivity();
		assertEquals(TdxAndroidActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("kf1002", start.getStringExtra("TQID"));
		TdxAndroidActivity activity = Robolectric.buildActivity(TdxAndroidActivity.class, start).setup().get();
		// One second of looper time lets the IM start and open the chat, which is then read from
		// the view manager's mCurView.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		IMChatRoomView chat = (IMChatRoomView) ((App) activity.getApplication()).GetViewManage().mCurView;
		assertEquals("kf1002", chat.GetCurChatRoomViewTqid());
		assertEquals("客服小李", chat.getOtherUser().mUserName);
	}
}
