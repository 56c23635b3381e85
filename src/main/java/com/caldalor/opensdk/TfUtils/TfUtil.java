/*
 * Multiplies dp by screen density and adds 0.5f so that an int cast rounds to nearest, e.g. 10dp
 * at density 2.75 gives 28.0.
 */
package com.caldalor.opensdk.TfUtils;

import android.content.Context;

public class TfUtil {

    /**
     * dp 转 px
     */
    public static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
