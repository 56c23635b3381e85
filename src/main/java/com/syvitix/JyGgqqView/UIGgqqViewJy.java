/*
 * Shows an options price board as a list whose rows pair a Gou contract and a Gu contract at one
 * strike, with change and last price on each side and the strike in the middle. Data arrives in
 * three steps through onNotify. A months answer fills the month list and requests the first
 * month's contracts. The contracts answer rebuilds mTPriceList with codes and strikes, and a data
 * answer fills in prices by matching codes. Requests go out through OnViewNotify with a tdxParam
 * of month, set code and code; the month picker, refreshList and the setqqmonth callback each send
 * the request again.
 */
package com.syvitix.JyGgqqView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxCallBackMsg;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.javaControl.tdxListAdapter;
import com.syvitix.javaControl.tdxTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIGgqqViewJy extends UIViewBase {

	/**
	 * The ANS ids are handled in onNotify; the REQ ids are sent out through OnViewNotify.
	 */
	public static final int JAMSG_QQMONTHSANS = 1;
	public static final int JAMSG_QQTXCODEANS = 2;
	public static final int JAMSG_QQTXCODEREQ = 3;
	public static final int JAMSG_QQMONTHSREQ = 4;
	public static final int JAMSG_QQDATAANS = 5;
	private LinearLayout mLayout = null;
	/**
	 * Set when a bundle with parsable domain and longmonth arrives; it decides whether InitView
	 * asks for months first or requests contracts directly.
	 */
	private boolean mbHasData = false;
	private int mSetCode = 0;
	private String mstrCode = "";
	private String mstrName = "";
	/**
	 * The last two digits are the month and the rest a year offset from 2000, so 2406 is June 2024
	 * and the top bar shows 2406 % 100 = 6.
	 */
	private int mLongMonth = 0;
	private String mstrMonthInfo = "";
	private int mLeftmargin;
	/**
	 * Months from the last months answer, in answer order; positions in the month picker index
	 * straight into this list.
	 */
	private ArrayList<Integer> mQqMonthInfoList = new ArrayList<Integer>();
	/**
	 * One row per strike; setXQPriceData rebuilds it, setTPriceData updates it in place, and the
	 * adapter reads it directly.
	 */
	private ArrayList<TPrice> mTPriceList = new ArrayList<TPrice>();// 存储
	private ListView mListView;
	private GgqqAdapter mAdapter;

	public UIGgqqViewJy(Context context) {
		super(context);
		mNativeClass = "CUIHqQqView";
		mPhoneTopbarType = 39;
	}

	@Override
	public View InitView(Handler handle, Context context) {
		super.InitView(handle, context);
		mLayout = new LinearLayout(context);
		SetShowView(mLayout);
		
		// Used as the right margin of each price column in the row views.
		mLeftmargin = myApp.GetMarginLeft();

		LinearLayout.LayoutParams LP_Child = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		mListView = new ListView(mContext);
		mAdapter = new GgqqAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setCacheColorHint(0);

		mListView.setDivider(new ColorDrawable(myApp.GetTdxColorSetV2()
				.GetRepayFormColor("DivideColor"))); //设置分割线的颜色   
		
		mListView.setSelector(
				myApp.getBkgDrawable(
						new ColorDrawable(myApp.GetTdxColorSetV2().GetRepayFormColor("BackColor")),
						new ColorDrawable(myApp.GetTdxColorSetV2().GetRepayFormColor("ClickColor"))));

		mListView.setDividerHeight((int) (myApp.GetVRate()));// 设置分割线的高度   

		mListView.setVerticalScrollBarEnabled(false);
		mLayout.addView(mListView, LP_Child);
		// Without bundle data the months are requested first and the contracts request follows
		// from the months answer; with bundle data the contracts for the known month, set code and
		// code are requested at once.
		if (!mbHasData) {
			OnViewNotify(JAMSG_QQMONTHSREQ, null);
		} else {
			mstrBeFrom = "市场";
			tdxParam theParam = new tdxParam();
			theParam.setTdxParam(0, 0, "" + mLongMonth);
			theParam.setTdxParam(1, 0, "" + mSetCode);
			theParam.setTdxParam(2, 0, "" + mstrCode);
			OnViewNotify(JAMSG_QQTXCODEREQ, theParam);
		}
		return mLayout;
	}

	@Override
	public View GetShowView() {
		return mLayout;
	}

	@Override
	public int onNotify(int nMsgID, tdxParam param, int nCtrlPtr) {

		switch (nMsgID) {
		case JAMSG_QQMONTHSANS: {
			// Answers carry an error number at parameter 0 and a JSON text at parameter 1.
			int nErrorNo = Integer.parseInt(param.getParamByNo(0));
		    String szAnsCont = param.getParamByNo(1);
		
		    // proxyOemInfo
		    if( mOemListener!=null )
		    {
		        // The raw months text is also forwarded to the listener before it is parsed here.
		        tdxCallBackMsg theCallBackMsg = new tdxCallBackMsg("qqmonthsinfo");
		        theCallBackMsg.SetParam(szAnsCont);
		        mOemListener.onOemNotify(theCallBackMsg.GetMsgObj());
		    }
			JSONArray theJsonArray;
			try {
				theJsonArray = new JSONArray(szAnsCont);

				if (theJsonArray != null) {

					if (theJsonArray.length() > 0)
					{
						// The months are kept for the month picker; the first one is requested,
						// the request carrying the month alone, without set code or code.
						mQqMonthInfoList.clear();
						for (int i = 0; i < theJsonArray.length(); i++)
							mQqMonthInfoList.add(theJsonArray.getJSONArray(i).getInt(0));
						JSONArray jsonArr = theJsonArray.getJSONArray(0);

						int nMonth = jsonArr.getInt(0);
						mLongMonth = nMonth;
						// For example, month 2406 labels the top bar button "6月".
						if (mUITopBar != null)
							mUITopBar.SetZdyBtnText(nMonth % 100 + "月");
						
						tdxParam theParam = new tdxParam();
						theParam.setTdxParam(0, 0, "" + nMonth);
						OnViewNotify(UIGgqqViewJy.JAMSG_QQTXCODEREQ, theParam);

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case JAMSG_QQTXCODEANS: {
			int nErrorNo = Integer.parseInt(param.getParamByNo(0));
			String szAnsCont = param.getParamByNo(1);

			try {
				// Each answer row supplies the strike at index 0 and the two contract codes at
				// indexes 2 and 4, which setXQPriceData reads.
				JSONArray xqjxJsonArr = new JSONArray(szAnsCont);
				setXQPriceData(xqjxJsonArr);
			
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}case JAMSG_QQDATAANS:{
			int nErrorNo = Integer.parseInt(param.getParamByNo(0));
			String szAnsCont = param.getParamByNo(1);
			setTPriceData(szAnsCont);
			break;
		}case 1342181502: {
			if (param.getParamNum() == 2)
			{
				if (param.getParamTypeByNo(0) == 0)
				{
						switch (Integer.parseInt(param.getParamByNo(0)))
						{
						case 11: {
							JSONArray theJson = new JSONArray();

							int nNum = mQqMonthInfoList.size();

							for (int i = 0; i < nNum; i++) {
								int nLongMonth = mQqMonthInfoList.get(i);
								// For example, 2406 gives year 2024 and month 6, which is
								// formatted as "2024年06月".
								int nYear = nLongMonth / 100 + 2000;
								int nMonth = nLongMonth % 100;

								theJson.put(String.format("%d年%02d月", nYear,nMonth));
							}
							
							tdxListViewDialog(1, "选择期权月份", theJson.toString(),
									"取消",
									new tdxListAdapter.OnTdxListViewListener() {
										public void OnListViewClick(
												int position) {

											// The picked position indexes mQqMonthInfoList because
											// the dialog items were built from it in the same
											// order.
											mLongMonth = mQqMonthInfoList.get(position);
											tdxParam theParam = new tdxParam();
											theParam.setTdxParam(0,
													0, ""
															+ mLongMonth);
											theParam.setTdxParam(1,
													0, ""
															+ mSetCode);
											theParam.setTdxParam(2,
													0, ""
															+ mstrCode);
											OnViewNotify(UIGgqqViewJy.JAMSG_QQTXCODEREQ, theParam);
											int nCurMonth = mLongMonth % 100;
											if (mUITopBar != null)
												mUITopBar.SetZdyBtnText(nCurMonth + "月");
										}
									});
							break;
						
						   }
						}
					
				}
			}
			break;
		}
		
		}
		
		
		// Every message, handled here or not, is also passed on to the base class.
		return super.onNotify(nMsgID, param, nCtrlPtr);
	}

	@Override
	public void setBundleData(Bundle data) {
		super.setBundleData(data);
		// If either number fails to parse, mbHasData is reset so that InitView falls back to
		// asking for months, while the strings already read stay set.
		if (data != null) {
			mbHasData = true;
			String szSetCode = data.getString("domain");
			mstrCode = data.getString("ZQCODE");
			mstrName = data.getString("name");
			String szLongMonth = data.getString("longmonth");
			mstrMonthInfo = data.getString("qqmonthinfo");
			try {
				mSetCode = Integer.parseInt(szSetCode);
				mLongMonth = Integer.parseInt(szLongMonth);

			} catch (Exception e) {
				mbHasData = false;
			}
		}

	}

	/**
	 * One board row: the codes of both sides used for matching in setTPriceData, each side's last
	 * price and change as strings, and the shared strike.
	 */
	public class TPrice {
		private String szSecuCodeGou;
		private String szSecuCodeGu;
		public String szZxjGou;
		public String szZxjGu;
		public String szZdeGou;
		public String szZdeGu;
		public String szXqj;

	}

	/**
	 * Each answer row holds a code at index 1, the last price at 3 and the change at 4. A row goes
	 * to the first TPrice whose Gou or Gu code equals that code, and rows matching none are
	 * ignored. On a parse error, rows already applied stay changed and the list is not refreshed.
	 */
	private void setTPriceData(String szTPrice) {

		try {
			JSONArray tPriceArr = new JSONArray(szTPrice);

			for (int i = 0; i < tPriceArr.length(); i++) {
				for (int j = 0; j < mTPriceList.size(); j++) {

					if (tPriceArr.getJSONArray(i).getString(1)
							.equals(mTPriceList.get(j).szSecuCodeGou)) {
						mTPriceList.get(j).szZxjGou = tPriceArr.getJSONArray(i)
								.getString(3);
						mTPriceList.get(j).szZdeGou = tPriceArr.getJSONArray(i)
								.getString(4);
						break;
					} else if (tPriceArr.getJSONArray(i).getString(1)
							.equals(mTPriceList.get(j).szSecuCodeGu)) {

						mTPriceList.get(j).szZxjGu = tPriceArr.getJSONArray(i)
								.getString(3);
						mTPriceList.get(j).szZdeGu = tPriceArr.getJSONArray(i)
								.getString(4);
						break;
					}
				}
			}
			 mAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * One TPrice is added per answer row even when reading it fails, keeping the fields read
	 * before the failure, so the list length always equals the answer length.
	 */
	private void setXQPriceData(JSONArray xqjArr) {
		
		mTPriceList.clear();
		
		for (int i = 0; i < xqjArr.length(); i++) {
			TPrice tPrice = new TPrice();
			try {

				tPrice.szSecuCodeGou = xqjArr.getJSONArray(i).getString(2);
				tPrice.szSecuCodeGu = xqjArr.getJSONArray(i).getString(4);
				tPrice.szXqj = xqjArr.getJSONArray(i).getString(0);

			} catch (JSONException e) {

				e.printStackTrace();
			}
			mTPriceList.add(tPrice);
		}
		mAdapter.notifyDataSetChanged();


		
	}

	/**
	 * A change that is missing or not a number counts as 0, so only a positive value gets the Up
	 * color; zero and negative values get Down.
	 */
	private int getColor(String szZde)
	{
		double nZde = 0;
		try
		{
			nZde = Double.parseDouble(szZde);
		}catch(Exception e)
		{
			
		}
	
		if(nZde > 0)
		   return myApp.GetTdxColorSetV2().GetDefaultColor("Up");
		
		return myApp.GetTdxColorSetV2().GetDefaultColor("Down");
	}

	@Override
	public void tdxActivity() {
		super.tdxActivity();
		// The month label is restored from mLongMonth whenever the view becomes active.
		int nCurMonth = mLongMonth % 100;
		if (mUITopBar != null)
			mUITopBar.SetZdyBtnText(nCurMonth + "月");
		
	}
	
	@Override
    protected int onCallBackMsgNotify( JSONObject jsonMsg )
    {
		int nRet = 0;
		try {
			// setqqmonth requests contracts for PARAM0 alone, without set code or code, and leaves
			// mLongMonth unchanged. Any exception, such as a missing key, skips the base handler,
			// and 0 is returned.
			if (jsonMsg.getString("MSGTYPE").equalsIgnoreCase("setqqmonth")) 
			{
				String szMonth = jsonMsg.getString("PARAM0");
				
				tdxParam theParam = new tdxParam();
				theParam.setTdxParam(0, 0,szMonth);
				OnViewNotify(UIGgqqViewJy.JAMSG_QQTXCODEREQ, theParam);
			}
			nRet = super.onCallBackMsgNotify(jsonMsg);
		} catch (Exception e) {

		}
        return nRet;
    }
	
	/**
	 * 更新列表
	 * 
	 */
	public void refreshList(Bundle data) {
		// Unlike setBundleData, a parse failure here keeps mbHasData true and keeps the earlier
		// numbers. The request is sent in every case, with the old values when data is null.
		if (data != null) {

			mbHasData = true;
			String szSetCode = data.getString("domain");
			mstrCode = data.getString("ZQCODE");
			mstrName = data.getString("name");
			String szLongMonth = data.getString("longmonth");
			mstrMonthInfo = data.getString("qqmonthinfo");
			try {
				mSetCode = Integer.parseInt(szSetCode);
				mLongMonth = Integer.parseInt(szLongMonth);

			} catch (Exception e) {

			}
		}

		tdxParam theParam = new tdxParam();
		theParam.setTdxParam(0, 0, "" + mLongMonth);
		theParam.setTdxParam(1, 0, "" + mSetCode);
		theParam.setTdxParam(2, 0, "" + mstrCode);
		OnViewNotify(JAMSG_QQTXCODEREQ, theParam);

	}

	// 适配器
	private class GgqqAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mTPriceList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {

			// Row views are built once with five text views and then reused; the fill loop below
			// depends on that child order.
			if (view == null) {
				LinearLayout itemLayout = new LinearLayout(mContext);
				itemLayout.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout.LayoutParams lp_item = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) (50 * myApp.GetVRate()));
				// Columns 1 to 4 share this one weighted params object, while column 0 gets its
				// own fixed width.
				lp_item.weight = 1;

				for (int i = 0; i < 5; i++) {
					tdxTextView textView = new tdxTextView(mContext, 1);
					textView.SetPadding(0, 0, 0, 0);
					textView.setTextSize(myApp.GetFontSize1080(35));
					if (i == 0)
					{
						LinearLayout.LayoutParams lp_item1 = new LinearLayout.LayoutParams(
								(int) (96 * myApp.GetVRate()),
								(int) (50 * myApp.GetVRate()));
					    itemLayout.addView(textView, lp_item1);
					    textView.setGravity(Gravity.CENTER);
					}
					else {
						textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						
						lp_item.rightMargin = mLeftmargin;

						itemLayout.addView(textView, lp_item);
					}
				}
				view = itemLayout;
			}

			LinearLayout childlayout = (LinearLayout) view;
			// Both columns on one side take their color from that side's change.
			int gouColor =getColor( mTPriceList.get(position).szZdeGou);
			int guColor = getColor(mTPriceList.get(position).szZdeGu);
			for (int i = 0; i < 5; i++) {
				tdxTextView textView = (tdxTextView) childlayout.getChildAt(i);

				switch (i)
				{
				// Column order is Gou change, Gou last price, strike, Gu last price, Gu change.
				case 0:
					textView.setText(mTPriceList.get(position).szZdeGou);
					textView.setTextColor(gouColor);
					break;
				case 1:
				    textView.setText(mTPriceList.get(position).szZxjGou);
				    textView.setTextColor(gouColor);
					break;
				case 2:
					textView.setText(mTPriceList.get(position).szXqj);
					textView.setTextColor(Color.rgb(125, 125, 125));
	                break;
				case 3:
					textView.setText(mTPriceList.get(position).szZxjGu);
					textView.setTextColor(guColor);
				    break;
				case 4:
					textView.setText(mTPriceList.get(position).szZdeGu);
					textView.setTextColor(guColor);
					break;
				}
			}
			
			return view;
		}
	}

	@Override
	public void ExitView() {
		super.ExitView();
	}
	
}
