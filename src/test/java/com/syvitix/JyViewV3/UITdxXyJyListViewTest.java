/*
 * Tests the credit query list: page loading as the list scrolls, the toast when the session is
 * gone, switching the query type from the header popup, and the detail dialog for a row. The
 * screen is opened and logged in through the bridge, while logout and login mid-test go straight
 * to the tdxTx engine. rows() counts adapter items without footers.
 */
package com.syvitix.JyViewV3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitix.AppTestBase;
import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxTx.tdxTxInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UITdxXyJyListViewTest extends AppTestBase
{
	private ListView list()
	{
		return find(cur().GetShowView(), ListView.class).get(0);
	}

	private int rows()
	{
		return list().getAdapter().getCount() - list().getFooterViewsCount();
	}

	private void pickQuery(int nIndex)
	{
		// The header is the first child of the root's second child, and tapping it opens a popup
		// list of query types.
		TextView header = (TextView) ((LinearLayout) ((LinearLayout) cur().GetShowView()).getChildAt(1)).getChildAt(0);
		header.performClick();
		ListView pop = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class).get(0);
		pop.performItemClick(null, nIndex, 0);
		idle();
	}

	@Test
	public void creditQueriesPageSwitchAndShowARow()
	{
		funcCall("tdxOpenNativeModule", "{\"OpenID\":\"JY.XYCX\",\"OpenParam\":\"{}\"}");
		loginTrade("990012345678", "654321");
		assertTrue(cur() instanceof UITdxXyJyCxView);
		// The first page holds 20 rows.
		assertEquals(20, rows());
		assertEquals("[样本钢铁, 600901, 10000.00, 8000.00, -71.00]", texts(list().getAdapter().getView(0, null, list())).toString());
		String szSession = app.QueryModuleInfo("query_curjysession", "");
		// Logging out in the engine makes the next-page request at row 19 fail with a "not logged
		// in" toast.
		tdxTx.mtdxTxEngine.JyLogout(szSession);
		list().setSelection(19);
		idle();
		assertEquals("交易未登录", ShadowToast.getTextOfLatestToast());
		// Logs the same session back in directly, with type 1.
		tdxTx.mtdxTxEngine.JyLogin(szSession, 1, "990012345678", "654321", 0, new tdxTxInterface());
		// After a touch-scroll state and a move to the top and back to the end, the page is
		// fetched again; the two idle() calls let the request and its reply run.
		shadowOf(list()).getOnScrollListener().onScrollStateChanged(list(), android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list().setSelection(0);
		idle();
		list().setSelection(19);
		idle();
		idle();
		// The next page adds 2 rows: 20 + 2 = 22.
		assertEquals(22, rows());

		// Query 1 returns 2 rows and shows a "融券负债" label.
		pickQuery(1);
		assertEquals(2, rows());
		assertTrue(texts(cur().GetShowView()).contains("融券负债"));
		pickQuery(3);
		assertEquals(3, rows());
		// Query 3 returns 3 rows, and row 2's texts are read as shown.
		assertEquals("[样本50ETF, 510950, 80%, SH]", texts(list().getAdapter().getView(2, null, list())).toString());
		list().performItemClick(null, 0, 0);
		// Tapping a row shows its fields as "label value" lines in an alert dialog.
		assertEquals("名称 样本钢铁\n代码 600901\n保证金比例 100%\n市场 SH", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
