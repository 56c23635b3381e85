/*
 * InitView builds the title, time and content fields and sends the content request in the same
 * call, so the answer always finds the fields in place. OnRecTqlData fills the fields from the
 * first result row. A failure puts its text in the content field and leaves the title and time
 * empty.
 */
package com.syvitix.tdxMsgZx;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.tdxJniBridge.JIXCommon;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A message's content (item XXZXContent): the message whose id the Bundle carries as
 * msgzx_msgid, asked from the push service: title, time and text, or the service's refusal.
 */
public class MsgZxContentView extends UIViewBase
{
	private TextView mTitleView;
	private TextView mTimeView;
	private TextView mContentView;

	public MsgZxContentView(Context context)
	{
		super(context);
	}

	@Override
	public View InitView(Handler handler, Context context)
	{
		super.InitView(handler, context);
		// 12 units scaled by the app's vertical rate.
		int nPadding = (int) (12 * myApp.GetVRate());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(nPadding, nPadding, nPadding, nPadding);
		mTitleView = new TextView(context);
		mTitleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		mTitleView.setTextSize(18);
		layout.addView(mTitleView);
		mTimeView = new TextView(context);
		mTimeView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		layout.addView(mTimeView);
		mContentView = new TextView(context);
		mContentView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		mContentView.setPadding(0, nPadding, 0, 0);
		layout.addView(mContentView);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(layout);
		SetShowView(scroll);
		try
		{
			if (MsgServiceManager.mPushService != null)
			{
				// A Bundle without msgzx_msgid sends "" as the id; the request still goes out.
				String szData = new JSONObject().put("Params", new JSONArray().put(mBundleData.getString("msgzx_msgid", ""))).toString();
				// The send mark is empty, because only one kind of answer comes back to this view.
				MsgServiceManager.mPushService.SendTqlData(MsgServiceManager.TQL_MSGCONTENT, szData, "", GenServiceSendID());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return scroll;
	}

	@Override
	public void OnRecTqlData(String szSessionName, String szTqlName, int nErrFlag, String szResult, String szSendMark, JIXCommon theJIXComm)
	{
		if (nErrFlag != 0)
		{
			// A transport error shows the result text after ConvertJT2FT.
			mContentView.setText(myApp.ConvertJT2FT(szResult));
		}
		else if (theJIXComm.GetReturnNo() < 0)
		{
			mContentView.setText(theJIXComm.GetErrmsg());
		}
		else
		{
			// Only the first row of the result is read.
			theJIXComm.MoveToFirst();
			mTitleView.setText(theJIXComm.GetItemValue("title"));
			mTimeView.setText(theJIXComm.GetItemValue("time"));
			mContentView.setText(theJIXComm.GetItemValue("content"));
		}
	}
}
