/*
 * Opens the message centre (XXZX) and walks its tab strip and column pages. It checks the tabs,
 * loading more and refreshing, opening a message, a column with no messages, the private-message
 * login, and the editor that hides a column. Helpers read views depth-first from the current view.
 * page(n) reaches the centre's mListViewBase, so a page exists only after its tab has been built.
 */
package com.syvitix.tdxMsgZx;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidNewTF.R;
import com.syvitix.AppTestBase;
import com.syvitix.tdxUtil.tdxSharedReferences;
import com.syvitix.yht.UIYhtLoginViewEx;
import com.syvitix.yht.UIYhtLoginViewExTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MsgZxContentScrollViewTest extends AppTestBase
{
	private static final List<String> ALL_TABS = Arrays.asList("通告", "活动", "私信", "新股提醒", "早盘必读", "研报精选");

	private MsgZxContentScrollView openCentre()
	{
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"XXZX\",\"OpenParam\":\"{}\"}");
		return (MsgZxContentScrollView) cur();
	}

	/**
	 * Depth-first collection that includes view itself, so the results follow layout order.
	 */
	private static <T extends View> List<T> find(View view, Class<T> type, List<T> found)
	{
		if (type.isInstance(view))
		{
			found.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			find(((ViewGroup) view).getChildAt(i), type, found);
		}
		return found;
	}

	private ViewGroup strip()
	{
		// The tab TextViews sit in the first child of the first HorizontalScrollView.
		return (ViewGroup) find(cur().GetShowView(), HorizontalScrollView.class, new ArrayList<HorizontalScrollView>()).get(0).getChildAt(0);
	}

	private void tapTab(String szTitle)
	{
		for (int i = 0; i < strip().getChildCount(); i++)
		{
			if (((TextView) strip().getChildAt(i)).getText().toString().equals(szTitle))
			{
				strip().getChildAt(i).performClick();
				idle();
			}
		}
	}

	/** The texts on screen inside view. */
	private static List<String> shown(View view)
	{
		List<String> list = new ArrayList<String>();
		for (TextView text : find(view, TextView.class, new ArrayList<TextView>()))
		{
			// isShown also checks the ancestors, so texts inside a hidden parent are left out.
			if (text.isShown())
			{
				list.add(text.getText().toString());
			}
		}
		return list;
	}

	private MsgListView page(int nNo)
	{
		// Pages are indexed like the tabs; the 私信 page stays null until the login.
		return ((MsgZxContentScrollView) cur()).mListViewBase.get(nNo);
	}

	private static ListView listOf(MsgListView page)
	{
		return find(page.GetShowView(), ListView.class, new ArrayList<ListView>()).get(0);
	}

	private void tapText(View view, String szText)
	{
		for (TextView text : find(view, TextView.class, new ArrayList<TextView>()))
		{
			if (text.getText().toString().equals(szText))
			{
				text.performClick();
				idle();
				return;
			}
		}
		fail("no " + szText);
	}

	@Test
	public void centreShowsTheServiceColumnsAndSavesThemForTheNextOpen()
	{
		openCentre();
		assertEquals(ALL_TABS, texts(strip()));
		assertEquals("消息中心", texts(app.GetViewManage().GetTopBar().GetShowView()).get(0));
		assertTrue(shown(page(0).GetShowView()).contains("系统升级通知"));
		// Each saved column entry has three fields after its title; the middle one is 0 while the
		// column is shown and becomes 1 once the editor hides it.
		assertTrue(new tdxSharedReferences(app).getStringValue("msg_contenzx").contains("新股提醒:11:0:11"));
		app.GetViewManage().GoBack();
		Bundle data = new Bundle();
		data.putString("tdxItemInfo", "XXZX");
		// dispatchMessage runs the open at once with no idle, so the check below sees the tabs
		// before any answer is processed.
		Message msg = app.GetHandler().obtainMessage(App.MSG_OPENVIEW, 0x63800000, UIViewManage.OPEN_PUSH);
		msg.setData(data);
		app.GetHandler().dispatchMessage(msg);
		// 应答到达之前已显示保存的栏目
		assertEquals(ALL_TABS, texts(strip()));
	}

	@Test
	public void columnPageRefreshesAndLoadsMore()
	{
		openCentre();
		ListView list = listOf(page(0));
		assertEquals(10, list.getCount() - list.getFooterViewsCount());
		// The last adapter position is the 查看更多 footer.
		View more = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals("查看更多", ((TextView) more).getText().toString());
		more.performClick();
		idle();
		// Loading more adds two rows and hides the footer, since nothing remains; 点击刷新 then
		// reloads only the first ten.
		assertEquals(12, list.getCount() - list.getFooterViewsCount());
		assertFalse(shown(page(0).GetShowView()).contains("查看更多"));
		tapText(page(0).GetShowView(), "点击刷新");
		assertEquals(10, list.getCount() - list.getFooterViewsCount());
	}

	@Test
	public void tapOpensTheContentAndLongTapStays()
	{
		openCentre();
		tapTab("新股提醒");
		ListView list = listOf(page(3));
		// A long press must not leave the centre, while a plain tap opens MsgZxContentView.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		idle();
		assertTrue(cur() instanceof MsgZxContentScrollView);
		list.performItemClick(null, 0, 0);
		idle();
		assertTrue(cur() instanceof MsgZxContentView);
		assertTrue(shown(cur().GetShowView()).containsAll(Arrays.asList("今日可申购新股：华欣科技", "申购代码780001，申购上限1.5万股。")));
	}

	@Test
	public void emptyColumnSaysSo()
	{
		openCentre();
		tapTab("研报精选");
		assertTrue(shown(page(5).GetShowView()).contains("这里还没有消息"));
	}

	@Test
	public void privateMessagesAskForTheLoginFirst()
	{
		openCentre();
		tapTab("私信");
		// The private-message page is not built before the login; logging in from the view shown
		// there builds it.
		assertNull(page(2));
		UIYhtLoginViewExTest.yhtLogin(cur().GetShowView(), "13800000001", "123456");
		assertEquals("一户通登录成功", ShadowToast.getTextOfLatestToast());
		tapText(page(2).GetShowView(), "点击刷新");
		assertTrue(shown(page(2).GetShowView()).containsAll(Arrays.asList("您的一户通已开通", "今日可申购新股：华欣科技", "早盘必读：隔夜外盘回顾")));
	}

	@Test
	public void editorChangesTheTabsAndTellsThePushService()
	{
		funcCall("tdxYhtLogin", "{}");
		UIYhtLoginViewExTest.yhtLogin(cur().GetShowView(), "13800000001", "123456");
		openCentre();
		cur().GetShowView().findViewById(R.id.gdbtn).performClick();
		idle();
		assertTrue(cur() instanceof MsgDylmEditView);
		tapText(cur().GetShowView(), "新股提醒");
		app.GetViewManage().GoBack();
		idle();
		assertFalse(texts(strip()).contains("新股提醒"));
		assertTrue(new tdxSharedReferences(app).getStringValue("msg_contenzx").contains("新股提醒:11:1:11"));
		tapTab("私信");
		// Once the editor hides 新股提醒, the private-message page also drops that column's message.
		assertFalse(shown(page(2).GetShowView()).contains("今日可申购新股：华欣科技"));
		assertTrue(shown(page(2).GetShowView()).contains("早盘必读：隔夜外盘回顾"));
	}

	@Test
	public void pageSendsReachThePushServiceWhichAsksForTheLogin() throws Exception
	{
		// Sends straight to the push service. Column 11 answers status 0 with a first id of 1101,
		// and column 3 answers that the login is missing.
		App.tdxSendData("fw", "CMS.GetMsgList", "{\"Params\":[\"11\",1,10]}", "{SendSession:FWSession}", sendListener);
		idle();
		assertEquals("0", answer[2]);
		assertEquals("1101", new JSONArray(answer[3]).getJSONArray(3).getString(0));
		App.tdxSendData("fw", "CMS.GetMsgList", "{\"Params\":[\"3\",1,10]}", "{SendSession:FWSession}", sendListener);
		idle();
		assertEquals("一户通未登录", new JSONArray(answer[3]).getJSONArray(0).getString(1));
	}
}
