package com.syvitix.javaControl;

import android.content.Context;
import android.widget.Button;

import com.syvitix.AndroidCore.App;

/**
 * The app's button: its background is a pair of drawables named for the normal and the pressed
 * state.
 */
public class tdxButton extends Button
{
	private App myApp;

	public tdxButton(Context context)
	{
		super(context);
		myApp = (App) context.getApplicationContext();
	}

	public void SetResName(String szNormal, String szPressed)
	{
		setBackgroundDrawable(myApp.getBkgDrawable(myApp.GetResDrawable(szNormal), myApp.GetResDrawable(szPressed)));
	}

	public void SetFakeBoldText(boolean bBold)
	{
		getPaint().setFakeBoldText(bBold);
	}
}
