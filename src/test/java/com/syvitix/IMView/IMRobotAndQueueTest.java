/*
 * Drives the customer-service chat opened through module id "ZNKF" in Robolectric: the robot's
 * greeting and answers, tapped related questions, the block on a second question before the answer
 * comes, pushed related questions, queueing for an agent, leaving the queue, and the advisor queue
 * that first needs the one-account login. Each test acts through the ImTestBase helpers and checks
 * the chat with bubbles(), whose entries read "type:direction:content". Queue progress is followed
 * by advancing the main looper clock with idleFor and reading the latest alert dialog with
 * dialogText().
 */
package com.syvitix.IMView;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.syvitix.AndroidCore.tdxImDataManager;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.yht.UIYhtLoginViewEx;
import com.syvitix.yht.UIYhtLoginViewExTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class IMRobotAndQueueTest extends ImTestBase
{
	/**
	 * First bubble of a freshly opened robot room, in bubbles() form. Robot answers join their
	 * parts with "|" and their related questions with "*", as the expected answer in the first
	 * test shows.
	 */
	private static final String GREETING = "ROBOT:RECV:您好，我是小招机器人，很高兴为您服务|||";

	/** Taps the robot's title and the entry of its menu. */
	private void titleMenu(String szEntry)
	{
		// Tapping the title text in the top bar opens a popup menu. The next line searches the
		// latest popup window, so it has to run right after this tap.
		findText(app.GetViewManage().GetTopBar().GetShowView(), "智能客服").performClick();
		findText(org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), szEntry).performClick();
		// Lets the work posted by the menu tap run before the caller checks dialogs or the current
		// view.
		idle();
	}

	@Test
	public void robotGreetsAnswersAndTakesATappedQuickQuestion()
	{
		openItem("ZNKF");
		assertEquals("robot", chat().GetCurChatRoomViewTqid());
		// Right after opening, the room holds only the greeting.
		assertEquals("[" + GREETING + "]", bubbles().toString());
		send("怎么开户");
		assertEquals("[" + GREETING + ", TEXT:SEND:怎么开户, ROBOT:RECV:您可以在首页点击“开户”，准备好本人身份证和银行卡，按提示完成视频见证即可。"
				+ "|您可能还想了解：|2. 开户需要什么材料*3. 交易时间是什么时候*|如未解决您的问题，可以输入“人工”转接人工客服。]", bubbles().toString());
		// Tapping a numbered related question sends its text without the "3. " prefix. Index 3
		// follows the greeting, the first question and its answer.
		findText(cur().GetShowView(), "3. 交易时间是什么时候").performClick();
		idle();
		assertEquals("TEXT:SEND:交易时间是什么时候", bubbles().get(3));
		assertTrue(last(bubbles()).startsWith("ROBOT:RECV:A股交易时间为交易日9:30-11:30、13:00-15:00。|您可能还想了解：|4. 如何修改交易密码*6. 佣金怎么收取*|"));
	}

	@Test
	public void secondQuestionWaitsForTheRobotsAnswerAndPushedRelatedQuestionsAreShown()
	{
		openItem("ZNKF");
		((TextView) view("etInput")).setText("怎么开户");
		// The second send comes before any idle(), so the robot's first answer is still pending
		// when it is tapped.
		view("btnSend").performClick();
		((TextView) view("etInput")).setText("几点开盘");
		view("btnSend").performClick();
		// The blocked question is not sent and stays in the input box.
		assertEquals("小i上次还未回答,避免连续多次发送", ShadowToast.getTextOfLatestToast());
		assertEquals("几点开盘", ((TextView) view("etInput")).getText().toString());
		idle();
		// Greeting, the one question that was sent and its answer: three bubbles, with no trace of
		// the blocked one.
		assertEquals(3, bubbles().size());

		// Push content whose "xgw" array lists related questions; the assertion below shows their
		// "ques" texts joined into one received text bubble.
		String szCont = "{\"content\":\"您好\",\"start\":\"\",\"end\":\"\",\"type\":\"1\",\"xgw\":[{\"id\":\"1\",\"ques\":\"如何开户\"},{\"id\":\"3\",\"ques\":\"交易时间是什么时候\"}]}";
		// The push result has code 5909, four column ids and one row: sender "robot", the current
		// time in seconds, "2" and the JSON content.
		chat().OnNotifyPushMsgRec(new JIXCommon(JIXCommon.Result(0, "", 5909, new String[] { "5080", "5120", "5119", "5105" },
				Arrays.asList(new String[][] { { "robot", "" + System.currentTimeMillis() / 1000, "2", szCont } }))), 0);
		assertEquals("TEXT:RECV:如何开户交易时间是什么时候", last(bubbles()));
	}

	@Test
	public void robotLinkQueuesForAnAgentWhoOpensTheChatWhenItIsTheTurn()
	{
		openItem("ZNKF");
		send("转人工");
		TextView answer = findText(cur().GetShowView(), "请点击人工客服排队，坐席将尽快为您服务。");
		Spanned text = (Spanned) answer.getText();
		// Fires the first ClickableSpan of the answer text directly, which starts the agent queue.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(answer);
		idle();
		// Queue dialog on entry: two people ahead.
		assertEquals("103号,正在排队...|您的前面还有2在等待", dialogText());
		// Clock times are cumulative: one ahead after 6 s, the "about to be served" message after
		// 13 s, and the agent chat kf1001 after 16 s.
		idleFor(6);
		assertEquals("103号,正在排队...|您的前面还有1在等待", dialogText());
		idleFor(7);
		assertEquals("103号,正在排队...|坐席即将为您服务,请稍后...", dialogText());
		idleFor(3);
		assertEquals("kf1001", chat().GetCurChatRoomViewTqid());
		assertEquals("即将为您服务,请耐心等待!", ShadowToast.getTextOfLatestToast());
		// The queue dialog is closed once the agent chat opens, and the new room holds only the
		// agent's greeting.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("[TEXT:RECV:您好，我是客服小王，请问有什么可以帮您？]", bubbles().toString());
	}

	@Test
	public void leavingTheQueueAsksFirstAndEndsThePolling()
	{
		IMChatRoomView robot = openItem("ZNKF");
		titleMenu("在线客服");
		AlertDialog queue = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("103号,正在排队...|您的前面还有2在等待", dialogText());
		// Back is sent as a down and up pair; the queue dialog answers with a confirmation instead
		// of closing.
		queue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		queue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("提示|确认退出访问坐席?", dialogText());
		// Confirming shows the left-queue notice and closes the queue dialog.
		tapDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("温馨提示:|主动断开(离开排队)坐席或投顾成功", dialogText());
		assertFalse(queue.isShowing());
		// Twenty more seconds show that polling stopped: the robot room stays current and the
		// latest dialog is still the notice.
		idleFor(20);
		assertSame(robot, cur());
		assertEquals("温馨提示:|主动断开(离开排队)坐席或投顾成功", dialogText());
		// The IM store's count for empty keys stays 0.
		assertEquals(0, tdxImDataManager.GetIMDBManager().QueryCount("", ""));
	}

	@Test
	public void advisorQueueAsksForTheOneAccountLoginFirst()
	{
		openItem("ZNKF");
		// The first confirmation is followed by a prompt to log in to the one-account; confirming
		// that opens the login view.
		titleMenu("我的投顾");
		tapDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("提示|投顾业务需要登录一户通,尚未登陆一户通,是否需要前往登陆?", dialogText());
		tapDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(cur() instanceof UIYhtLoginViewEx);
		UIYhtLoginViewExTest.yhtLogin(cur().GetShowView(), "13800000001", "123456");
		idle();
		// After logging in, the same menu path and confirmation lead straight to the advisor chat
		// tg2001.
		openItem("ZNKF");
		titleMenu("我的投顾");
		tapDialog(AlertDialog.BUTTON_POSITIVE);
		idle();
		assertEquals("tg2001", chat().GetCurChatRoomViewTqid());
		assertEquals("投顾张老师", chat().getOtherUser().mUserName);
	}
}
