package com.syvitix.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxIMResourceUtil;
import com.syvitix.IMView.IMChatRoomView;

/**
 * The IM top bar (a chat view that names it in mTopBarClass): a tap on the title opens a menu with
 * the online customer service and the advisor; the chosen entry goes to the chat view by the id of
 * its picture.
 */
public class UIPhoneTopBarImV2
{
	public static final String CLASSNAME = "com.syvitix.toolbar.UIPhoneTopBarImV2";

	private static final String[][] ITEMS = { { "topbarpopupwindow_kefu", "在线客服" }, { "topbarpopupwindow_tougu", "我的投顾" } };

	public static void OnTitleClick(UIViewBase view, View anchor)
	{
		if (view instanceof IMChatRoomView && CLASSNAME.equals(view.mTopBarClass))
		{
			ShowTitlePopup((IMChatRoomView) view, anchor);
		}
	}

	private static void ShowTitlePopup(final IMChatRoomView view, View anchor)
	{
		Context context = anchor.getContext();
		int nPadding = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		final PopupWindow popup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		for (String[] item : ITEMS)
		{
			final int nResId = tdxIMResourceUtil.getDrawableId(context, item[0]);
			TextView text = new TextView(context);
			text.setText(item[1]);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setPadding(nPadding, nPadding, nPadding, nPadding);
			text.setCompoundDrawablesWithIntrinsicBounds(nResId, 0, 0, 0);
			text.setCompoundDrawablePadding(nPadding);
			text.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					popup.dismiss();
					view.TopBarTitlePopupOnClickListener(nResId);
				}
			});
			layout.addView(text);
		}
		popup.showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL);
	}
}
