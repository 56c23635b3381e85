package com.syvitix.jyViewV2;

import android.content.Context;
import android.view.View;

import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.AndroidCore.tdxSessionMgrProtocol;
import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxTx.tdxTxInterface;

/**
 * Base of the trade screens' controllers: it gets the screen's clicks and notifies, sends the
 * screen's requests through the session protocol and receives their answers (OnRecTqlData,
 * OnHqRec).
 */
public class V2JyBaseViewCtroller extends tdxTxInterface
{
	protected Context mContext;
	protected App myApp;
	protected V2JyBaseView mV2JyView;
	protected tdxSessionMgrProtocol mtdxSessionMgrProtocol;

	public V2JyBaseViewCtroller(Context context)
	{
		mContext = context;
		myApp = (App) context.getApplicationContext();
		mtdxSessionMgrProtocol = tdxTx.mtdxTxEngine.GetSessionMgrProtocol();
	}

	public void onViewClick(View v)
	{
	}

	public int onNotify(int nMsgID, tdxParam param)
	{
		return 0;
	}

	public void onBtnOkClick()
	{
	}

	public void onExitView()
	{
	}
}
