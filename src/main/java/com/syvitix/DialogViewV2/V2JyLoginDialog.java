/*
 * Puts a visible form on top of the silent login. The constructor clears mbSilence, and the login
 * button calls the inherited Login with the trimmed account and the raw password. The base class
 * reports through OnLoginResult, which is overridden here. A failure shows the message in red.
 * Success unlocks trading, makes the account current, closes the dialog and routes the answer by
 * the Bundle's action.
 */
package com.syvitix.DialogViewV2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.Control.tdxWebViewCtroller;
import com.syvitix.FrameCfg.tdxItemInfo;
import com.syvitix.javaControlV2.tdxZdyListViewClickProcess;
import com.syvitix.jyViewV2.CfgDefine.tdxV2QsTradeInfo;
import com.syvitix.tdxJyInfo.tdxJyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The trade login dialog (0x50010000): account and password for the trade type of its Bundle
 * (yhxxdlfs). On success the account becomes current and the caller gets its answer
 * (jyloginedaction: oemlogin/weblogin answer the page's controller, jymenu opens the menu item
 * jyloginedparam); on failure it shows the server's message.
 */
public class V2JyLoginDialog extends V2JyLoginSilence
{
	private EditText mDlzhEdit;
	private EditText mPasswordEdit;
	private TextView mMsgText;

	public V2JyLoginDialog(Context context)
	{
		super(context);
		// Must be false before InitView runs, because the base InitView logs in at once with an
		// empty password when it is true.
		mbSilence = false;
	}

	@Override
	public View InitView(Handler handler, Context context)
	{
		int nPadding = (int) (12 * myApp.GetVRate());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(nPadding, nPadding, nPadding, nPadding);
		TextView title = new TextView(context);
		title.setText(tdxV2QsTradeInfo.GetHosttypeJylxStr(mHostType) + "登录");
		title.setTextSize(18);
		layout.addView(title);
		mDlzhEdit = new EditText(context);
		mDlzhEdit.setHint("请输入资金账号");
		// Prefilled with the account that setBundleData read from the Bundle.
		mDlzhEdit.setText(mstrDlzh);
		layout.addView(mDlzhEdit);
		mPasswordEdit = AddEdit(layout, "请输入交易密码", INPUT_PASSWORD);
		mMsgText = new TextView(context);
		mMsgText.setTextColor(Color.RED);
		layout.addView(mMsgText);
		Button loginBtn = new Button(context);
		loginBtn.setText("登录");
		loginBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Clears the previous error before each attempt.
				mMsgText.setText("");
				Login(mDlzhEdit.getText().toString().trim(), mPasswordEdit.getText().toString());
			}
		});
		layout.addView(loginBtn);
		Button cancelBtn = new Button(context);
		cancelBtn.setText("取消");
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ExitByGoBack();
			}
		});
		layout.addView(cancelBtn);
		SetShowView(layout);
		// The layout is set before super.InitView, which skips the automatic login because
		// mbSilence is false.
		return super.InitView(handler, context);
	}

	@Override
	protected void OnLoginResult(int nErrFlag, String szMsg)
	{
		if (nErrFlag != 0)
		{
			mMsgText.setText(szMsg);
			return;
		}
		// UnLockJy clears the lock and restarts the idle lock timer.
		myApp.GetTdxProcessJy().UnLockJy();
		myApp.SetModuleActions("set_curjyzhinfo", "" + mHostType, null);
		// The dialog closes itself only while it is still the current view.
		if (myApp.GetViewManage().mCurView == this)
		{
			ExitByGoBack();
		}
		String szAction = mBundleData.getString("jyloginedaction", "");
		String szParam = mBundleData.getString("jyloginedparam", "");
		if (szAction.equals("oemlogin") || szAction.equals("weblogin"))
		{
			tdxWebViewCtroller ctroller = tdxWebViewCtroller.GetWebViewCtrollerByKey(szParam);
			if (ctroller == null)
			{
				return;
			}
			// The controller is removed from the key registry before it is answered, so each key
			// gets one answer; an unknown key returns above with no answer.
			tdxWebViewCtroller.RemoveWEbViewCtrollerByKey(szParam);
			String szAns = tdxJyInfo.mTdxJyInfoMan.GetWebTradeAcc(mstrSessionName);
			if (szAction.equals("oemlogin"))
			{
				ctroller.OnWebCallBack(1, szParam, szAns);
			}
			else
			{
				// 页面的js回调: param1函数名, param2回调, param3页面
				try
				{
					// A parameter that is not valid JSON is only logged, and the page gets no
					// answer.
					JSONObject param = new JSONObject(szParam);
					ctroller.AnsJsResult(param.optString("param3"), param.optString("param1"), param.optString("param2"), 0, szAns, null);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (szAction.equals("jymenu"))
		{
			// An unknown key gives a null item, which is passed on as it is.
			tdxItemInfo item = myApp.GetTdxFrameV3().FindTdxItemInfoByKey(szParam);
			Bundle data = new Bundle();
			// Only ZQCODE is carried over from the login Bundle to the menu item.
			if (mBundleData.getString("ZQCODE") != null)
			{
				data.putString("ZQCODE", mBundleData.getString("ZQCODE"));
			}
			new tdxZdyListViewClickProcess(mContext).onClickZdyListItem(item, data);
		}
	}
}
