package com.syvitix.javaControl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.syvitix.AndroidCore.UIViewBase;

/**
 * The info strip of an order screen: a row of short texts about the security being ordered
 * (nNum texts), emptied by CleanCont.
 */
public class tdxJywtGgInfo2
{
	private LinearLayout mLayout;

	public tdxJywtGgInfo2(Context context, UIViewBase view, int nNum, boolean bShowTitle)
	{
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < nNum; i++)
		{
			mLayout.addView(new tdxTextView(context, 0), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	}

	public View GetShowView()
	{
		return mLayout;
	}

	public void CleanCont()
	{
		for (int i = 0; i < mLayout.getChildCount(); i++)
		{
			((tdxTextView) mLayout.getChildAt(i)).setText("");
		}
	}
}
