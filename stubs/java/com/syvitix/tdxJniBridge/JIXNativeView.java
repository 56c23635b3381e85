package com.syvitix.tdxJniBridge;

import android.os.Handler;
import android.os.Looper;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.tdxTx.tdxHqServer;
import com.syvitix.tdxTx.tdxTx;

import org.json.JSONArray;

/**
 * Stand-in for the engine's native views (JNI in the real app) that a Java view asks through
 * OnViewNotify. CUIHqQqView, the option T-quote, asks the quote server: request 4 is answered with
 * message 1 (the months of the underlying), request 3 (param 0 the month, 2 the underlying code;
 * none for the first underlying) with message 2 (strikes and contract codes) and then message 5
 * (the contracts' prices). Answers reach the view's onNotify on the main thread, param 0 being the
 * error number and param 1 the JSON rows.
 */
public class JIXNativeView
{
	public static final int QQMONTHSANS = 1;
	public static final int QQTXCODEANS = 2;
	public static final int QQTXCODEREQ = 3;
	public static final int QQMONTHSREQ = 4;
	public static final int QQDATAANS = 5;

	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public static int ViewNotify(UIViewBase view, String szClass, int nMsgID, tdxParam param)
	{
		if (!szClass.equals("CUIHqQqView"))
		{
			return 0;
		}
		tdxHqServer hq = tdxTx.mtdxTxEngine.GetHqServer();
		if (nMsgID == QQMONTHSREQ)
		{
			Answer(view, QQMONTHSANS, hq.QqMonths(""));
			return 1;
		}
		if (nMsgID == QQTXCODEREQ && param != null)
		{
			int nMonth;
			try
			{
				nMonth = Integer.parseInt(param.getParamByNo(0));
			}
			catch (NumberFormatException e)
			{
				return 0;
			}
			JSONArray codes = hq.QqTCodes(nMonth, param.getParamByNo(2));
			Answer(view, QQTXCODEANS, codes);
			Answer(view, QQDATAANS, hq.QqPrices(codes));
			return 1;
		}
		return 0;
	}

	private static void Answer(final UIViewBase view, final int nMsgID, JSONArray rows)
	{
		final tdxParam ans = new tdxParam();
		ans.setTdxParam(0, 0, "0");
		ans.setTdxParam(1, 1, rows.toString());
		mHandler.post(new Runnable()
		{
			public void run()
			{
				view.onNotify(nMsgID, ans, 0);
			}
		});
	}
}
