/*
 * Tests the stock-option screens: the T-quote list and its month picker, the order screen with
 * contract choice, quote lines, order confirmations, position refresh and error toasts, and the
 * trade and fund password changes. Screens open through funcCall, and the trading ones after
 * loginTrade on the option account. Rows are read by asking the adapter for a fresh row view and
 * collecting its texts, and confirmation dialogs are read with message() and accepted with ok().
 */
package com.syvitix.JyGgqqView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitix.AppTestBase;
import com.syvitix.tdxTx.tdxTx;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class V2JyGgqqWtViewTest extends AppTestBase
{
	private void open(String szId)
	{
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"" + szId + "\",\"OpenParam\":\"{}\"}");
	}

	private String message()
	{
		// Reads the latest alert dialog, so it has to run after the action that opened it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void ok()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private ListView list()
	{
		List<ListView> lists = find(cur().GetShowView(), ListView.class);
		// Takes the last ListView under the current screen; the earlier one is reached with
		// find(...).get(0).
		return lists.get(lists.size() - 1);
	}

	private String row(int nRow)
	{
		// Passing a null convertView makes the adapter build a new row, so the texts reflect its
		// current data rather than what is laid out on screen.
		return texts(list().getAdapter().getView(nRow, null, list())).toString();
	}

	private EditText edit(int nIndex)
	{
		return find(cur().GetShowView(), EditText.class).get(nIndex);
	}

	private TextView topBarButton(String szText)
	{
		for (TextView view : find(app.GetViewManage().GetTopBar().GetShowView(), TextView.class))
		{
			// isShown() skips hidden top-bar views that carry the same text.
			if (view.getText().toString().equals(szText) && view.isShown())
			{
				return view;
			}
		}
		return null;
	}

	@Test
	public void tQuoteShowsTheFirstMonthAndTheMonthPickerChangesIt()
	{
		open("JY.GGQQBJ");
		assertTrue(cur() instanceof UIGgqqViewJy);
		// The T-quote opens on the first month with two rows.
		assertEquals(2, list().getAdapter().getCount());
		assertEquals("[0.0030, 0.0830, 2.500, 0.0530, 0.0030]", row(0));
		// Picking the second entry of the month picker changes the first row's values and relabels
		// the button to "7月".
		topBarButton("6月").performClick();
		assertEquals("2025年07月", ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter().getView(1, null, null)).getText().toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals("[0.0030, 0.1030, 2.500, 0.0730, 0.0030]", row(0));
		assertNotNull(topBarButton("7月"));
	}

	@Test
	public void orderScreenPicksAContractQuotesItAndBuysOpen()
	{
		open("JY.GGQQXD");
		loginTrade("770012345678", "111111");
		List<String> texts = texts(cur().GetShowView());
		assertTrue(texts.contains("样本50ETF(510950)") && texts.contains("20250625") && texts.contains("10009001 样本50购6月2500"));
		assertTrue(texts.contains("最新 0.0830  买一 0.0829  卖一 0.0831") && texts.contains("涨停 0.3330  跌停 0.0001"));
		assertTrue(texts.contains("可买开 240张  可卖开 51张  每张保证金 3890.00"));
		// The price field holds sell-one and buy-one as "0.0831/0.0829".
		assertEquals("0.0831/0.0829", edit(0).getText().toString());
		assertEquals("[, 样本50购\n6月2500, 5, 5, 650.00]", row(0));

		edit(1).setText("2");
		click("买开");
		// Buy-open confirms with the first part of the price field, 0.0831.
		assertTrue(message().contains("开平标志：开仓\r\n买卖标志：买") && message().contains("委托价格：0.0831"));
		// A second order while the first confirmation is still open is refused with a toast.
		click("卖平");
		assertEquals("上一笔委托尚未完成", ShadowToast.getTextOfLatestToast());
		ok();
		assertEquals("委托已提交,委托编号:1001", message());
		ok();
		// After buying 2, the position row goes from 5/5 to 7/7 and its last column from 650.00 to
		// 651.00.
		assertEquals("[, 样本50购\n6月2500, 7, 7, 651.00]", row(0));

		click("卖平");
		// The quantity field was cleared after the submitted order, so sell-close without a new
		// quantity is refused.
		assertEquals("请输入委托数量", ShadowToast.getTextOfLatestToast());
		edit(1).setText("100");
		click("卖平");
		ok();
		// A quantity of 100 is more than the 7 held, so the server's refusal arrives as a toast
		// after the confirmation.
		assertEquals("可平仓数量不足", ShadowToast.getTextOfLatestToast());

		// Tapping position row 1 makes that contract the one being ordered.
		list().performItemClick(null, 1, 0);
		idle();
		assertTrue(texts(cur().GetShowView()).contains("10009004 样本50沽6月2600"));
		// With the first checkbox ticked, a sell-open of 3 warns that the underlying is short and
		// asks whether to go on.
		find(cur().GetShowView(), CheckBox.class).get(0).setChecked(true);
		edit(1).setText("3");
		click("卖开");
		assertEquals("您的标的券数量不足，请补充锁定或先平仓， 是否继续下单", message());

		((TextView) ((LinearLayout) ((LinearLayout) find(cur().GetShowView(), ListView.class).get(0).getParent()).getChildAt(1)).getChildAt(0)).performClick();
		// Picking the second entry of the popup opened from the header of the first list brings
		// back the first-month T-quote row.
		find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class).get(0).performItemClick(null, 1, 0);
		idle();
		assertEquals("[0.0030, 0.0830, 2.500, 0.0530, 0.0030]", row(0));
	}

	@Test
	public void sellWithoutASecondPriceKeepsNoEarlierPrice()
	{
		open("JY.GGQQXD");
		loginTrade("770012345678", "111111");
		edit(1).setText("2");
		click("买开");
		assertTrue(message().contains("委托价格：0.0831"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// An empty second part after the slash gives sell-open an empty price instead of reusing
		// 0.0829 or 0.0900.
		edit(0).setText("0.0900/");
		click("卖开");
		assertTrue(message().contains("委托价格：\r\n"));
	}

	@Test
	public void passwordChangesAreCheckedThenSent()
	{
		open("JY.XGQQJYMM");
		loginTrade("770012345678", "111111");
		// Each step holds current, new and confirm passwords plus the expected message. The order
		// exercises each check in turn: empty current, wrong current, empty new, empty confirm,
		// mismatch, then success.
		String[][] steps = { { "", "", "", "请输入当前交易密码" }, { "000000", "", "", "当前交易密码不正确,请重新输入！" }, { "111111", "", "", "请输入新交易密码" },
				{ "111111", "222222", "", "请输入确认新密码" }, { "111111", "222222", "333333", "两次密码输入不一致,请重新输入" }, { "111111", "222222", "222222", "期权交易密码修改成功" } };
		for (String[] step : steps)
		{
			for (int i = 0; i < 3; i++)
			{
				edit(i).setText(step[i]);
			}
			click("确定");
			assertEquals(step[3], message());
		}
		// The option session id ends with the host type, 4 here, and the engine now accepts the
		// new password for it.
		assertTrue(tdxTx.mtdxTxEngine.JyCheckPassword("770012345678_0_0_4", "222222"));

		// The fund password screen opens without another login, because the option session is
		// still active.
		open("JY.XGQQZJMM");
		String[][] fund = { { "000000", "123456", "123456", "原资金密码错误" }, { "777777", "123456", "123456", "期权资金密码修改成功" } };
		for (String[] step : fund)
		{
			for (int i = 0; i < 3; i++)
			{
				edit(i).setText(step[i]);
			}
			click("确定");
			assertEquals(step[3], message());
		}
	}
}
