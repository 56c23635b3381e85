/*
 * waitDialog builds and shows a ProgressDialog with a spinner and records it in the static field.
 * unWaitDialog takes that record, clears it and posts the dismissal to the main looper.
 */
package com.vallavan.openaccount.sdk.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 等待框。同一时间只有一个等待框，由所有实例共享，所以任何实例都能在任何线程关闭另一个实例打开的等待框。
 */
public class DialogFrame {
    private static volatile Dialog waitDialog = null;
    private Context context;

    public DialogFrame(Context context) {
        this.context = context;
    }

    /**
     * 在界面线程调用：显示一个模态的等待框，取代之前的等待框
     */
    public void waitDialog(String title, String message, boolean cancelable) throws Exception {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        // Recorded only after show succeeds, so a show that throws leaves the earlier record in
        // place.
        waitDialog = dialog;
    }

    /**
     * 关闭当前的等待框；可在任何线程调用，关闭在界面线程进行
     */
    public void unWaitDialog() {
        final Dialog dialog = waitDialog;
        // The field is cleared before the post, so a second call made before the post runs finds
        // null and returns without posting again.
        waitDialog = null;
        if (dialog == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The posted dismissal may run after the dialog has already closed, so it
                    // checks isShowing first; an exception from a window that is gone is logged,
                    // not thrown.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
