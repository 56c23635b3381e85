/*
 * Checks the messaging side after ImTestBase's yhtLogin. Before login the root view exists with no
 * groups; after it, the test checks the groups and users the login loads and the database table
 * and folders it creates. A second test checks that the greeting, arriving for a chat that is not
 * open, is stored, notified and rung.
 */
package com.syvitix.IMRootView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;

import com.syvitix.AndroidCore.tdxImDataManager;
import com.syvitix.IMDB.tdxImGroup;
import com.syvitix.IMView.IMBaseView;
import com.syvitix.IMView.ImTestBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class IMRootViewTest extends ImTestBase
{
	@Test
	public void loginLoadsAdvisorsAndAgentsAndMakesTheUsersStore()
	{
		IMRootView root = tdxImDataManager.GetIMRootView();
		assertNotNull(root);
		assertEquals(0, tdxImDataManager.GetIMDataManage().GetImGroupNum());
		yhtLogin("13800000001", "123456");
		List<String> groups = new ArrayList<String>();
		for (tdxImGroup group : tdxImDataManager.GetIMDataManage().GetImGroupList())
		{
			// Each group is rendered as name:mIsTougu:size, so the whole list is checked by one
			// string compare.
			groups.add(group.mGroupName + ":" + group.mIsTougu + ":" + group.GetGroupSize());
		}
		assertEquals("[我的投顾:1:1, 在线客服:2:4]", groups.toString());
		assertEquals("投顾张老师", tdxImDataManager.GetIMDataManage().GetImUserByTqId("tg2001").mUserName);
		assertNull(tdxImDataManager.GetIMDataManage().GetImUserByTqId("tg2002"));
		assertEquals(4, root.GetZxkfAllImUserNum());
		assertEquals(1, root.GetTouguAllImUserNum());
		assertTrue(tdxImDataManager.GetIMDBManager().tabIsExist("TDX100001"));
		assertTrue(new File(app.GetNewImFile() + "imimage/TDX100001/image").isDirectory());
		assertTrue(new File(tdxImDataManager.GetIMDataManage().GetCurReceiveUserPath()).isDirectory());
	}

	@Test
	public void messageToAClosedChatIsStoredNotifiedAndRung() throws Exception
	{
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every MediaPlayer the app creates reports a 150 ms clip with no preparation delay, and
		// its shadow is collected. This lets the ring play to completion while the looper idles.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(150, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Setting RINGING to 1 in the IM preferences before login makes the incoming greeting play
		// a sound.
		app.getSharedPreferences(IMBaseView.IM_PREFS, Context.MODE_PRIVATE).edit().putInt("RINGING", 1).commit();
		yhtLogin("13800000001", "123456");
		assertEquals("[1:张先生您好，我是您的专属投顾张老师，有投资方面的问题可以随时问我。]", stored("TDX100001", "tg2001").toString());
		// QueryCount with empty filters counts the greeting; it drops to zero once the chat is
		// opened, as IMChatRoomViewTest checks.
		assertEquals(1, tdxImDataManager.GetIMDBManager().QueryCount("", ""));
		Notification n = notification("tg2001");
		assertEquals("投顾张老师", shadowOf(n).getContentTitle());
		assertEquals("[tg2001]", tdxImDataManager.GetNotifyTqId().toString());
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, players.get(0).getState());
		// The sound must be the system.wav asset, compared as a Robolectric DataSource.
		assertEquals(DataSource.toDataSource(app.getAssets().openFd("system.wav")), players.get(0).getDataSource());
	}
}
