/*
 * Builds a login form with an account field, a password field and a login button. It sends the two
 * values as a JSON parameter array over the push service's TQL channel and reacts to the answer
 * that comes back to OnRecTqlData. The answer decides the toast, the callback's flag, an IM
 * re-login and, when the toggle is on, leaving the view. SetCallBackListener and SetToggle must be
 * called before the answer arrives, because OnRecTqlData reads them at that point.
 */
package com.syvitix.yht;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxImDataManager;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxMsgZx.MsgServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The one-account login (item GRZLYHTDL): account and password, checked by the push service;
 * MsgServiceManager keeps the login it answers. The callback hears the result; with the toggle
 * on (a view of its own) a successful login goes back to the view below, off (a page inside
 * another view) it stays.
 */
public class UIYhtLoginViewEx extends UIViewBase
{
	public interface CallBackListener
	{
		public void LoginCallBack(boolean bOk);
	}

	private CallBackListener mCallBackListener;
	/**
	 * Defaults to true, so unless SetToggle(false) is called, a successful login closes the view
	 * through ExitByGoBack.
	 */
	private boolean mbToggle = true;
	private LinearLayout mLayout;
	private EditText mEditZh;
	private EditText mEditPwd;

	public UIYhtLoginViewEx(Context context)
	{
		super(context);
	}

	public void SetCallBackListener(CallBackListener listener)
	{
		mCallBackListener = listener;
	}

	public void SetToggle(boolean bToggle)
	{
		mbToggle = bToggle;
	}

	// 只建一次：作为页面时每次显示都取同一个界面
	@Override
	public View InitView(Handler handler, Context context)
	{
		super.InitView(handler, context);
		// A later InitView returns the same layout, keeping any typed text, and does not call
		// SetShowView again.
		if (mLayout != null)
		{
			return mLayout;
		}
		// Scaled by the application's GetVRate factor, not by display density.
		int nPadding = (int) (16 * myApp.GetVRate());
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setPadding(nPadding, nPadding, nPadding, nPadding);
		mLayout.setBackgroundColor(Color.WHITE);
		mEditZh = AddEdit(mLayout, "一户通账号", InputType.TYPE_CLASS_PHONE);
		mEditPwd = AddEdit(mLayout, "密码", INPUT_PASSWORD);
		Button loginBtn = new Button(context);
		loginBtn.setText("登录");
		loginBtn.setGravity(Gravity.CENTER);
		loginBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				YhtLogin();
			}
		});
		mLayout.addView(loginBtn);
		SetShowView(mLayout);
		return mLayout;
	}

	private void YhtLogin()
	{
		// Without a push service there is nothing to carry the TQL, so the user gets a toast and
		// nothing is sent.
		if (MsgServiceManager.mPushService == null)
		{
			myApp.ToastTs("服务未开启,请检测配置");
			return;
		}
		try
		{
			// Builds {"Params":[account, password]}. The account is trimmed; the password is sent
			// exactly as typed, so spaces in it count.
			String szData = new JSONObject().put("Params", new JSONArray().put(mEditZh.getText().toString().trim()).put(mEditPwd.getText().toString())).toString();
			// The answer is routed back to this view by the send mark that GenServiceSendID
			// produces.
			MsgServiceManager.mPushService.SendTqlData(MsgServiceManager.TQL_YHTLOGIN, szData, "", GenServiceSendID());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void OnRecTqlData(String szSessionName, String szTqlName, int nErrFlag, String szResult, String szSendMark, JIXCommon theJIXComm)
	{
		// Success needs both a transport flag of 0 and a return number that is not negative. For
		// example, flag 0 with return number -1 is a refusal, and its message comes from
		// GetErrmsg.
		boolean bOk = nErrFlag == 0 && theJIXComm.GetReturnNo() >= 0;
		if (nErrFlag != 0)
		{
			// On a transport error, szResult holds the message, which goes through ConvertJT2FT
			// before it is shown.
			myApp.ToastTs(myApp.ConvertJT2FT(szResult));
		}
		else if (!bOk)
		{
			myApp.ToastTs(theJIXComm.GetErrmsg());
		}
		else
		{
			myApp.ToastTs("一户通登录成功");
		}
		if (mCallBackListener != null)
		{
			// The listener hears failures too, with false, and it runs before any navigation.
			mCallBackListener.LoginCallBack(bOk);
		}
		// IM以一户通账号重新登录
		if (bOk && tdxImDataManager.GetIMRootView() != null)
		{
			tdxImDataManager.GetIMRootView().SetUIYhtLoginSMCallBack();
		}
		// Placed last so that the listener and the IM re-login have run before the view leaves.
		if (bOk && mbToggle)
		{
			ExitByGoBack();
		}
	}
}
