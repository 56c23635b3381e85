/*
 * Each instance holds one Parameter, a function number and the action to notify. When the
 * scheduler calls handler, it builds the session URL and adds funcNo to the parameters. It then
 * sends them as a plain JSON request or, when a file is set, as a multipart upload, and turns the
 * reply into a code and a Bundle for call.transferAction.
 */
package com.jalvirex.mobile.video.requests;

import android.os.Bundle;

import com.android.volley.TimeoutError;
import com.vallavan.openaccount.sdk.base.CallBack;
import com.vallavan.openaccount.sdk.base.MessageAction;
import com.vallavan.openaccount.sdk.base.Parameter;
import com.vallavan.openaccount.sdk.base.http.HttpService;
import com.vallavan.openaccount.sdk.base.http.ResponseListener;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 视频服务的请求(申请视频、是否已接入、取消排队、柜员结果、上传视频)：与 QueueRequest 一样以功能号
 * funcNo 向 url;jsessionid=...? 提交参数。结果交给 action：0 成功(Bundle 中 info 及 results 第一项的各字段)，
 * 1 接口返回错误(error_code, msg)，2 网络不通，5 连接超时
 */
public class VideoRequest implements CallBack.SchedulerCallBack {
    /**
     * Each of these is sent as funcNo; UPLOAD is used only by the file constructor.
     */
    public static final String APPLY = "501991";
    public static final String CHECK_ACCEPTED = "501992";
    public static final String CANCEL = "501993";
    public static final String RESULT = "501994";
    public static final String UPLOAD = "501995";

    private Parameter mParameter;
    private String mFuncNo;
    private File mFile;
    private CallBack.MessageCallBack mAction;

    public VideoRequest(Parameter parameter, String funcNo, CallBack.MessageCallBack action) {
        mParameter = parameter;
        mFuncNo = funcNo;
        mAction = action;
    }

    /**
     * 上传视频：文件作为 multipart 的 "video" 部分，参数作为字符串部分
     */
    public VideoRequest(Parameter parameter, File file, CallBack.MessageCallBack action) {
        this(parameter, UPLOAD, action);
        mFile = file;
    }

    @Override
    public void handler(final MessageAction call) {
        // Every "?" is removed from the base URL before the session id and a trailing "?" are
        // appended, e.g. "base/svc?" with jsessionid abc gives "base/svc;jsessionid=abc?".
        String url = mParameter.getString("url").replace("?", "") + ";jsessionid=" + mParameter.getString("jsessionid") + "?";
        // This writes into the caller's Parameter, so the function number is sent with the rest;
        // ApplyVideoActivity builds a fresh Parameter for each request.
        mParameter.addParameter("funcNo", mFuncNo);

        ResponseListener<JSONObject> listener = new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                Bundle bundle = new Bundle();
                // A reply without error_no counts as -1 and takes the error path.
                int errorNo = json.optInt("error_no", -1);
                if (errorNo != 0) {
                    bundle.putString("error_code", String.valueOf(errorNo));
                    bundle.putString("msg", json.optString("error_info"));
                    call.transferAction(1, bundle, mAction);
                    return;
                }
                bundle.putString("info", json.optString("error_info"));
                try {
                    // results is read as a string and parsed as a JSON array, and only its first
                    // object's fields are copied, as strings; a field named info replaces the info
                    // set above.
                    JSONObject first = new JSONArray(json.getString("results")).getJSONObject(0);
                    for (Iterator<String> keys = first.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        bundle.putString(key, first.optString(key));
                    }
                } catch (Exception e) {
                    // 没有 results 时只有 info
                }
                call.transferAction(0, bundle, mAction);
            }

            @Override
            public void onErrorResponse(Exception e) {
                // No Bundle is passed on network errors.
                call.transferAction(e instanceof TimeoutError ? 5 : 2, null, mAction);
            }
        };

        if (mFile == null) {
            HttpService.getInstance().jsonRequest(url, mParameter.getParams(), 10000, 0, listener);
        } else {
            HashMap<String, FileBody> files = new HashMap<String, FileBody>();
            files.put("video", new FileBody(mFile));
            HashMap<String, String> strings = new HashMap<String, String>();
            // Every parameter, funcNo included, is sent as a string through String.valueOf, so a
            // null value becomes "null".
            for (Map.Entry<String, Object> entry : mParameter.getParams().entrySet()) {
                strings.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            HttpService.getInstance().multiPartRequest(url, files, strings, HttpService.TIMEOUT, 0, listener);
        }
    }
}
