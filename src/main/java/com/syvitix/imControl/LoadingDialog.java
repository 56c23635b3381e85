/*
 * Alert dialog that shows a loading message inside a layout looked up by resource name through
 * tdxIMResourceUtil. The message is kept in a field until onCreate inflates the layout and writes
 * it into the text view; setText after that updates the view directly.
 */
package com.syvitix.imControl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.syvitix.AndroidCore.tdxIMResourceUtil;

public class LoadingDialog extends AlertDialog implements DialogInterface.OnKeyListener {
    private TextView tips_loading_msg;
    private String message = null;
    private Context mContext = null;

    /**
     * Keeps the dialog's default cancel behaviour and a fixed login-in-progress message.
     */
    public LoadingDialog(Context context) {
        super(context);
        this.message = "正在登录...";
        this.mContext = context;
    }

    public LoadingDialog(Context context, int theme, String message) {
        super(context, theme);
        this.message = message;
        setCancelable(false);
        this.mContext = context;
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        // The later setCancelable(true) overrides this call, so the back key cancels while outside
        // touches do not.
        setCancelable(false);
        this.setCancelable(true);// 按返回键是否取消
        this.setCanceledOnTouchOutside(false);// 屏幕外点击无效,不能取消Dialog
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tdxIMResourceUtil.getLayoutId(this.mContext, "tdxcore_view_tips_loading"));
        tips_loading_msg = (TextView) findViewById(tdxIMResourceUtil.getId(this.mContext, "tips_loading_msg"));
        tips_loading_msg.setText(message);
    }


    /**
     * Writes straight to the text view, so it needs onCreate to have run first.
     */
    public void setText(String message) {
        this.message = message;
        tips_loading_msg.setText(this.message);
    }

    public void setText(int resId) {
        String message = getContext().getResources().getString(resId);
        setText(message);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // Only the key-down half of a back press dismisses and is consumed; the key-up and every
        // other key are left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isShowing()) {
                dismiss();
            }
            isHandled = true;
        }
        return isHandled;
    }

}
