/*
 * Helpers shared by the IM tests, built on AppTestBase. They open IM modules with the same
 * funcCall bridge calls the pages use, find views by resource name or by exact shown text, and
 * turn the chat list, the stored messages and the latest alert dialog into strings that tests
 * compare with assertEquals. Most helpers that act end with idle(), so queued main-looper work has
 * run before the caller asserts, while idleFor advances the clock for timed polling. chat(),
 * view() and bubbles() read cur(), so they refer to whatever view is current when they are called.
 */
package com.syvitix.IMView;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.AndroidCore.tdxIMResourceUtil;
import com.syvitix.AndroidCore.tdxImDataManager;
import com.syvitix.AppTestBase;
import com.syvitix.imControl.ChatMessage;
import com.syvitix.imdatabase.tdxImMsg;
import com.syvitix.yht.UIYhtLoginViewExTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The started app with its IM: logins, opening the chats, and what the chat and the store hold.
 */
public abstract class ImTestBase extends AppTestBase
{
	/** One-account login through the login view; the IM logs in again with the account. */
	protected void yhtLogin(String szZh, String szPwd)
	{
		funcCall("tdxYhtLogin", "{}");
		UIYhtLoginViewExTest.yhtLogin(cur().GetShowView(), szZh, szPwd);
		idle();
	}

	/**
	 * Runs the main-looper tasks that fall due within the given seconds, advancing the clock, so
	 * app timers fire as though that time had passed.
	 */
	protected static void idleFor(int nSeconds)
	{
		ShadowLooper.idleMainLooper(nSeconds, TimeUnit.SECONDS);
	}

	protected IMChatRoomView openItem(String szId)
	{
		// The id goes into OpenID, and OpenParam is an empty JSON object passed as a string.
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"" + szId + "\",\"OpenParam\":\"{}\"}");
		idle();
		// Throws ClassCastException if the module shows some other view first, such as a login
		// view.
		return (IMChatRoomView) cur();
	}

	protected IMChatRoomView chat()
	{
		return (IMChatRoomView) cur();
	}

	protected <T extends View> T view(String szId)
	{
		// Resolves the id from its resource name through tdxIMResourceUtil. The generic return is
		// unchecked, so a wrong type only fails at the caller's cast.
		return cur().GetShowView().findViewById(tdxIMResourceUtil.getId(app, szId));
	}

	/** Types the text and taps 发送. */
	protected void send(String szText)
	{
		((TextView) view("etInput")).setText(szText);
		view("btnSend").performClick();
		idle();
	}

	protected List<String> bubbles()
	{
		List<String> list = new ArrayList<String>();
		for (ChatMessage msg : chat().chatMessageList)
		{
			// For example, a sent text becomes "TEXT:SEND:怎么开户".
			list.add(msg.getType() + ":" + msg.getDirect() + ":" + msg.getContent());
		}
		return list;
	}

	protected static String last(List<String> list)
	{
		// Throws IndexOutOfBoundsException on an empty list.
		return list.get(list.size() - 1);
	}

	/** The stored one-to-one messages with tqid, oldest first, as "flag:content". */
	protected List<String> stored(String szMe, String szTqId)
	{
		List<String> list = new ArrayList<String>();
		// Walks the rows from the end, so the returned list is in the reverse of the query's
		// order.
		List<tdxImMsg> rows = tdxImDataManager.GetIMDBManager().query(szMe, szTqId, "0", 1);
		for (int i = rows.size() - 1; i >= 0; i--)
		{
			list.add(rows.get(i).GetFlag() + ":" + rows.get(i).GetContent());
		}
		return list;
	}

	protected Notification notification(String szTqId)
	{
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Looks up the notification whose id is the tqid's hashCode.
		return shadowOf(nm).getNotification(szTqId.hashCode());
	}

	/** Taps the button of the latest dialog (AlertDialog.BUTTON_POSITIVE / NEGATIVE). */
	protected static void tapDialog(int nButton)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(nButton).performClick();
		idle();
	}

	protected static String dialogText()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
	}

	protected static TextView findText(View view, String szText)
	{
		// Depth-first search that checks the view itself before its children and returns the first
		// exact match, or null if there is none.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(szText))
		{
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			TextView found = findText(((ViewGroup) view).getChildAt(i), szText);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	protected static List<String> shownTexts(View view)
	{
		List<String> list = new ArrayList<String>();
		// A hidden view skips its whole subtree. Only each view's own visibility is checked.
		if (view.getVisibility() != View.VISIBLE)
		{
			return list;
		}
		if (view instanceof TextView)
		{
			list.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			list.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
		}
		return list;
	}
}
