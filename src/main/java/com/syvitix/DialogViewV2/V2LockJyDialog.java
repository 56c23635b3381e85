/*
 * Shows a password form whose unlock button checks the password synchronously against a trade
 * session. On a match it calls UnLockJy, which clears the lock and restarts the idle timer, then
 * closes. A wrong password keeps the dialog open with an error. Cancel closes without unlocking,
 * so trading stays locked.
 */
package com.syvitix.DialogViewV2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIDialogBase;
import com.syvitix.tdxJyInfo.tdxJyInfo;
import com.syvitix.tdxTx.tdxTx;

/**
 * Unlocks the locked trade (0x300B0000): the trade password of the current account, checked by the
 * trade session, unlocks it.
 */
public class V2LockJyDialog extends UIDialogBase
{
	private EditText mPasswordEdit;
	private TextView mMsgText;

	public V2LockJyDialog(Context context)
	{
		super(context);
	}

	@Override
	public View InitView(Handler handler, Context context)
	{
		int nPadding = (int) (12 * myApp.GetVRate());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(nPadding, nPadding, nPadding, nPadding);
		TextView title = new TextView(context);
		title.setText("交易已锁定,请输入交易密码解锁");
		layout.addView(title);
		mPasswordEdit = AddEdit(layout, "请输入交易密码", INPUT_PASSWORD);
		mMsgText = new TextView(context);
		mMsgText.setTextColor(Color.RED);
		layout.addView(mMsgText);
		Button unlockBtn = new Button(context);
		unlockBtn.setText("解锁");
		unlockBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Unlock(mPasswordEdit.getText().toString());
			}
		});
		layout.addView(unlockBtn);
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
		return super.InitView(handler, context);
	}

	private void Unlock(String szPassword)
	{
		String szSession = tdxJyInfo.mTdxJyInfoMan.GetCurSessionName();
		// When no session is current, the last trade user's session is checked instead.
		if (szSession.isEmpty())
		{
			szSession = tdxJyInfo.mTdxJyInfoMan.GetLastJyUserSessionName();
		}
		if (!tdxTx.mtdxTxEngine.JyCheckPassword(szSession, szPassword))
		{
			mMsgText.setText("交易密码错误");
			return;
		}
		// Because the timer restarts, the lock falls again after JYLOCKTIME idle minutes.
		myApp.GetTdxProcessJy().UnLockJy();
		ExitByGoBack();
	}
}
