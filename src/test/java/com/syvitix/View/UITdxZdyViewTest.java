/*
 * Checks two framework views reached from the bottom bar. A paged frame changes page on a notify
 * and ignores touch. A guide rebuilds its tabs from a list saved in shared preferences, and its
 * more button opens ZX.More.
 */
package com.syvitix.View;

import static org.junit.Assert.*;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvitix.AppTestBase;
import com.syvitix.AndroidNewTF.R;

import java.util.Arrays;

import org.junit.Test;

public class UITdxZdyViewTest extends AppTestBase
{
	@Test
	public void frameSecShowsTheChildrenAndSwitchesPageOnNotify()
	{
		tapBottomBar("交易");
		loginTrade("880012345678", "123456");
		UITdxFrameSecView frame = (UITdxFrameSecView) cur();
		ViewPager pager = (ViewPager) frame.GetShowView();
		assertEquals(3, pager.getAdapter().getCount());
		frame.SendNotify(0x50000093, 2, 0, 0);
		assertEquals(2, pager.getCurrentItem());
		// The touch-down is not consumed, so the pager cannot be swiped and changes page only
		// through the notify.
		assertFalse(pager.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0)));
	}

	@Test
	public void guideShowsTabsInTheSavedOrderAndItsMoreButtonOpensTheMoreItem()
	{
		tapBottomBar("资讯");
		UITdxZdyGuideView guide = (UITdxZdyGuideView) cur();
		View show = guide.GetShowView();
		assertTrue(texts(show).containsAll(Arrays.asList("要闻", "直播", "公告", "栏目")));
		// The saved list puts ZX.GG first and hides ZX.ZB with HideFlag 1; tabs the list omits
		// still follow, giving 公告, 要闻, 栏目.
		app.getSharedPreferences("tdxSharedData", Context.MODE_PRIVATE).edit()
				.putString("ZX_ZX", "[{\"ID\":\"ZX.GG\",\"HideFlag\":0},{\"ID\":\"ZX.ZB\",\"HideFlag\":1}]").commit();
		guide.SendNotify(0x50000094, 0, 0, 0);
		assertEquals(Arrays.asList("公告", "要闻", "栏目"), texts(show));
		show.findViewById(R.id.gdbtn).performClick();
		idle();
		assertEquals("ZX.More", cur().GetBaseItemInfo().mstrID);
	}
}
