/*
 * One shared dialog holds the queue message. setTitle and setMessage only store the text.
 * InitDialog applies it and shows the dialog, creating the dialog first if there is none.
 * updataMessage also changes a dialog that already exists. CreateDialog replaces the dialog, so
 * the dialog belongs to the context given when it was last created.
 */
package com.syvitix.imControl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.syvitix.IMView.IMChatRoomView;

/**
 * The queue dialog (one at a time): title and message with the place in the queue; the back key
 * goes to the listener (which asks whether to leave the queue) instead of closing it.
 */
public class ImFreshDialogView
{
	private static ImFreshDialogView mInstance;

	private AlertDialog mDialog;
	private String mTitle = "";
	private String mMessage = "";
	private IMChatRoomView.OnFreshDialogKeyBackListener mKeyBackListener;

	public static synchronized ImFreshDialogView getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new ImFreshDialogView();
		}
		return mInstance;
	}

	// 新建对话框(还不显示)
	public void CreateDialog(Context context)
	{
		dismiss();
		// The dialog is not cancelable, so outside taps do not close it.
		mDialog = new AlertDialog.Builder(context).setCancelable(false).create();
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// The listener runs only on key release, once per press. Returning true for both
				// down and up keeps the back key from reaching the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mKeyBackListener != null)
				{
					mKeyBackListener.setOnKeyBackListener();
				}
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
	}

	// 显示对话框，没有时先新建
	public void InitDialog(Context context)
	{
		if (mDialog == null)
		{
			CreateDialog(context);
		}
		mDialog.setTitle(mTitle);
		mDialog.setMessage(mMessage);
		mDialog.show();
	}

	public void setTitle(String szTitle)
	{
		mTitle = szTitle;
	}

	public void setMessage(String szMessage)
	{
		mMessage = szMessage;
	}

	// 显示中的对话框换上新的信息
	public void updataMessage(String szMessage)
	{
		mMessage = szMessage;
		if (mDialog != null)
		{
			mDialog.setMessage(szMessage);
		}
	}

	public void setOnKeyLinster(IMChatRoomView.OnFreshDialogKeyBackListener listener)
	{
		mKeyBackListener = listener;
	}

	public boolean isShow()
	{
		return mDialog != null && mDialog.isShowing();
	}

	public void dismiss()
	{
		if (mDialog != null && mDialog.isShowing())
		{
			try
			{
				mDialog.dismiss();
			}
			catch (IllegalArgumentException e)
			{
				// 对话框所在的界面已经没有了
			}
		}
	}
}
