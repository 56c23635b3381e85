package com.syvitix.View;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.Control.tdxWebView;
import com.syvitix.Control.tdxWebViewCtroller;

/**
 * A view that shows a web page in a tdxWebView: the Bundle's "webpage", an absolute URL or a page
 * under the user data's webApp/app/ folder, with the item's URLPARAM appended.
 */
public class UITdxWebView extends UIViewBase
{
	protected tdxWebView mWebView;
	protected tdxWebViewCtroller mWebViewCtroller;

	public UITdxWebView(Context context)
	{
		super(context);
	}

	@Override
	public View InitView(Handler handler, Context context)
	{
		super.InitView(handler, context);
		mWebView = new tdxWebView(context);
		mWebViewCtroller = new tdxWebViewCtroller(context, handler, mWebView);
		mWebView.SetWebViewCtroller(mWebViewCtroller);
		SetShowView(mWebView);
		String szPage = mBundleData.getString("webpage", "");
		if (!szPage.contains("://"))
		{
			szPage = "file://" + myApp.GetUserDataPath() + "webApp/app/" + szPage;
		}
		String szUrlParam = mBundleData.getString("URLPARAM", "");
		if (!szUrlParam.isEmpty())
		{
			szPage += (szPage.contains("?") ? "&" : "?") + szUrlParam;
		}
		mWebView.loadUrl(szPage);
		return mWebView;
	}

	public String GetUrl()
	{
		return mWebView.getUrl();
	}
}
