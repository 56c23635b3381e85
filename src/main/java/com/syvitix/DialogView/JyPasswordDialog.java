/*
 * Builds an AlertDialog around a masked EditText and shows it from the constructor, so listeners
 * set afterwards are in place by the time a button is pressed. Each button reads its listener at
 * click time. With no listener set, a click only closes the dialog, since AlertDialog buttons
 * dismiss it by default.
 */
package com.syvitix.DialogView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for the trade password; it shows itself when created and reports the password or the
 * cancel to its listeners.
 */
public class JyPasswordDialog
{
	public interface OnClickConfirmListener
	{
		public void clickConfirm(String szPassword);
	}

	public interface OnClickCancelListener
	{
		public void clickCancel();
	}

	private OnClickConfirmListener mConfirmListener;
	private OnClickCancelListener mCancelListener;
	private AlertDialog mDialog;

	public JyPasswordDialog(Context context)
	{
		final EditText edit = new EditText(context);
		// TEXT combined with TEXT_VARIATION_PASSWORD masks the characters as they are typed.
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edit.setHint("请输入交易密码");
		mDialog = new AlertDialog.Builder(context).setTitle("交易密码").setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if (mConfirmListener != null)
						{
							// The text is passed as typed: it is not trimmed and may be empty.
							mConfirmListener.clickConfirm(edit.getText().toString());
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if (mCancelListener != null)
						{
							mCancelListener.clickCancel();
						}
					}
				}).create();
		mDialog.show();
	}

	public void setOnClickConfirmListener(OnClickConfirmListener listener)
	{
		mConfirmListener = listener;
	}

	public void setOnClickCancelListener(OnClickCancelListener listener)
	{
		mCancelListener = listener;
	}
}
