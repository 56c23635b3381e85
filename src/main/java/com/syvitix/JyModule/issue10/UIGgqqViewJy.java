package com.syvitix.JyGgqqView;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

/**
 * Placeholder so that tdxJyModuleInterface can register 0x53480000 while the real
 * src/main/java/com/syvitix/JyGgqqView/UIGgqqViewJy.java is still excluded in pom.xml (issue 10). Issue 10
 * deletes this file when it brings the real class in.
 */
public class UIGgqqViewJy extends UIViewBase
{
	public UIGgqqViewJy(Context context)
	{
		super(context);
	}
}
