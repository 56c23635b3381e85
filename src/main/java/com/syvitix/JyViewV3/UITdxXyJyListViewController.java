/*
 * Sends the list queries to the current trade session and turns each answer into rows for the
 * listener. Every send records its mark. Any answer whose mark differs from the latest send is
 * dropped, so only the newest query reaches the view. Paging is kept in mQryPosition, the rows
 * asked for from the first, and mLoadedNum, the row total of the previous answer. clearData must
 * be called when switching queries so the count of new rows starts from zero.
 */
package com.syvitix.JyViewV3;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.syvitix.AndroidCore.App;
import com.syvitix.JyGgqqView.V2JyGgqqUtil;
import com.syvitix.jyViewV2.tdxV2JyUserInfo;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxJyInfo.tdxJyInfo;
import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxTx.tdxTxInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sends the queries of UITdxXyJyListView to the current trade session and hands back the rows:
 * a query by function number gives rows of the column ids (setLabelFuncStr, "a:b" for both); a
 * paged query asks for one page more each time (QRYCOUNT rows from the first) and reports how many
 * new rows came; with the filter on, only the positions of the trade type's market (field 125)
 * stay. The option position query gives rows keyed by field name.
 */
public class UITdxXyJyListViewController extends tdxTxInterface
{
	/**
	 * One page of rows; also the first QRYCOUNT after clearData.
	 */
	public static final int PAGE_SIZE = 20;
	private static final String MARK_GGQQCC = "GGQQCC";
	private static final String MARK_XYCX = "XYCX_";

	public interface OnQueryGPSuccessListener
	{
		void onQueryGPSuccess(List<ArrayMap<Integer, String>> dataMapList);

		void onQueryGGQQCCSuccess(List<HashMap<String, String>> dataMapList);
	}

	public interface OnGetDataNumListener
	{
		void onGetDataNum(int num);

		void onLoadError();
	}

	private App myApp;
	private OnQueryGPSuccessListener mOnQueryGPSuccessListener;
	private OnGetDataNumListener mOnGetDataNumListener;
	private String[] mLabelFuncStr = new String[0];
	private boolean mbNeedFilter;
	private String mViewType = "";
	private boolean mbCanPullLoad;
	/**
	 * Rows requested from the first row, sent as QRYCOUNT only when pull-loading is on.
	 */
	private int mQryPosition = PAGE_SIZE;
	/**
	 * Row total of the last successful non-option answer, used to report how many rows are new.
	 */
	private int mLoadedNum;
	/**
	 * Mark of the newest send; answers are compared against it.
	 */
	private String mstrCurMark = "";

	public UITdxXyJyListViewController(Context context)
	{
		myApp = (App) context.getApplicationContext();
	}

	public void setOnQueryGPSuccessListener(OnQueryGPSuccessListener l)
	{
		mOnQueryGPSuccessListener = l;
	}

	public void setOnGetDataNumListener(OnGetDataNumListener l)
	{
		mOnGetDataNumListener = l;
	}

	// 分页查询要取的行数(从第一行起)
	public void setQryPosition(int nPosition)
	{
		mQryPosition = nPosition;
	}

	// 换查询时清掉已取的分页
	public void clearData()
	{
		mQryPosition = PAGE_SIZE;
		mLoadedNum = 0;
	}

	public void setLabelFuncStr(String[] labelFuncStr)
	{
		mLabelFuncStr = labelFuncStr == null ? new String[0] : labelFuncStr;
	}

	public void setNeedFilterAndViewType(boolean bNeedFilter, String szViewType)
	{
		mbNeedFilter = bNeedFilter;
		mViewType = szViewType == null ? "" : szViewType;
	}

	public void setCanPullLoad(boolean bCanPullLoad)
	{
		mbCanPullLoad = bCanPullLoad;
	}

	private void Send(String szRoute, JIXCommon comm, String szSendMark)
	{
		// The row and record ends are closed before the packet is sent.
		comm.AddEOL();
		comm.SetEOR();
		// The mark is stored before sending, so an answer to this send matches it while older ones
		// do not.
		mstrCurMark = szSendMark;
		tdxTx.mtdxTxEngine.GetSessionMgrProtocol().SendTqlDataByJIXComm(tdxJyInfo.mTdxJyInfoMan.GetCurSessionName(), szRoute, comm.GetIXCommonPtr(), szSendMark, this);
	}

	// 期权持仓查询
	public void ReqGgqqCCQuery(String szQryKey)
	{
		tdxV2JyUserInfo userInfo = tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo();
		// Without a logged-in trade user nothing is sent.
		if (userInfo == null)
		{
			return;
		}
		JIXCommon comm = V2JyGgqqUtil.getGgqqIXComm(userInfo, myApp);
		comm.SetItemValue("query_type", "2");
		comm.SetItemValue("@COND", "SELECT * FROM " + szQryKey);
		// Route example: short name "ABC" and key "POS" give "option_abc:POS". The mark is the
		// fixed GGQQCC, so a newer option query also accepts an older option answer.
		Send(String.format("option_%s:%s", userInfo.mCurQsTradeInfo.mstrQsjc.toLowerCase(), szQryKey), comm, MARK_GGQQCC);
	}

	// 按功能号查询；可分页时带要取的行数
	public void ReqXyPTQuery(int nQryFunc)
	{
		JIXCommon comm = new JIXCommon();
		if (mbCanPullLoad)
		{
			comm.SetItemValue("QRYCOUNT", "" + mQryPosition);
		}
		// The mark carries the function number, e.g. "XYCX_1114", so answers to different
		// functions are told apart.
		Send("" + nQryFunc, comm, MARK_XYCX + nQryFunc);
	}

	// 过滤：交易类型所交易的市场
	private String FilterMarket()
	{
		// Trade types starting with TM_MG keep US rows, those starting with TM_BG keep B rows, and
		// any other type, empty included, keeps HK rows.
		if (mViewType.startsWith("TM_MG"))
		{
			return "US";
		}
		if (mViewType.startsWith("TM_BG"))
		{
			return "B";
		}
		return "HK";
	}

	@Override
	public void OnRecTqlData(String szSessionName, String szTqlName, int nErrFlag, String szResult, String szSendMark, JIXCommon theJIXComm)
	{
		// 换了查询后到达的旧应答不用
		if (!szSendMark.equals(mstrCurMark))
		{
			return;
		}
		// Both a transport error and a negative return number end here. The text shown is szResult
		// for the first and the packet's error message for the second.
		if (nErrFlag != 0 || theJIXComm.GetReturnNo() < 0)
		{
			myApp.ToastTs(nErrFlag != 0 ? szResult : theJIXComm.GetErrmsg());
			if (mOnGetDataNumListener != null)
			{
				mOnGetDataNumListener.onLoadError();
			}
			return;
		}
		int nNum = theJIXComm.GetTotalReturn();
		if (szSendMark.equals(MARK_GGQQCC))
		{
			List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
			// Answer lines are addressed from 1 to the total.
			for (int i = 1; i <= nNum; i++)
			{
				theJIXComm.MoveToLine(i);
				HashMap<String, String> row = new HashMap<String, String>();
				// Code and buy/sell flag are always kept so a row can be identified.
				for (String szKey : new String[] { "secu_code", "bs_flag" })
				{
					row.put(szKey, theJIXComm.GetItemValueFromKey(szKey));
				}
				for (String szFunc : mLabelFuncStr)
				{
					for (String szKey : szFunc.split(":"))
					{
						// Option columns are field names, read by key rather than by numeric id.
						row.put(szKey, theJIXComm.GetItemValueFromKey(szKey));
					}
				}
				rows.add(row);
			}
			if (mOnQueryGPSuccessListener != null)
			{
				mOnQueryGPSuccessListener.onQueryGGQQCCSuccess(rows);
			}
			return;
		}
		List<ArrayMap<Integer, String>> rows = new ArrayList<ArrayMap<Integer, String>>();
		for (int i = 1; i <= nNum; i++)
		{
			theJIXComm.MoveToLine(i);
			// Filtered rows are skipped but still counted in nNum.
			if (mbNeedFilter && !theJIXComm.GetItemValueFromID(125).equals(FilterMarket()))
			{
				continue;
			}
			ArrayMap<Integer, String> row = new ArrayMap<Integer, String>();
			// Field 140 is always kept, even when no column asks for it.
			row.put(140, theJIXComm.GetItemValueFromID(140));
			for (String szFunc : mLabelFuncStr)
			{
				for (String szId : szFunc.split(":"))
				{
					try
					{
						row.put(Integer.parseInt(szId), theJIXComm.GetItemValueFromID(Integer.parseInt(szId)));
					}
					catch (NumberFormatException e)
					{
					}
				}
			}
			rows.add(row);
		}
		if (mOnGetDataNumListener != null)
		{
			// Paged example: the first answer has 20 rows with 0 loaded, so 20 is reported. The
			// next asks for 40 and gets 40, so 40 - 20 = 20 new rows are reported. The count comes
			// from the server total, before any filtering.
			mOnGetDataNumListener.onGetDataNum(mbCanPullLoad ? nNum - mLoadedNum : nNum);
		}
		// Saved before the rows are handed over, so the next page counts from this total.
		mLoadedNum = nNum;
		if (mOnQueryGPSuccessListener != null)
		{
			mOnQueryGPSuccessListener.onQueryGPSuccess(rows);
		}
	}
}
