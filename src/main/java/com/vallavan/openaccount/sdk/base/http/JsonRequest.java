/*
 * Only reorders the arguments for Volley's JsonObjectRequest, taking the URL before the method;
 * the body and both listeners pass through unchanged.
 */
package com.vallavan.openaccount.sdk.base.http;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * 以JSON为请求体、以JSONObject为结果的请求
 */
public class JsonRequest extends JsonObjectRequest {

    public JsonRequest(String url, int method, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }
}
