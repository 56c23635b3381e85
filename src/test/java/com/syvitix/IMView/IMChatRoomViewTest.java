/*
 * Drives one advisor's chat room after ImTestBase's yhtLogin. Before each test the chat is opened
 * by replaying the saved Intent of the greeting's notification. Tests send text, a face, a photo,
 * a file and voice, then check the bubbles shown, the rows stored in the user's table and the
 * delayed replies, which arrive only after idleFor. Further tests cover pulling older history, a
 * contact going offline, leaving with the back key, and opening a chat by group id or by path.
 * Uploads run on worker threads, so the photo test alternates settle with idleFor.
 */
package com.syvitix.IMView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxImDataManager;
import com.syvitix.imControl.ImListChatRoomView;
import com.syvitix.imdatabase.tdxImMsg;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class IMChatRoomViewTest extends ImTestBase
{
	/** Logs in as the advisor's client and opens the chat by tapping the notification of the advisor's message. */
	@Before
	public void openAdvisorChat()
	{
		yhtLogin("13800000001", "123456");
		// The notification's PendingIntent yields its saved Intent, which builds ImTempActivity
		// the same way tapping the notification would.
		Intent intent = shadowOf(notification("tg2001").contentIntent).getSavedIntent();
		Robolectric.buildActivity(ImTempActivity.class, intent).setup();
		idle();
	}

	@Test
	public void notificationOpensTheChatWhereTextIsSentStoredAndAnswered()
	{
		assertEquals("tg2001", chat().GetCurChatRoomViewTqid());
		assertEquals("[TEXT:RECV:张先生您好，我是您的专属投顾张老师，有投资方面的问题可以随时问我。]", bubbles().toString());
		assertEquals(0, tdxImDataManager.GetIMDBManager().QueryCount("", ""));
		assertTrue(tdxImDataManager.GetNotifyTqId().isEmpty());
		// Clearing all notifications here lets the final assertNull show that a reply arriving in
		// an open chat posts no new notification.
		nm().cancelAll();
		send("交易时间几点开始");
		assertEquals("TEXT:SEND:交易时间几点开始", last(bubbles()));
		assertTrue(stored("TDX100001", "tg2001").contains("0:交易时间几点开始"));
		// The advisor's answer is delayed; idleFor(1) lets it arrive.
		idleFor(1);
		String szAnswer = "关于“交易时间是什么时候”：A股交易时间为交易日9:30-11:30、13:00-15:00。";
		assertEquals("TEXT:RECV:" + szAnswer, last(bubbles()));
		assertTrue(stored("TDX100001", "tg2001").contains("1:" + szAnswer));
		assertNull(notification("tg2001"));
	}

	@Test
	public void faceAndCameraPictureAreSentAndAcknowledged()
	{
		view("btnFace").performClick();
		idle();
		GridView faces = (GridView) ((android.view.ViewGroup) view("vpFace")).getChildAt(0);
		faces.performItemClick(null, 0, 0);
		assertEquals("[微笑]", ((TextView) view("etInput")).getText().toString());
		view("btnSend").performClick();
		// A face is sent as an XML message whose text part is a single space and whose image
		// element refers to face 0.
		assertTrue(stored("TDX100001", "tg2001").contains("0:<msg><text><![CDATA[ ]]></text><image TYPE=\"0\" NAME=\"0\" POS=\"0\"/></msg>"));
		idleFor(1);
		assertEquals("TEXT:RECV:收到您发来的1个表情，请问还有什么可以帮您？", last(bubbles()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		view("btnAdd").performClick();
		view("btnCamera").performClick();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		// The capture result carries an 8 by 8 bitmap in the data extra. The new bubble holds the
		// saved file's path, and the stored row names that file with TYPE 1.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		String szPath = last(bubbles()).substring("IMAGE:SEND:".length());
		String szName = new File(szPath).getName();
		assertTrue(stored("TDX100001", "tg2001").toString().contains("<image  TYPE=\"1\"  NAME=\"" + szName + "\""));
		assertTrue(new File(tdxImDataManager.GetIMDataManage().GetCurImageUserPath(), szName).isFile());
		// 上传在工作线程上：等它完成，再让回复的延时到期
		for (int i = 0; i < 100 && !last(bubbles()).startsWith("TEXT:RECV:已收到您的图片"); i++)
		{
			settle(50);
			idleFor(1);
		}
		// The reply quotes the file name and the saved file's length in bytes.
		assertEquals("TEXT:RECV:已收到您的图片“" + szName + "”（" + new File(szPath).length() + "字节）。", last(bubbles()));
	}

	@Test
	public void chosenFileIsSentAndAnAgentsFileIsDownloaded() throws Exception
	{
		File file = new File(Environment.getExternalStorageDirectory(), "对账单.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "2024年5月对账单".getBytes("UTF-8"));
		view("btnAdd").performClick();
		view("btnFile").performClick();
		idle();
		ListView files = (ListView) cur().GetShowView();
		// The file list is the current view; the row whose adapter item equals the file name is
		// clicked.
		files.performItemClick(null, indexOf(files, "对账单.txt"), 0);
		idle();
		// The bubble and the stored row both hold name|size, with the size text built by the
		// chat's own GetFileSize.
		assertEquals("FILE:SEND:对账单.txt|" + chat().GetFileSize((double) file.length()), last(bubbles()));
		assertTrue(stored("TDX100001", "tg2001").contains("0:对账单.txt|" + chat().GetFileSize((double) file.length())));
		idleFor(1);
		assertEquals("TEXT:RECV:已收到您的文件“对账单.txt”（" + file.length() + "字节）。", last(bubbles()));

		send("需要准备哪些材料");
		idleFor(1);
		String szFile = last(bubbles());
		assertTrue(szFile, szFile.startsWith("FILE:RECV:开户指南.txt|"));
		File local = new File(tdxImDataManager.GetIMDataManage().GetCurReceiveUserPath(), "开户指南.txt");
		assertFalse(local.exists());
		// The agent's file is not on disk until the download button is tapped; after that it is in
		// the receive folder and the chat shows the downloaded label.
		findText(cur().GetShowView(), "下载").performClick();
		idle();
		assertTrue(new String(Files.readAllBytes(local.toPath()), "UTF-8").startsWith("开户指南"));
		assertTrue(shownTexts(cur().GetShowView()).contains("已下载"));
	}

	@Test
	public void holdToTalkSendsVoiceButRefusesATooShortClip()
	{
		view("ivyy").performClick();
		View talk = ((android.view.ViewGroup) view("nine_con")).getChildAt(0);
		assertEquals("按住说话", ((TextView) talk).getText().toString());
		int nBubbles = bubbles().size();
		// A touch released at once, and one released after a single idle, are both refused as too
		// short and add no bubble; only a hold across idleFor(2) sends an .amr clip.
		touch(talk, MotionEvent.ACTION_DOWN, false);
		touch(talk, MotionEvent.ACTION_UP, true);
		assertEquals("录音时间太短,", ShadowToast.getTextOfLatestToast());
		assertEquals(nBubbles, bubbles().size());
		idleFor(1);
		ShadowToast.reset();
		touch(talk, MotionEvent.ACTION_DOWN, false);
		idle();
		touch(talk, MotionEvent.ACTION_UP, true);
		assertEquals("录音时间太短,", ShadowToast.getTextOfLatestToast());
		assertEquals(nBubbles, bubbles().size());
		idleFor(1);
		touch(talk, MotionEvent.ACTION_DOWN, false);
		idleFor(2);
		touch(talk, MotionEvent.ACTION_UP, true);
		String szVoice = last(bubbles()).substring("SOUND:SEND:".length());
		assertTrue(szVoice.endsWith(".amr"));
		assertTrue(stored("TDX100001", "tg2001").contains("0:" + szVoice));
		assertTrue(new File(tdxImDataManager.GetIMDataManage().GetCurImageUserPath(), szVoice).isFile());
		idleFor(1);
		assertEquals("TEXT:RECV:已收到您的语音留言（0字节），稍后回复您。", last(bubbles()));
	}

	private static void touch(View view, int nAction, boolean bIdle)
	{
		// Dispatches a single-pointer event at (10,10), with down and event time both now,
		// straight to the view; bIdle then runs the looper so work posted on release is done
		// before the asserts.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, nAction, 10, 10, 0));
		if (bIdle)
		{
			idle();
		}
	}

	@Test
	public void pullShowsOlderHistory() throws Exception
	{
		// 消息时间精确到秒：让问候语早于后面的消息
		Thread.sleep(1100);
		// The greeting, six questions and six replies make 13 messages. Reopening shows the latest
		// 10, and the pull gesture loads the other 3, with the greeting first.
		for (int i = 1; i <= 6; i++)
		{
			send("问题" + i);
		}
		idleFor(1);
		// GoBack leaves the chat, and a new ImTempActivity with Id and MsgType tqid reopens it
		// from storage.
		app.GetViewManage().GoBack();
		Robolectric.buildActivity(ImTempActivity.class, new Intent().putExtra("Id", "tg2001").putExtra("MsgType", "tqid")).setup();
		idle();
		assertEquals(10, bubbles().size());
		ImListChatRoomView list = view("lvContent");
		long now = SystemClock.uptimeMillis();
		// A drag from y 10 to 400 in 100-pixel steps at x 100 is the pull that makes the list load
		// older history.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 100; y <= 400; y += 100)
		{
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 400, 0));
		idleFor(2);
		assertEquals(13, bubbles().size());
		assertEquals("TEXT:RECV:张先生您好，我是您的专属投顾张老师，有投资方面的问题可以随时问我。", bubbles().get(0));
	}

	@Test
	public void messageToAnAdvisorGoneOfflineFailsAndShowsTheFailure() throws Exception
	{
		send("好的，再见");
		idleFor(1);
		assertEquals("TEXT:RECV:感谢您的咨询，投顾张老师先下线了，再见！", last(bubbles()));
		// The goodbye reply sets the advisor's status to 0. A text sent then is not stored and
		// shows a failure bubble stamped with the send time, and so does a file.
		assertEquals(0, tdxImDataManager.GetIMDataManage().GetImUserByTqId("tg2001").GetIntStatus());
		send("还在吗");
		assertTrue(last(bubbles()).matches("TEXT:SEND:您\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d发送的图片失败"));
		assertFalse(stored("TDX100001", "tg2001").contains("0:还在吗"));
		File file = new File(Environment.getExternalStorageDirectory(), "对账单.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "2024年5月对账单".getBytes("UTF-8"));
		// SendFileChoose takes the path, a size text and the byte length, joined by bars.
		chat().SendFileChoose(file.getPath() + "|1KB|" + file.length());
		idle();
		assertTrue(last(bubbles()).matches("TEXT:SEND:您\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d发送的文件失败"));
		// After idleFor(60) the advisor's status is back to 1.
		idleFor(60);
		assertEquals(1, tdxImDataManager.GetIMDataManage().GetImUserByTqId("tg2001").GetIntStatus());
	}

	@Test
	public void backAsksBeforeLeavingTheChat() throws Exception
	{
		IMChatRoomView room = chat();
		// mThread is private, so it is read by reflection; it must stop within 3 seconds of
		// leaving the chat.
		java.lang.reflect.Field field = IMChatRoomView.class.getDeclaredField("mThread");
		field.setAccessible(true);
		Thread banner = (Thread) field.get(room);
		assertTrue(banner.isAlive());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertSame(room, cur());
		// Back does not leave at once: a dialog appears, shown here as title|message. Only the
		// positive button leaves the chat and clears its talk id.
		assertEquals("提示|是否需要离开一下?", dialogText());
		tapDialog(AlertDialog.BUTTON_POSITIVE);
		assertNotSame(room, cur());
		assertFalse(tdxImDataManager.GetIMRootView().IsEqualCurTalkId("tg2001"));
		banner.join(3000);
		assertFalse(banner.isAlive());
	}

	@Test
	public void chatOpensForAGroupIdAndForAPathToAnUnknownContact()
	{
		// A group message with 5 as its second field goes straight into the database; opening the
		// chat with qunid 5 shows only that message and the group-file label.
		tdxImDataManager.GetIMDBManager().add(new tdxImMsg("tg2001", "5", "2024-05-01 10:00:00", "1", 0, 4, "明天开会", 1, "0", 0));
		Bundle data = new Bundle();
		data.putInt("qunid", 5);
		app.GetViewManage().OpenView(0x70030000, UIViewManage.OPEN_PUSH, data);
		idle();
		assertEquals("群文件", ((TextView) view("btnFile_textview")).getText().toString());
		assertEquals("[TEXT:RECV:明天开会]", bubbles().toString());

		data = new Bundle();
		// Given a Path and a TQID that is not among the loaded users, the chat still opens on that
		// id.
		data.putString("Path", "/sdcard/对账单.txt");
		data.putString("TQID", "kf9999");
		app.GetViewManage().OpenView(0x70030000, UIViewManage.OPEN_PUSH, data);
		idle();
		assertEquals("kf9999", chat().GetCurChatRoomViewTqid());
	}

	private static int indexOf(ListView list, String szText)
	{
		// Linear search by adapter item equality; returns -1 when no item matches, and the caller
		// then clicks position -1.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			if (list.getAdapter().getItem(i).equals(szText))
			{
				return i;
			}
		}
		return -1;
	}

	private android.app.NotificationManager nm()
	{
		return (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}
}
