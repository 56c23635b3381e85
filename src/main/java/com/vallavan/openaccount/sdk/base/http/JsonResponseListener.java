/*
 * Adapts Volley's raw success callback to ResponseListener, passing each response on as a
 * JSONObject.
 */
package com.vallavan.openaccount.sdk.base.http;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * @description Json请求调用类
 */
public class JsonResponseListener implements Response.Listener {
    private ResponseListener mResponseListener;

    public JsonResponseListener(ResponseListener responseListener) {
        mResponseListener = responseListener;
    }

    public void onResponse(JSONObject jsonObject) {
        mResponseListener.onResponse(jsonObject);
    }

    public void onResponse(Object o) {
        // Volley calls this raw overload. A response that is not a JSONObject throws
        // ClassCastException here.
        onResponse((JSONObject) o);
    }
}
