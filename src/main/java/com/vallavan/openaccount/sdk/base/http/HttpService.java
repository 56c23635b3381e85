/*
 * Builds Volley requests and hands them to the TFSDKManager request queue. jsonRequest posts a
 * JSON body, and multiPartRequest uploads files and string fields. Both wrap the caller's
 * ResponseListener in the success and error adapters. Both also apply a retry policy with defaults
 * for nonpositive timeout or retry values. The singleton takes its Context from TFSDKManager on
 * the first getInstance call.
 */
package com.vallavan.openaccount.sdk.base.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.caldalor.opensdk.TFSDKManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description Http请求相关类
 */
public class HttpService {

    /**连接超时设置*/
    public final static int TIMEOUT = 60000;

    private static HttpService sInstance;

    private Context mContext;

    private HttpService() {
        // TFSDKManager must already hold a context before the first getInstance, or this stores
        // whatever it returns then.
        mContext = TFSDKManager.getInstance().getContext();
    }

    public synchronized static HttpService getInstance() {
        if (sInstance == null) {
            sInstance = new HttpService();
        }
        return sInstance;
    }

    /**
     * 功能描述: json方式的http请求
     *
     * @param urlAddress    地址
     * @param params        参数集合
     * @param timeoutMs     超时时间
     * @param retryCount    重试次数
     * @param responseListener 结果回调
     */
    public void jsonRequest(String urlAddress, HashMap params, final int timeoutMs, final int retryCount, final ResponseListener responseListener) {
        JsonResponseListener jsonResponseListener = new JsonResponseListener(responseListener);
        JsonErrorResponseListener errorListener = new JsonErrorResponseListener(responseListener);

        // The map becomes the POST body, so keys and values must be types JSONObject can hold.
        JSONObject jsonObject = new JSONObject(params);
        JsonRequest request = new JsonRequest(urlAddress, Request.Method.POST, jsonObject, jsonResponseListener, errorListener);

        // A timeout or retry count of 0 or less falls back to a default. For example, (0, 0) gives
        // a 60000 ms timeout and 1 retry.
        int timeout = timeoutMs > 0 ? timeoutMs : TIMEOUT;
        int retryCounts = retryCount > 0 ? retryCount : 1;
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(timeout, retryCounts, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        request.setRetryPolicy(retryPolicy);

        addRequest(request);
    }

    /**
     * 功能描述: 上传文件的http请求
     *
     * @param urlAddress    地址
     * @param files         文件集合
     * @param params        字符串集合
     * @param timeoutMs     超时时间
     * @param retryCount    重试次数
     * @param responseListener 结果回调
     */
    public void multiPartRequest(final String urlAddress, final HashMap files, HashMap params, final int timeoutMs, final int retryCount, final ResponseListener responseListener) {

        JsonResponseListener jsonResponseListener = new JsonResponseListener(responseListener);
        JsonErrorResponseListener errorListener = new JsonErrorResponseListener(responseListener);

        // Both adapters are reused here, so the multipart response reaches the caller through the
        // same JSONObject-casting listener.
        MultiPartStringRequest request = new MultiPartStringRequest(urlAddress, jsonResponseListener, errorListener);
        request.setFileUploads(files);
        request.setStringUploads(params);

        int timeout = timeoutMs > 0 ? timeoutMs : TIMEOUT;
        // Uses the same defaults as jsonRequest: a timeout of 0 or less becomes 60000 ms and a
        // retry count of 0 or less becomes 1.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(timeout, retryCount > 0 ? retryCount : 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        request.setRetryPolicy(retryPolicy);

        addRequest(request);
    }

    /**
     * Appends key=value& for each entry and then drops the final character. For example, "u?" with
     * {a:"1"} gives "u?a=1". The url must already end in "?", and an empty map removes the url's
     * own last character.
     */
    private String buildGetRequestUrlFormat(String url, HashMap param) {
        Iterator iter = param.entrySet().iterator();
        StringBuilder result = new StringBuilder();
        result.append(url);
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            // Keys and values are cast to String, so any other type throws ClassCastException.
            String val = (String) entry.getValue();
            result.append(key).append("=").append(val).append("&");
        }
        return result.substring(0, result.length() - 1);
    }

    private void addRequest(Request req) {
        // The request is only sent once the shared queue runs it; the calls above just build it.
        TFSDKManager.getInstance().addToRequestQueue(req);
    }
}
