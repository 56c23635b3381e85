package com.syvitix.javaControl;

import android.content.Context;
import android.widget.TextView;

/**
 * A text of the app's own views (nType 1: a hint inside a view).
 */
public class tdxTextView extends TextView
{
	public tdxTextView(Context context, int nType)
	{
		super(context);
	}
}
