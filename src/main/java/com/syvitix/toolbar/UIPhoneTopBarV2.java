/*
 * Builds the top bar as a FrameLayout that stacks a centered title, a back button on the left, a
 * centered drop title and a custom button on the right. It wires their taps to the application's
 * view manager and module actions. SetTitle runs for each view and resets the back button, the
 * custom button and the optional left view. SetDropTitleShow swaps the title for the drop title,
 * and SetDropTileText fills the drop title from the trade module when it is given empty text. Taps
 * act on whichever view is current at the moment of the tap.
 */
package com.syvitix.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.tdxParam;

/**
 * The top bar: the current view's title, and a back button while a view covers another. Over the
 * trade frame it shows the drop title (the current trade account and type) instead, which opens the
 * account drop list. A view may show a custom button on the right (SetZdyBtnText), whose tap it
 * gets as a notify.
 */
public class UIPhoneTopBarV2
{
	private App myApp;
	private FrameLayout mShowView;
	private TextView mTitle;
	private TextView mBackBtn;
	private View mLeftView;
	private TextView mDropTitle;
	/**
	 * True while the drop title replaces the title; SetDropTileText asks the trade module for text
	 * only while this is set.
	 */
	private boolean mbDropTitle;
	private TextView mZdyBtn;

	public UIPhoneTopBarV2(Context context)
	{
		myApp = (App) context.getApplicationContext();
		int nPadding = (int) (12 * context.getResources().getDisplayMetrics().density);
		mShowView = new FrameLayout(context);
		mShowView.setBackgroundColor(Color.rgb(0xD0, 0x21, 0x2B));
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(18);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setPadding(0, nPadding, 0, nPadding);
		// Full width, so the title stays centered however wide the side buttons are; children
		// added later are drawn above it.
		mShowView.addView(mTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// 当前视图要IM顶栏时，点标题弹出IM顶栏的菜单
		mTitle.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The current view is read when the tap happens, and OnTitleClick opens a menu
				// only for a view that asks for the IM top bar, so on other views the tap does
				// nothing.
				UIPhoneTopBarImV2.OnTitleClick(myApp.GetViewManage().mCurView, v);
			}
		});
		mBackBtn = new TextView(context);
		mBackBtn.setText("返回");
		mBackBtn.setTextColor(Color.WHITE);
		mBackBtn.setGravity(Gravity.CENTER_VERTICAL);
		mBackBtn.setPadding(nPadding, nPadding, nPadding, nPadding);
		mBackBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				myApp.GetViewManage().GoBack();
			}
		});
		mShowView.addView(mBackBtn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
		mDropTitle = new TextView(context);
		mDropTitle.setTextColor(Color.WHITE);
		mDropTitle.setGravity(Gravity.CENTER);
		mDropTitle.setVisibility(View.GONE);
		mDropTitle.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The pop state flag keeps repeated taps from sending openjydroplist again while
				// the list is open; this class only sets the flag and never clears it.
				if (!myApp.GetTopBarPopState())
				{
					myApp.setTopBarPopState(true);
					myApp.SetModuleActions("openjydroplist", "", null);
				}
			}
		});
		mShowView.addView(mDropTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// 右侧的自定义按钮：点击通知当前视图(0x5000107E，0号参数11)
		mZdyBtn = new TextView(context);
		mZdyBtn.setTextColor(Color.WHITE);
		mZdyBtn.setPadding(nPadding, nPadding, nPadding, nPadding);
		mZdyBtn.setVisibility(View.GONE);
		mZdyBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				tdxParam param = new tdxParam();
				param.setTdxParam(0, 0, "11");
				param.setTdxParam(1, 0, "0");
				// The notify goes to whatever view is current when the button is tapped, so a view
				// that shows the button has to handle this notify itself.
				myApp.GetViewManage().mCurView.onNotify(0x5000107E, param, 0);
			}
		});
		mShowView.addView(mZdyBtn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
	}

	public void SetTitle(String szTitle, boolean bShowBack)
	{
		mTitle.setText(szTitle);
		mBackBtn.setVisibility(bShowBack ? View.VISIBLE : View.GONE);
		// Every new title hides the custom button, so a view must call SetZdyBtnText after
		// SetTitle to keep it visible.
		mZdyBtn.setVisibility(View.GONE);
		if (mLeftView != null)
		{
			// The left view and the back button are never shown together: a root view, which has
			// no back button, shows the left view.
			mLeftView.setVisibility(bShowBack ? View.GONE : View.VISIBLE);
		}
	}

	// 根视图时显示在左侧的按钮（返回按钮显示时隐藏）
	public void SetLeftView(View view)
	{
		mLeftView = view;
		// Each call adds the view to the bar, and SetTitle toggles only the view passed last.
		mShowView.addView(view);
	}

	// 是否以下拉标题代替标题(交易框架)
	public void SetDropTitleShow(boolean bShow)
	{
		mbDropTitle = bShow;
		// INVISIBLE rather than GONE keeps the padded title's height, so the bar does not shrink
		// when the drop title, which has no padding, takes its place.
		mTitle.setVisibility(bShow ? View.INVISIBLE : View.VISIBLE);
		mDropTitle.setVisibility(bShow ? View.VISIBLE : View.GONE);
		if (bShow)
		{
			// An empty string makes SetDropTileText fetch the current trade title at once.
			SetDropTileText("");
		}
	}

	// 下拉标题：账号与交易类型；为空时取交易模块的当前标题
	public void SetDropTileText(String szText)
	{
		if (szText == null || szText.isEmpty())
		{
			// Outside drop mode, empty text stays empty and the trade module is not queried.
			szText = mbDropTitle ? myApp.QueryModuleInfo("query_curjydroptitle", "") : "";
		}
		mDropTitle.setText(szText);
	}

	// 显示自定义按钮及其文字(换视图时隐藏)
	public void SetZdyBtnText(String szText)
	{
		mZdyBtn.setText(szText);
		mZdyBtn.setVisibility(View.VISIBLE);
	}

	public View GetShowView()
	{
		return mShowView;
	}
}
