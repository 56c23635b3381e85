package com.syvitix.jyViewV2;

import android.content.Context;

import com.syvitix.AndroidCore.UIDialogBase;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxJyInfo.tdxJyInfo;

/**
 * Base of the trade screens. A screen may have a controller, created from its class name, that
 * sends the screen's requests and hands the answers back through SetViewInfo; the controller reads
 * the screen's inputs through GetJavaViewInfo and gets the screen's notifies, among them the
 * results of the dialogs tdxMessageBox opens (0x50000003: param 0 the dialog id, param 1 1 for
 * confirm, 2 for cancel).
 */
public class V2JyBaseView extends UIViewBase
{
	public static final int MSG_DIALOGRESULT = 0x50000003;

	public V2JyBaseViewCtroller mV2JyViewCtroller;

	public V2JyBaseView(Context context)
	{
		super(context);
	}

	// 按类名创建本界面的控制器，其构造函数参数为Context
	protected void SetJyViewCtroller(String szClassName)
	{
		try
		{
			mV2JyViewCtroller = (V2JyBaseViewCtroller) Class.forName(szClassName).getConstructor(Context.class).newInstance(mContext);
			mV2JyViewCtroller.mV2JyView = this;
		}
		catch (Exception e)
		{
			throw new RuntimeException("Can not create " + szClassName, e);
		}
	}

	// 当前交易账户的券商号
	public int GetCurJyQsID()
	{
		tdxV2JyUserInfo userInfo = tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo();
		return userInfo == null ? 0 : userInfo.mQsid;
	}

	// 界面的输入项，由各界面按类型回答
	public String GetJavaViewInfo(int nInfoType)
	{
		return "";
	}

	// 控制器收到的应答，按发送标记交给界面
	public int SetViewInfo(String szType, JIXCommon theJIXComm)
	{
		return 0;
	}

	public void ToastTs(String szText)
	{
		myApp.ToastTs(szText);
	}

	// 带编号的提示框，按钮结果以0x50000003通知本界面
	public void tdxMessageBox(final int nId, String szTitle, String szMsg, String szOk, String szCancel)
	{
		tdxMessageBox(nId, szTitle, szMsg, szOk, szCancel, new UIDialogBase.tdxDialogClickListener()
		{
			public void OnClickBtn(int nBtnId)
			{
				tdxParam param = new tdxParam();
				param.setTdxParam(0, 0, "" + nId);
				param.setTdxParam(1, 0, nBtnId == 1 ? "1" : "2");
				onNotify(MSG_DIALOGRESULT, param, 0);
			}
		});
	}

	@Override
	public int onNotify(int nMsgID, tdxParam param, int nCtrlPtr)
	{
		if (mV2JyViewCtroller != null)
		{
			return mV2JyViewCtroller.onNotify(nMsgID, param);
		}
		return super.onNotify(nMsgID, param, nCtrlPtr);
	}

	@Override
	public void ExitView()
	{
		if (mV2JyViewCtroller != null)
		{
			mV2JyViewCtroller.onExitView();
		}
		super.ExitView();
	}
}
