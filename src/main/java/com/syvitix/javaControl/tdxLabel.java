package com.syvitix.javaControl;

import android.content.Context;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;

/**
 * A label in front of an input of a trade screen: its text, its width (0 fits the text) and its
 * style.
 */
public class tdxLabel extends TextView
{
	public tdxLabel(Context context, UIViewBase view)
	{
		super(context);
	}

	public void SetLabelText(String szText)
	{
		setText(szText);
	}

	public void setLabelWidth(int nWidth)
	{
		if (nWidth > 0)
		{
			setWidth(nWidth);
		}
	}

	// 样式、说明文字，以及文字色、背景色、字号(-1不变)
	public void SetLabelStyle(int nStyle, String szDes, int nTxtColor, int nBackColor, int nTxtSize)
	{
		if (nTxtColor != -1)
		{
			setTextColor(nTxtColor);
		}
		if (nBackColor != -1)
		{
			setBackgroundColor(nBackColor);
		}
		if (nTxtSize != -1)
		{
			setTextSize(nTxtSize);
		}
	}
}
