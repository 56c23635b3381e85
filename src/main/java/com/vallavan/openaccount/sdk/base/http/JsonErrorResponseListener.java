/*
 * Adapts Volley's error callback to ResponseListener by forwarding the VolleyError, itself an
 * Exception, unchanged.
 */
package com.vallavan.openaccount.sdk.base.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * @description Json请求错误调用类
 */
public class JsonErrorResponseListener implements Response.ErrorListener {
    /**
     * Must be non-null, since onErrorResponse calls it without a check.
     */
    private ResponseListener mResponseListener;

    public JsonErrorResponseListener(ResponseListener responseListener) {
        mResponseListener = responseListener;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        mResponseListener.onErrorResponse(volleyError);
    }
}
