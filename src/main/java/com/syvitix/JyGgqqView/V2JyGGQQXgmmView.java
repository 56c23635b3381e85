/*
 * Builds the password-change form and leaves the work to the controller named in
 * SetJyViewCtroller. The OK button calls that controller, which reads the three inputs and the
 * password type through GetJavaViewInfo. When the change answer arrives in SetViewInfo, the view
 * stores the new trade password, clears the inputs and shows a success message. mViewType alone
 * decides whether the trade or the fund password is changed.
 */
package com.syvitix.JyGgqqView;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvitix.jyViewV2.V2JyBaseView;
import com.syvitix.jyViewV2.tdxV2JyUserInfo;
import com.syvitix.tdxJniBridge.JIXCommon;
import com.syvitix.tdxJyInfo.tdxJyInfo;

/**
 * Changes the stock-option trade password (view 0x53450000) or fund password (0x53460000): the
 * current, new and confirmed password (view infos 1, 2, 3; info 16 is the password type, 1 trade,
 * 2 fund); V2JyGGQQXgmmController checks them and sends the change.
 */
public class V2JyGGQQXgmmView extends V2JyBaseView
{
	/**
	 * Fund-password view type; any other view type is handled as the trade password.
	 */
	public static final int VIEW_XGQQZJMM = 0x53460000;

	private EditText mEditYsmm;
	private EditText mEditXmm;
	private EditText mEditQrmm;

	public V2JyGGQQXgmmView(Context context)
	{
		super(context);
		SetJyViewCtroller("com.syvitix.JyGgqqView.V2JyGGQQXgmmController");
	}

	public String getMMFlag()
	{
		// Flag for the controller: TM_XGQQZJMM for the fund view and TM_XGQQJYMM otherwise.
		return mViewType == VIEW_XGQQZJMM ? "TM_XGQQZJMM" : "TM_XGQQJYMM";
	}

	private String GetMmType()
	{
		// Label text for the prompts and the success message: 资金 for the fund view, 交易 otherwise.
		return mViewType == VIEW_XGQQZJMM ? "资金" : "交易";
	}

	@Override
	public View InitView(Handler handler, Context context)
	{
		super.InitView(handler, context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int nMargin = myApp.GetMarginLeft();
		layout.setPadding(nMargin, nMargin, nMargin, nMargin);
		mEditYsmm = AddEdit(layout, "请输入当前" + GetMmType() + "密码", INPUT_PASSWORD);
		mEditXmm = AddEdit(layout, "请输入新" + GetMmType() + "密码", INPUT_PASSWORD);
		mEditQrmm = AddEdit(layout, "请再次输入新密码", INPUT_PASSWORD);
		Button btnOk = new Button(context);
		btnOk.setText("确定");
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mV2JyViewCtroller.onBtnOkClick();
			}
		});
		layout.addView(btnOk);
		SetShowView(layout);
		return layout;
	}

	@Override
	public String GetJavaViewInfo(int nInfoType)
	{
		switch (nInfoType)
		{
		case 1:
			return mEditYsmm.getText().toString();
		case 2:
			return mEditXmm.getText().toString();
		case 3:
			return mEditQrmm.getText().toString();
		case 16:
			// Comes from the view type, not from any input.
			return mViewType == VIEW_XGQQZJMM ? "2" : "1";
		}
		return super.GetJavaViewInfo(nInfoType);
	}

	/**
	 * Clears all three inputs, while cleanView alone keeps the current password.
	 */
	public void cleanAllView()
	{
		mEditYsmm.setText("");
		cleanView();
	}

	public void cleanView()
	{
		mEditXmm.setText("");
		mEditQrmm.setText("");
	}

	// 修改成功：交易密码改后记下新密码
	@Override
	public int SetViewInfo(String szType, JIXCommon theJIXComm)
	{
		if (szType.equals(V2JyGGQQXgmmController.MODIFYPASSWORD))
		{
			tdxV2JyUserInfo userInfo = tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo();
			// Only a trade-password change is copied into the logged-in user's info. The new
			// password is read here, before cleanAllView empties the field.
			if (getMMFlag().equals("TM_XGQQJYMM") && userInfo != null)
			{
				userInfo.mstrJymm = mEditXmm.getText().toString();
			}
			cleanAllView();
			tdxMessageBox("期权" + GetMmType() + "密码修改成功");
		}
		// Every answer, including a successful change, is still passed on to the base class.
		return super.SetViewInfo(szType, theJIXComm);
	}
}
