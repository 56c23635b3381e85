package com.syvitix;

import static org.junit.Assert.fail;

import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.Android.TdxAndroidActivity;
import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.Control.tdxWebViewCtroller;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does and gives the tests its view manager and the SDK-side calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected TdxAndroidActivity activity;
	protected App app;

	/** The last answer a listener got: mark, function, error flag, content. */
	protected String[] answer;

	protected final tdxWebViewCtroller.tdxWebCallListener callListener = new tdxWebViewCtroller.tdxWebCallListener()
	{
		public void onCallBackListener(String szTdxPageId, String szFuncName, int nErrFlag, String szContInfo)
		{
			answer = new String[] { szTdxPageId, szFuncName, "" + nErrFlag, szContInfo };
		}
	};

	protected final tdxWebViewCtroller.tdxSendCallBackListener sendListener = new tdxWebViewCtroller.tdxSendCallBackListener()
	{
		public void onRecData(String szSendMark, String szTqlName, int nErrFlag, String szResult)
		{
			answer = new String[] { szSendMark, szTqlName, "" + nErrFlag, szResult };
		}
	};

	@Before
	public void startApp()
	{
		activity = Robolectric.buildActivity(TdxAndroidActivity.class).setup().get();
		idle();
		app = (App) activity.getApplication();
	}

	/** Starts the HTTP stand-in (once; it stays up for the later tests). */
	protected static void startStubServer()
	{
		try
		{
			com.syvitix.stubs.StubHttpServer.Start();
		}
		catch (java.io.IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	protected static void idle()
	{
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Lets the main looper and the app's worker threads (HTTP, images) run until done holds. */
	protected static void waitFor(java.util.function.BooleanSupplier done)
	{
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++)
		{
			settle(25);
		}
		org.junit.Assert.assertTrue(done.getAsBoolean());
	}

	/** Lets the main looper and the worker threads run for about ms milliseconds. */
	protected static void settle(int ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
		ShadowLooper.idleMainLooper();
	}

	protected UIViewBase cur()
	{
		return app.GetViewManage().mCurView;
	}

	protected void funcCall(String szFuncName, String szParam)
	{
		App.tdxFuncCall("test", szFuncName, szParam, callListener);
		idle();
	}

	protected static java.util.List<String> texts(android.view.View view)
	{
		java.util.List<String> list = new java.util.ArrayList<String>();
		if (view instanceof TextView)
		{
			list.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			list.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return list;
	}

	protected static <T> java.util.List<T> find(android.view.View view, Class<T> type)
	{
		java.util.List<T> list = new java.util.ArrayList<T>();
		if (type.isInstance(view))
		{
			list.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			list.addAll(find(((ViewGroup) view).getChildAt(i), type));
		}
		return list;
	}

	/** Taps the button of the current view that shows this text. */
	protected void click(String szText)
	{
		for (TextView view : find(cur().GetShowView(), TextView.class))
		{
			if (view.getText().toString().equals(szText))
			{
				view.performClick();
				idle();
				return;
			}
		}
		fail("no button " + szText);
	}

	/** Logs in through the trade login dialog on screen. */
	protected void loginTrade(String szDlzh, String szPassword)
	{
		java.util.List<android.widget.EditText> edits = find(cur().GetShowView(), android.widget.EditText.class);
		edits.get(0).setText(szDlzh);
		edits.get(1).setText(szPassword);
		click("登录");
	}

	protected void tapBottomBar(String szTitle)
	{
		ViewGroup bar = (ViewGroup) app.GetViewManage().GetBottomBar().GetShowView();
		for (int i = 0; i < bar.getChildCount(); i++)
		{
			if (((TextView) bar.getChildAt(i)).getText().toString().equals(szTitle))
			{
				bar.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		fail("no bottom-bar item " + szTitle);
	}
}
