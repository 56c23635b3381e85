/*
 * Shows text in a short-duration Android Toast tied to the given context.
 */
package com.caldalor.opensdk.TfUtils;

import android.content.Context;
import android.widget.Toast;

public class TfToastUtil {

    /**
     * 显示一条短提示
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
