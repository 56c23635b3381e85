package com.syvitix.JyViewV3;

import android.content.Context;

import com.syvitix.AndroidCore.UIViewBase;

/**
 * Placeholder so that tdxJyModuleInterface can register 0x52190000/0x52200000 while the real
 * src/main/java/com/syvitix/JyViewV3/V2JyMgWtView2.java is still excluded in pom.xml (issue 10). Issue 10
 * deletes this file when it brings the real class in.
 */
public class V2JyMgWtView2 extends UIViewBase
{
	public V2JyMgWtView2(Context context)
	{
		super(context);
	}
}
