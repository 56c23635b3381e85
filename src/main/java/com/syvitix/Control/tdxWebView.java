package com.syvitix.Control;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of the app's pages; its page calls go to a tdxWebViewCtroller.
 */
public class tdxWebView extends WebView
{
	public tdxWebView(Context context)
	{
		super(context);
	}

	public void OnSendJyData(String szFuncName, String szFuncData, String szOptParam, String szCallBack, String szPageId, String szSessionId)
	{
	}
}
