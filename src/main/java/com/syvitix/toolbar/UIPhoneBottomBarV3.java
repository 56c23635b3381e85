/*
 * Builds a horizontal bar with one equal-width text button per item that GetFrameItems returns, in
 * that order. A tap passes the item's ID to onClickImgBtn, which looks the item up again and hands
 * frame items to the click process. mBtnList and mItemList stay parallel, so index i of one
 * matches index i of the other. SetCurItem, SetTipsCount and SetFoucsBtn rely on that to recolor
 * or retitle a button.
 */
package com.syvitix.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.FrameCfg.tdxFrameCfg;
import com.syvitix.FrameCfg.tdxItemInfo;
import com.syvitix.javaControlV2.tdxZdyListViewClickProcess;

import java.util.ArrayList;

/**
 * The bottom bar: one button per frame item of the frame config, home first. A tap opens the
 * item through the click process, which switches the frame item.
 */
public class UIPhoneBottomBarV3 extends UIBottomBar
{
	private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);
	private static final int COLOR_SELECTED = Color.rgb(0xD0, 0x21, 0x2B);

	private ArrayList<TextView> mBtnList = new ArrayList<TextView>();
	private ArrayList<tdxItemInfo> mItemList;
	private tdxZdyListViewClickProcess mClickProcess;

	public UIPhoneBottomBarV3(Context context)
	{
		super(context);
		mClickProcess = new tdxZdyListViewClickProcess(context);
		mItemList = myApp.GetTdxFrameV3().GetFrameItems();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(Color.rgb(0xF7, 0xF7, 0xF7));
		// 12 dp converted to pixels: at density 2.0 the buttons get 24 px of padding above and
		// below.
		int nPadding = (int) (12 * context.getResources().getDisplayMetrics().density);
		for (final tdxItemInfo item : mItemList)
		{
			TextView btn = new TextView(context);
			btn.setText(item.mstrTitle);
			btn.setGravity(Gravity.CENTER);
			btn.setPadding(0, nPadding, 0, nPadding);
			btn.setTextColor(COLOR_NORMAL);
			btn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					onClickImgBtn(item.mstrID, null);
				}
			});
			// Width 0 with weight 1 splits the bar evenly, so with four items each button takes a
			// quarter of its width.
			layout.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			mBtnList.add(btn);
		}
		mShowView = layout;
	}

	public void onClickImgBtn(String szItemId, Bundle data)
	{
		// The ID is looked up again in the frame config, so an ID that is not found, or an item
		// that is not a frame item, leaves the click without effect.
		tdxItemInfo item = myApp.GetTdxFrameV3().FindTdxItemInfoByKey(szItemId);
		if (item != null && item.IsFrameItem())
		{
			mClickProcess.onClickZdyListItem(item, data);
		}
	}

	// 标出当前的框架项
	public void SetCurItem(String szItemId)
	{
		for (int i = 0; i < mItemList.size(); i++)
		{
			// Every button is recolored on each call, so the one selected before goes back to the
			// normal color; an ID that matches none leaves all of them normal.
			mBtnList.get(i).setTextColor(mItemList.get(i).mstrID.equals(szItemId) ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	// 框架项的提示数(如未读消息)：显示在ID为szKey的按钮的标题后
	public void SetTipsCount(String szKey, int nCount)
	{
		for (int i = 0; i < mItemList.size(); i++)
		{
			if (mItemList.get(i).mstrID.equals(szKey))
			{
				// The title is rebuilt from the item's stored title, so a count of 0 or less
				// removes an earlier suffix, and a count of 3 gives the title followed by (3).
				mBtnList.get(i).setText(mItemList.get(i).mstrTitle + (nCount > 0 ? "(" + nCount + ")" : ""));
			}
		}
	}

	// 标出打开视图nViewType的框架项
	public void SetFoucsBtn(int nViewType)
	{
		for (tdxItemInfo item : mItemList)
		{
			// mMapMainBarFuncId maps an item's run tag to a view id, and items whose tag has no
			// entry are skipped. If several items match, the last one ends up selected, because
			// each SetCurItem call resets the others.
			Integer nViewId = tdxFrameCfg.mMapMainBarFuncId.get(item.mstrRunTag);
			if (nViewId != null && nViewId == nViewType)
			{
				SetCurItem(item.mstrID);
			}
		}
	}
}
