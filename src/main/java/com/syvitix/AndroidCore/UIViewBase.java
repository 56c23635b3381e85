/*
 * Holds the state all screens share and the default, mostly empty hooks that subclasses override.
 * A subclass builds its layout and registers it with SetShowView, and InitView hands that View
 * back to the manager. setBundleData resolves the frame item named in the Bundle through the frame
 * config. The dialog helpers turn button presses into listener calls or into notifications on the
 * view's own onNotify. SendMessage and SendReplaceMessage post MSG_OPENVIEW to the app handler, so
 * views open on the main thread.
 */
package com.syvitix.AndroidCore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvitix.FrameCfg.tdxItemInfo;
import com.syvitix.javaControl.tdxListAdapter;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxJniBridge.JIXNativeView;
import com.syvitix.toolbar.UIPhoneTopBarV2;

import org.json.JSONObject;

/**
 * A screen of the frame. The view manager creates it by view id, hands it its Bundle and item,
 * calls InitView, shows the View set with SetShowView, and tells it when it becomes current
 * (tdxActivity), is covered (tdxUnActivity), comes back (tdxReActivity) or leaves (ExitView).
 */
public class UIViewBase
{
	public interface tdxLoginSilenceResultListener
	{
		public void OnLoginResult(int nErrFlag, String szErrMsg);
	}

	public interface tdxOemListener
	{
		public void onOemNotify(Object msgObj);
	}

	protected App myApp;
	protected Context mContext;
	protected Handler mHandler;
	protected Bundle mBundleData;
	protected tdxItemInfo mTdxBaseItemInfo;
	protected tdxLoginSilenceResultListener mLoginSilenceResultListener;
	/**
	 * The id the view was created under; CreateViewBase sets it and GetViewByType matches on it.
	 */
	public int mViewType;
	public String mTopBarClass = "";
	/**
	 * Title the top bar uses when the Bundle has no name.
	 */
	public String mPhoneTobBarTxt = "";
	public int mPhoneTopbarType;
	public boolean mDoToggle;
	public tdxOemListener mOemListener;
	public String mNativeClass = "";	// 数据由此类的原生视图提供(OnViewNotify请求，onNotify应答)
	public String mstrBeFrom = "";
	/**
	 * The manager's shared top bar, assigned each time this view is shown.
	 */
	public UIPhoneTopBarV2 mUITopBar;
	protected int mViewActiveListenerFlag;
	/**
	 * Tagged with this view in SetShowView, so code holding the View can get back to its
	 * UIViewBase.
	 */
	private View mShowView;
	private boolean mbInitialized;

	/**
	 * Only the context and app are stored here; the handler stays null until InitView.
	 */
	public UIViewBase(Context context)
	{
		mContext = context;
		myApp = (App) context.getApplicationContext();
	}

	/**
	 * Returns whatever SetShowView stored so far, null if nothing, and replaces the construction
	 * context with the one the manager passes.
	 */
	public View InitView(Handler handler, Context context)
	{
		mHandler = handler;
		mContext = context;
		mbInitialized = true;
		return mShowView;
	}

	/**
	 * Input type for a masked text field, for use with AddEdit.
	 */
	public static final int INPUT_PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

	// 在布局末尾加一个输入框
	protected EditText AddEdit(LinearLayout layout, String szHint, int nInputType)
	{
		// Built with the layout's context and appended with the layout's default parameters.
		EditText edit = new EditText(layout.getContext());
		edit.setHint(szHint);
		edit.setInputType(nInputType);
		layout.addView(edit);
		return edit;
	}

	public Handler GetHandler()
	{
		return mHandler;
	}

	public boolean IsInitialized()
	{
		return mbInitialized;
	}

	public void SetShowView(View view)
	{
		mShowView = view;
		if (view != null)
		{
			view.setTag(this);
		}
	}

	public View GetShowView()
	{
		return mShowView;
	}

	public void setBundleData(Bundle data)
	{
		mBundleData = data;
		// Only a Bundle naming a tdxItemInfo key replaces the item; otherwise the item from an
		// earlier call stays.
		if (data != null && data.getString("tdxItemInfo") != null)
		{
			mTdxBaseItemInfo = myApp.GetTdxFrameV3().FindTdxItemInfoByKey(data.getString("tdxItemInfo"));
		}
	}

	public tdxItemInfo GetBaseItemInfo()
	{
		return mTdxBaseItemInfo;
	}

	public void tdxActivity()
	{
	}

	public void tdxUnActivity()
	{
	}

	/**
	 * By default, coming back runs the same code as first activation.
	 */
	public void tdxReActivity()
	{
		tdxActivity();
	}

	public void ExitView()
	{
	}

	// 返回上一级：视图管理器把当前视图退出并恢复下面的视图
	public void ExitByGoBack()
	{
		// Does nothing when this view is the only one on the stack.
		myApp.GetViewManage().GoBack();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	public int OnParentNotify(Message msg)
	{
		return 0;
	}

	public int onNotify(int nMsgID, tdxParam param, int nCtrlPtr)
	{
		return 0;
	}

	// 给本视图发通知，参数依次为0、1、2号参数
	public void SendNotify(int nMsgID, int nParam0, int nParam1, int nParam2)
	{
		// Each number is stored as decimal text in slots 0 to 2, e.g. (7, 1, 0) sets "7", "1",
		// "0". The call is synchronous and reaches this view's own onNotify with control 0.
		tdxParam param = new tdxParam();
		param.setTdxParam(0, 0, "" + nParam0);
		param.setTdxParam(1, 0, "" + nParam1);
		param.setTdxParam(2, 0, "" + nParam2);
		onNotify(nMsgID, param, 0);
	}

	public void InitState()
	{
	}

	public void ResetColorSet()
	{
	}

	public void onHqRefresh()
	{
	}

	// 提示框：确定按钮回调1，取消按钮回调0；按钮文字为null时不显示该按钮
	public void tdxMessageBox(int nId, String szTitle, String szMsg, String szOk, String szCancel, final UIDialogBase.tdxDialogClickListener listener)
	{
		// The builder uses mContext, which after InitView is the activity the manager passed in.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(szTitle).setMessage(szMsg);
		if (szOk != null)
		{
			builder.setPositiveButton(szOk, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (listener != null)
					{
						listener.OnClickBtn(1);
					}
				}
			});
		}
		if (szCancel != null)
		{
			builder.setNegativeButton(szCancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (listener != null)
					{
						listener.OnClickBtn(0);
					}
				}
			});
		}
		// show returns at once; the listener is called later on the main thread, and dismissing
		// the box without a button calls nothing.
		builder.show();
	}

	public void tdxMessageBox(String szMsg)
	{
		// A single OK button with no listener.
		tdxMessageBox(0, "提示", szMsg, "确定", null, null);
	}

	// 推送服务的请求id：应答回到本视图的OnRecTqlData
	public int GenServiceSendID()
	{
		// The id is issued by the message service manager against this view.
		return myApp.GetMsgServiceManager().GenReqObjID(this);
	}

	public void OnRecTqlData(String szSessionName, String szTqlName, int nErrFlag, String szResult, String szSendMark, JIXCommon theJIXComm)
	{
	}

	public void SetViewActiveListenerFlag(int nFlag)
	{
		mViewActiveListenerFlag = nFlag;
	}

	public void SettdxLoginSilenceResultListener(tdxLoginSilenceResultListener listener)
	{
		mLoginSilenceResultListener = listener;
	}

	// 用自定义标题栏时为true；顶栏类名由视图指定
	public boolean mbUseZdyTitle;

	public void SetTopBarClassName(String szClassName)
	{
		mTopBarClass = szClassName;
	}

	public boolean IsInShow()
	{
		return myApp.GetViewManage().mCurView == this;
	}

	public void ToastTs(String szText)
	{
		myApp.ToastTs(szText);
	}

	// 提示框：结果以通知0x50000003回到onNotify(0号参数为框号，1号参数确定1、取消2)，确定时另有通知0x50000011(0号参数为框号)
	public void tdxMessageBox(final int nId, String szTitle, String szMsg, String szOk, String szCancel)
	{
		tdxMessageBox(nId, szTitle, szMsg, szOk, szCancel, new UIDialogBase.tdxDialogClickListener()
		{
			public void OnClickBtn(int nBtnId)
			{
				// Box 5 confirmed sends 0x50000003 with "5", "1", "0" and then 0x50000011 with
				// "5", "1", "0"; cancelled, it sends only 0x50000003 with "5", "2", "0".
				SendNotify(0x50000003, nId, nBtnId == 1 ? 1 : 2, 0);
				if (nBtnId == 1)
				{
					SendNotify(0x50000011, nId, 1, 0);
				}
			}
		});
	}

	public void OpenDialog(int nId, String szTitle, String szMsg, String szOk, String szCancel)
	{
		tdxMessageBox(nId, szTitle, szMsg, szOk, szCancel);
	}

	// 请求原生视图(mNativeClass)，它的应答经onNotify回到本视图
	public int OnViewNotify(int nMsgID, tdxParam param)
	{
		// With no native class set, the result is 0 and no native call is made.
		return mNativeClass.isEmpty() ? 0 : JIXNativeView.ViewNotify(this, mNativeClass, nMsgID, param);
	}

	// 外部(OEM)发给本视图的消息{"MSGTYPE":..,"PARAM0":..}
	protected int onCallBackMsgNotify(JSONObject jsonMsg)
	{
		return 0;
	}

	// 列表框：szRows为各行文字的JSON数组，点击一行交给listener
	public void tdxListViewDialog(int nId, String szTitle, String szRows, String szCancel, final tdxListAdapter.OnTdxListViewListener listener)
	{
		final tdxListAdapter adapter = new tdxListAdapter(mContext, szRows);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(szTitle);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener()
		{
			// which is the position of the clicked row.
			public void onClick(DialogInterface dialog, int which)
			{
				if (listener != null)
				{
					listener.OnListViewClick(which);
				}
			}
		});
		if (szCancel != null)
		{
			// Cancel only dismisses the dialog; the listener is not called.
			builder.setNegativeButton(szCancel, null);
		}
		builder.show();
	}

	// 打开视图：SendMessage盖在当前视图上，SendReplaceMessage替换当前视图
	public void SendMessage(int nViewId, Bundle data)
	{
		PostOpenView(nViewId, UIViewManage.OPEN_PUSH, data);
	}

	public void SendReplaceMessage(int nViewId, Bundle data)
	{
		PostOpenView(nViewId, UIViewManage.OPEN_REPLACE, data);
	}

	private void PostOpenView(int nViewId, int nHow, Bundle data)
	{
		// obtainMessage takes a pooled message carrying the view id and open mode. With null data
		// no Bundle is set, and the handler's getData then yields an empty one.
		Message msg = myApp.GetHandler().obtainMessage(App.MSG_OPENVIEW, nViewId, nHow);
		if (data != null)
		{
			msg.setData(data);
		}
		myApp.GetHandler().sendMessage(msg);
	}

	// 应用从后台回到前台
	public void tdxReStartActivity()
	{
	}

	// 本视图启动的Activity返回的结果
	public int onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return 0;
	}
}
