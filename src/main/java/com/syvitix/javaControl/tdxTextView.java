package com.syvitix.javaControl;

import android.content.Context;
import android.widget.TextView;

/**
 * The app's text view: a style number, and a combo-box mode in which it acts as a button.
 */
public class tdxTextView extends TextView
{
	protected int mStyle;

	public tdxTextView(Context context, int nStyle)
	{
		super(context);
		mStyle = nStyle;
	}

	public void SetCommboxFlag(boolean bCommbox)
	{
		setClickable(bCommbox);
	}

	public void SetPadding(int nLeft, int nTop, int nRight, int nBottom)
	{
		setPadding(nLeft, nTop, nRight, nBottom);
	}
}
