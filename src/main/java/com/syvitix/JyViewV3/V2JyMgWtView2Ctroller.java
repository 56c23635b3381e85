/*
 * Drives the US-stock order screen: it offers the quotation-mode list and builds the trade
 * requests. Each request goes to the current session with a send mark. The marks tell answers
 * apart when they come back. Every answer ends up either on the view through SetViewInfo or in a
 * message box. Order answers are always followed by FLAG_RECEWT so the view can leave its waiting
 * state.
 */
package com.syvitix.JyViewV3;

import android.content.Context;
import android.view.View;

import com.syvitix.javaControl.tdxListAdapter;
import com.syvitix.jyViewV2.CfgDefine.tdxBjfsMan;
import com.syvitix.jyViewV2.V2JyBaseViewCtroller;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxJyInfo.tdxJyInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The controller of the US-stock order screen V2JyMgWtView2: the quotation-mode picker (view id 2)
 * and the requests to the trade session: 1124 security info (mark zqxx_1124), a query by function
 * (e.g. 1114 positions, gfcx_1114) and 202 the order (mgwt_202, followed by FLAG_RECEWT). Fields:
 * 140 code, 130 buy/sell flag, 145 price, 144 quantity, 166 quotation mode, 134 fund password.
 */
public class V2JyMgWtView2Ctroller extends V2JyBaseViewCtroller
{
	public static final String MARK_ZQXX = "zqxx_1124";
	public static final String MARK_MGWT = "mgwt_202";
	public static final String FLAG_RECEWT = "FLAG_RECEWT";

	public V2JyMgWtView2Ctroller(Context context)
	{
		super(context);
	}

	@Override
	public void onViewClick(View v)
	{
		super.onViewClick(v);
		// The base handles the click first; view id 2 is the quotation-mode button.
		if (v.getId() == 2)
		{
			// The list is final so the dialog callback picks by the same position the names were
			// listed in.
			final ArrayList<tdxBjfsMan.tdxBjfs> list = tdxJyInfo.mTdxJyInfoMan.GetBjfsMan().GetBjfsList();
			JSONArray names = new JSONArray();
			for (tdxBjfsMan.tdxBjfs bjfs : list)
			{
				names.put(bjfs.mstrBjfsDes);
			}
			mV2JyView.tdxListViewDialog(0, "报价方式", names.toString(), "取消", new tdxListAdapter.OnTdxListViewListener()
			{
				public void OnListViewClick(int position)
				{
					((V2JyMgWtView2) mV2JyView).SetTdxBjfs(list.get(position));
				}
			});
		}
	}

	private void Send(int nFunc, JIXCommon comm, String szSendMark)
	{
		comm.AddEOL();
		comm.SetEOR();
		// The function number goes out as the route text, e.g. "202".
		mtdxSessionMgrProtocol.SendTqlDataByJIXComm(tdxJyInfo.mTdxJyInfoMan.GetCurSessionName(), "" + nFunc, comm.GetIXCommonPtr(), szSendMark, this);
	}

	// 证券信息：名称、价格、交易单位、可用资金
	public void ReqZqxx1124(String szCode, int nSetCode, int nRzrqFlag, int nMmbz, int nWtfs)
	{
		JIXCommon comm = new JIXCommon();
		comm.SetItemValue("140", szCode);
		comm.SetItemValue("130", "" + nMmbz);
		Send(1124, comm, MARK_ZQXX);
	}

	// 按功能号查询，extra为附加字段
	public void ReqJsCx(int nFunc, String szSendMark, JSONObject extra)
	{
		JIXCommon comm = new JIXCommon();
		// Every key of extra is copied as a string field, so extra must be non-null; an empty
		// object sends no extra fields.
		Iterator<String> keys = extra.keys();
		while (keys.hasNext())
		{
			String szKey = keys.next();
			comm.SetItemValue(szKey, extra.optString(szKey));
		}
		Send(nFunc, comm, szSendMark);
	}

	public void ReqMgwt202(String szCode, String szPrice, String szVolume, int nMmbz, int nBjfs)
	{
		ReqMgwt202(szCode, szPrice, szVolume, nMmbz, nBjfs, "");
	}

	// 委托；资金密码为空时不带
	public void ReqMgwt202(String szCode, String szPrice, String szVolume, int nMmbz, int nBjfs, String szZjmm)
	{
		JIXCommon comm = new JIXCommon();
		comm.SetItemValue("140", szCode);
		comm.SetItemValue("145", szPrice);
		comm.SetItemValue("144", szVolume);
		comm.SetItemValue("130", "" + nMmbz);
		comm.SetItemValue("166", "" + nBjfs);
		// A null or empty fund password adds no field 134.
		if (szZjmm != null && !szZjmm.isEmpty())
		{
			comm.SetItemValue("134", szZjmm, true);
		}
		Send(202, comm, MARK_MGWT);
	}

	// 委托的应答(含拒绝，错误在149)交给界面后解锁；其他应答出错时提示
	@Override
	public void OnRecTqlData(String szSessionName, String szTqlName, int nErrFlag, String szResult, String szSendMark, JIXCommon theJIXComm)
	{
		// A transport error is shown and never reaches the view's data handling.
		if (nErrFlag != 0)
		{
			mV2JyView.tdxMessageBox(szResult);
		}
		else if (szSendMark.equals(MARK_MGWT) || theJIXComm.GetReturnNo() >= 0)
		{
			mV2JyView.SetViewInfo(szSendMark, theJIXComm);
		}
		else
		{
			mV2JyView.tdxMessageBox(theJIXComm.GetErrmsg());
		}
		// Sent after any order answer, error or not, so the view always gets the signal that the
		// order's answer arrived.
		if (szSendMark.equals(MARK_MGWT))
		{
			mV2JyView.SetViewInfo(FLAG_RECEWT, theJIXComm);
		}
	}
}
