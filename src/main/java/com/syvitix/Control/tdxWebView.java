/*
 * Bridges page JavaScript to a tdxWebViewCtroller. Pages call the two methods exposed as
 * tdxAndroid on a non-UI thread, so each posts its call to the main looper before handing it to
 * the controller. SetWebViewCtroller has to be called before a page invokes them, because the
 * posted runnables use mCtroller as they find it. OnSendJyData packs the page id and callback into
 * a JSON mark that travels with the trade request.
 */
package com.syvitix.Control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.syvitix.tdxTx.tdxTx;

import org.json.JSONObject;

/**
 * The web view of the app's pages. A page calls window.tdxAndroid.TdxWebCall(name, param,
 * callback, pageId) and window.tdxAndroid.TdxSendData(name, data, optParam, callback, pageId);
 * the controller answers with javascript:callback(...). Trade-session sends go to the engine.
 */
public class tdxWebView extends WebView
{
	private tdxWebViewCtroller mCtroller;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public tdxWebView(Context context)
	{
		super(context);
		getSettings().setJavaScriptEnabled(true);
		// The view registers itself, so pages reach only its @JavascriptInterface methods, as
		// window.tdxAndroid.
		addJavascriptInterface(this, "tdxAndroid");
	}

	public void SetWebViewCtroller(tdxWebViewCtroller ctroller)
	{
		mCtroller = ctroller;
	}

	@JavascriptInterface
	public void TdxWebCall(final String szFuncName, final String szFuncParam, final String szCallBack, final String szPageId)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				mCtroller.TdxWebCall(szFuncName, szFuncParam, szCallBack, szPageId, null);
			}
		});
	}

	@JavascriptInterface
	public void TdxSendData(final String szFuncName, final String szFuncData, final String szOptParam, final String szCallBack, final String szPageId)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				mCtroller.TdxSendData(szFuncName, szFuncData, szOptParam, szCallBack, szPageId, null);
			}
		});
	}

	// 交易会话发送：应答经控制器的OnRecTqlData按标记回到页面或监听
	public void OnSendJyData(String szFuncName, String szFuncData, String szOptParam, String szCallBack, String szPageId, String szSessionId)
	{
		try
		{
			// Example mark: {"PageId":"p1","CallBack":"cb"}. An exception while building or
			// sending is only printed, and nothing is returned to the page.
			JSONObject mark = new JSONObject();
			mark.put("PageId", szPageId);
			mark.put("CallBack", szCallBack);
			tdxTx.mtdxTxEngine.SendJyTqlData(szSessionId, szFuncName, szFuncData, mark.toString(), mCtroller);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
