/*
 * Builds a scrolling page with one section for subscribed columns and one for unsubscribed
 * columns, drawn from static lists when InitView runs and again after each tap. A tap first moves
 * the column between the lists and changes its mVisition, then sends a subscribe or unsubscribe
 * request with a matching send mark. The lists change whether or not a request is actually sent.
 * mAllLmList is only read and written through its getter.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The column subscribe editor: the subscribed and the unsubscribed columns of the message centre
 * (lists shared with MsgZxContentScrollView, which reads them back when it comes back). A tap
 * moves a column to the other list and tells the push service; the answers go to the message
 * centre's send id (GENID_CONTENTSCROLLVIEW).
 */
public class MsgDylmEditView extends UIViewBase
{
	/**
	 * Passed to the push service as the send mark, so an answer can be matched to a subscribe or
	 * an unsubscribe request.
	 */
	public static final String SM_MSGZX_DYSUBSCRIBE = "SM_MSGZX_DYSUBSCRIBE";
	public static final String SM_MSGZX_DDSUBSCRIBE = "SM_MSGZX_DDSUBSCRIBE";

	/**
	 * Static, so every instance and any caller of the getters share these same live lists for the
	 * life of the process.
	 */
	private static ArrayList<MsgZxContentScrollView.DylmTabInfo> mAllLmList = new ArrayList<MsgZxContentScrollView.DylmTabInfo>();
	private static ArrayList<MsgZxContentScrollView.DylmTabInfo> mYdyLmList = new ArrayList<MsgZxContentScrollView.DylmTabInfo>();
	private static ArrayList<MsgZxContentScrollView.DylmTabInfo> mWdyLmList = new ArrayList<MsgZxContentScrollView.DylmTabInfo>();

	/**
	 * Created in InitView; ShowLmList and the tap handlers depend on InitView having run first.
	 */
	private LinearLayout mYdyLayout;
	private LinearLayout mWdyLayout;

	public MsgDylmEditView(Context context)
	{
		super(context);
	}

	public static ArrayList<MsgZxContentScrollView.DylmTabInfo> GetAllLmList()
	{
		return mAllLmList;
	}

	public static ArrayList<MsgZxContentScrollView.DylmTabInfo> GetYdyLmList()
	{
		return mYdyLmList;
	}

	public static ArrayList<MsgZxContentScrollView.DylmTabInfo> GetWdyLmList()
	{
		return mWdyLmList;
	}

	@Override
	public View InitView(Handler handler, Context context)
	{
		super.InitView(handler, context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(Label("已订阅栏目（点击退订）"));
		mYdyLayout = new LinearLayout(context);
		mYdyLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mYdyLayout);
		layout.addView(Label("未订阅栏目（点击订阅）"));
		mWdyLayout = new LinearLayout(context);
		mWdyLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mWdyLayout);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(layout);
		SetShowView(scroll);
		ShowLmList();
		return scroll;
	}

	private TextView Label(String szText)
	{
		// 10 units scaled by the app's vertical rate.
		int nPadding = (int) (10 * myApp.GetVRate());
		TextView label = new TextView(mContext);
		label.setText(szText);
		label.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		label.setBackgroundColor(Color.rgb(0xF0, 0xF0, 0xF0));
		label.setPadding(nPadding, nPadding, nPadding, nPadding);
		return label;
	}

	private void ShowLmList()
	{
		// Both sections are rebuilt from scratch, so rows follow list order and a moved column
		// appears at the end of its new section.
		mYdyLayout.removeAllViews();
		mWdyLayout.removeAllViews();
		for (MsgZxContentScrollView.DylmTabInfo info : mYdyLmList)
		{
			mYdyLayout.addView(LmItem(info, true));
		}
		for (MsgZxContentScrollView.DylmTabInfo info : mWdyLmList)
		{
			mWdyLayout.addView(LmItem(info, false));
		}
	}

	private TextView LmItem(final MsgZxContentScrollView.DylmTabInfo info, final boolean bYdy)
	{
		int nPadding = (int) (12 * myApp.GetVRate());
		TextView item = new TextView(mContext);
		item.setText(info.mSzName);
		// Subscribed columns are drawn in red, unsubscribed columns in dark grey.
		item.setTextColor(bYdy ? Color.rgb(0xD0, 0x21, 0x2B) : Color.rgb(0x33, 0x33, 0x33));
		item.setPadding(nPadding, nPadding, nPadding, nPadding);
		item.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (bYdy)
				{
					// Example: tapping subscribed column X removes it here and appends it to the
					// unsubscribed list, sets mVisition to 1 and sends an unsubscribe request.
					mYdyLmList.remove(info);
					mWdyLmList.add(info);
					info.mVisition = 1;
					SendDylm(MsgServiceManager.TQL_DDSUBSCRIBE, SM_MSGZX_DDSUBSCRIBE, info);
				}
				else
				{
					mWdyLmList.remove(info);
					mYdyLmList.add(info);
					info.mVisition = 0;
					SendDylm(MsgServiceManager.TQL_DYSUBSCRIBE, SM_MSGZX_DYSUBSCRIBE, info);
				}
				// Redraws both sections; the tapped view is discarded and replaced.
				ShowLmList();
			}
		});
		return item;
	}

	private void SendDylm(String szTqlName, String szSendMark, MsgZxContentScrollView.DylmTabInfo info)
	{
		try
		{
			if (MsgServiceManager.mPushService != null)
			{
				// An id stored in the Bundle sends the answer to the view that stored it; when it
				// is absent (0) the answer comes back to this view through its own id.
				int nSendId = mBundleData.getInt(MsgZxContentScrollView.GENID_CONTENTSCROLLVIEW, 0);
				// The request body is {"Params":[category]}.
				String szData = new JSONObject().put("Params", new JSONArray().put(info.mSzCategory)).toString();
				MsgServiceManager.mPushService.SendTqlData(szTqlName, szData, szSendMark, nSendId != 0 ? nSendId : GenServiceSendID());
			}
		}
		catch (Exception e)
		{
			// Failures are only printed; the local lists have already changed.
			e.printStackTrace();
		}
	}
}
