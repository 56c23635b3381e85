package com.caldalor;

import static org.junit.Assert.assertTrue;

import com.caldalor.gcs.listener.TfTdxListener;
import com.caldalor.gcs.views.CustomCordovaWebViewImpl;
import com.caldalor.opensdk.TFSDKManager;
import com.syvitix.AppTestBase;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in servers before the app, so the SDK's module update at start reaches them;
 * runs plugin actions through Cordova's PluginManager as a page's call does and keeps the answers.
 */
public abstract class H5TestBase extends AppTestBase
{
	/** Answers sent to the page: callback id, status, message. */
	protected final List<String[]> results = new ArrayList<String[]>();
	protected CustomCordovaWebViewImpl cwv;
	protected SystemWebView swv;
	/** What the host's callApp got. */
	protected final List<String> appCalls = new ArrayList<String>();

	@Override
	public void startApp()
	{
		startStubServer();
		super.startApp();
	}

	// 宿主的SDK监听，另记下callApp收到的内容
	protected void recordCallApp()
	{
		TFSDKManager.getInstance().setSdkListener(new TfTdxListener()
		{
			@Override
			public void callApp(String content)
			{
				appCalls.add(content);
			}
		});
	}

	protected static void waitFor(BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			idle();
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	protected static void waitUpdates()
	{
		waitFor(() -> !TFSDKManager.getInstance().isResourceTapUploadFinished().equals("UpdateRunning")
				&& !TFSDKManager.getInstance().isOAResourceUploadFinished().equals("UpdateRunning"));
	}

	// 如TfTapView：SystemWebView上的Cordova页面，插件取自res/xml/config.xml
	protected CustomCordovaWebViewImpl webView()
	{
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(activity);
		swv = new SystemWebView(activity);
		cwv = new CustomCordovaWebViewImpl(new SystemWebViewEngine(swv))
		{
			@Override
			public void sendPluginResult(PluginResult r, String callbackId)
			{
				results.add(new String[] { callbackId, "" + r.getStatus(), r.getMessage() });
			}
		};
		cwv.init(activity.getCordovaInterface(), parser.getPluginEntries(), parser.getPreferences());
		return cwv;
	}

	/** A page's call: the plugin's service, action and arguments; returns the callback id. */
	protected String exec(String service, String action, String args)
	{
		if (cwv == null)
		{
			webView();
		}
		String id = service + action + results.size();
		cwv.getPluginManager().exec(service, action, id, args);
		return id;
	}

	/** The last answer the page got for that call, waiting for it when it comes later. */
	protected String[] answerTo(String id)
	{
		waitFor(() -> last(id) != null);
		return last(id);
	}

	protected String[] last(String id)
	{
		for (int i = results.size() - 1; i >= 0; i--)
		{
			if (results.get(i)[0].equals(id))
			{
				return results.get(i);
			}
		}
		return null;
	}
}
