/*
 * Drives the US-stock buy view (JY.MGMR) and sell view (JY.MGMC) after a trade login, filling
 * their fields and answering the dialogs they raise. The helpers are used in one order. A code is
 * picked through an input dialog. The 买入 or 卖出 button then raises a confirm dialog. ok() presses
 * its positive button and idles, so the order's answer becomes the latest dialog. setTradeCfg
 * changes trade switches in the app's config between steps of the same test.
 */
package com.syvitix.JyViewV3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syvitix.AppTestBase;
import com.syvitix.ZdyTextView.tdxZdyTextView;
import com.syvitix.tdxJniBridge.JIXCommon;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class V2JyMgWtView2Test extends AppTestBase
{
	private void open(String szId)
	{
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"" + szId + "\",\"OpenParam\":\"{}\"}");
	}

	/**
	 * Looks the view up by id in the current view's layout; a wrong id or type ends in an
	 * exception rather than a failed assertion.
	 */
	private String text(int nId)
	{
		return ((tdxZdyTextView) cur().GetShowView().findViewById(nId)).getText();
	}

	/**
	 * Indexes tdxZdyTextViews in the order find() walks the layout, so the indexes used below
	 * shift if the layout adds or moves such a view.
	 */
	private String label(int nIndex)
	{
		return find(cur().GetShowView(), tdxZdyTextView.class).get(nIndex).getText();
	}

	private AlertDialog dialog()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String message()
	{
		return shadowOf(dialog()).getMessage().toString();
	}

	private void ok()
	{
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Assumes the latest dialog's custom view is itself an EditText; ok() then confirms what was
	 * typed.
	 */
	private void input(String szText)
	{
		((EditText) shadowOf(dialog()).getView()).setText(szText);
		ok();
	}

	private void pickCode(String szCode)
	{
		((View) cur().GetShowView().findViewById(14).getParent()).performClick();
		input(szCode);
	}

	private void setTradeCfg(String szKey, int nValue) throws Exception
	{
		// Writes into the App's own mQsCfg JSON object in place, so every later read in the same
		// test sees the new value.
		java.lang.reflect.Field field = com.syvitix.AndroidCore.App.class.getDeclaredField("mQsCfg");
		field.setAccessible(true);
		((JSONObject) field.get(app)).getJSONObject("TradeBase").put(szKey, nValue);
	}

	@Test
	public void buyFillsTheCodesInfoAndPlacesTheOrderThenTheSellSideSeesIt()
	{
		open("JY.MGMR");
		loginTrade("880012345678", "123456");
		assertTrue(cur() instanceof V2JyMgWtView2);
		ListView guide = find(cur().GetShowView(), ListView.class).get(0);
		// One holding row; the footers are subtracted because the adapter counts them too.
		assertEquals(1, guide.getAdapter().getCount() - guide.getFooterViewsCount());
		guide.performItemClick(null, 0, 0);
		idle();
		assertEquals("ABCD", text(14));
		assertEquals("样本科技", label(1));
		assertEquals("12.50", ((EditText) cur().GetShowView().findViewById(10)).getText().toString());
		assertTrue(texts(cur().GetShowView()).contains("买入"));
		// 1600 is the buying limit: 20000.00 available at 12.50 buys 20000 / 12.50 = 1600.
		assertEquals("1600", label(4));
		assertEquals("20000.00", label(6));
		cur().GetShowView().findViewById(2).performClick();
		// The second entry of the order-type list is 市价委托.
		shadowOf(dialog()).clickOnItem(1);
		idle();
		assertEquals("市价委托", text(2));
		((EditText) cur().GetShowView().findViewById(11)).setText("100");
		click("买入");
		assertTrue(message().contains("证券名称:\r\r样本科技") && message().contains("市价委托"));
		ok();
		assertEquals("您的申请已提交，合同号是:1001", message());
		// Available funds drop by 100 × 12.50 = 1250, from 20000.00 to 18750.00.
		assertEquals("18750.00", label(6));

		// The sell view gets its code from the input dialog, not from a list, and shows the
		// holding left after the buy.
		open("JY.MGMC");
		pickCode("ABCD");
		assertEquals("400", label(4));
		assertTrue(texts(cur().GetShowView()).contains("卖出"));
	}

	@Test
	public void codeInfoWithoutAPriceStepStillShowsThePrice()
	{
		open("JY.MGMR");
		loginTrade("880012345678", "123456");
		// Hand-built answer with no price-step item; the price and the 1600 limit must still come
		// out of the other items.
		JIXCommon ans = new JIXCommon();
		ans.SetItemValue("141", "样本科技");
		ans.SetItemValue("145", "12.50");
		ans.SetItemValue("350", "20000.00");
		ans.AddEOL();
		((V2JyMgWtView2) cur()).SetViewInfo("zqxx_1124", ans);
		assertEquals("12.50", ((EditText) cur().GetShowView().findViewById(10)).getText().toString());
		assertEquals("1600", label(4));
	}

	@Test
	public void underlineKeepsTheTextViewsOtherPaintFlags() throws Exception
	{
		tdxZdyTextView view = new tdxZdyTextView(activity);
		view.SetTextViewUnderline();
		// Reads the private paint field by reflection; underlining must add its flag without
		// clearing anti-aliasing.
		java.lang.reflect.Field field = tdxZdyTextView.class.getDeclaredField("paint");
		field.setAccessible(true);
		android.graphics.Paint paint = (android.graphics.Paint) field.get(view);
		assertTrue(paint.isUnderlineText());
		assertTrue(paint.isAntiAlias());
	}

	@Test
	public void refusals() throws Exception
	{
		open("JY.MGMR");
		loginTrade("880012345678", "123456");
		pickCode("EFGH");
		// MGWT 0 removes the US-stock trade right, so the buy is refused by toast before the
		// fields are checked.
		setTradeCfg("MGWT", 0);
		click("买入");
		assertEquals("尚未开通美股交易权限,请联系相关券商开通权限,再进行交易!", ShadowToast.getTextOfLatestToast());
		setTradeCfg("MGWT", 1);
		((EditText) cur().GetShowView().findViewById(10)).setText("");
		click("买入");
		assertEquals("请输入委托价格", ShadowToast.getTextOfLatestToast());
		((EditText) cur().GetShowView().findViewById(10)).setText("0");
		((EditText) cur().GetShowView().findViewById(11)).setText("10");
		// A price of 0 passes the empty check and is refused in a dialog instead of a toast.
		click("买入");
		assertEquals("输入的交易价格无效", message());
		((EditText) cur().GetShowView().findViewById(10)).setText("35.20");
		((EditText) cur().GetShowView().findViewById(11)).setText("1000");
		// 1000 is above the limit, so a warning dialog asks before the order goes out.
		click("买入");
		assertTrue(message().contains("买入数量大于最大可买"));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs only the next main-thread task, so the confirmed order is still unanswered when 买入
		// is pressed again. That click is refused as pending, and idle() then lets the pending
		// answer 可用资金不足 arrive.
		shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		click("买入");
		assertEquals("上次下单出现未知错误(或操作未完成),请退出交易稍后再次!", ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals("可用资金不足", message());

		// ORDERZJMM 1 makes a sell ask for the fund password after the confirm; 000000 is refused
		// and 888888 is accepted.
		setTradeCfg("ORDERZJMM", 1);
		open("JY.MGMC");
		pickCode("ABCD");
		((EditText) cur().GetShowView().findViewById(11)).setText("100");
		click("卖出");
		ok();
		input("000000");
		assertEquals("资金密码错误", message());
		((EditText) cur().GetShowView().findViewById(11)).setText("100");
		click("卖出");
		ok();
		input("888888");
		assertEquals("您的申请已提交，合同号是:1001", message());
		assertEquals("200", label(4));
	}
}
