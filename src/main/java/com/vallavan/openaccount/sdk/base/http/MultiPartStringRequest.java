/*
 * Collects file parts and text parts in two maps and, when the request is sent, builds one
 * multipart entity from them. The entity is cached so that the content type and the body come from
 * the same entity and share its boundary. Volley asks for the content type and the body, parses
 * the response into a JSONObject with parseNetworkResponse, and hands that object to
 * deliverResponse. Parts must be added before the entity is first built: later additions still go
 * into the maps but not into the cached entity.
 */
package com.vallavan.openaccount.sdk.base.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传文件和字符串参数的 multipart/form-data POST 请求，结果解析为JSONObject
 */
public class MultiPartStringRequest extends Request<JSONObject> implements MultiPartRequest {
    private Response.Listener<JSONObject> mListener;
    private Map<String, FileBody> mFileUploads = new HashMap<String, FileBody>();
    private Map<String, String> mStringUploads = new HashMap<String, String>();
    private HttpEntity mEntity;

    public MultiPartStringRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Always POST; callers cannot choose another method.
        super(Method.POST, url, errorListener);
        mListener = listener;
    }

    public void setFileUploads(Map<String, FileBody> fileUploads) {
        // A null map is ignored. Entries are merged, so a key that is already present gets the new
        // value instead of a second entry.
        if (fileUploads != null) {
            mFileUploads.putAll(fileUploads);
        }
    }

    public void setStringUploads(Map<String, String> stringUploads) {
        if (stringUploads != null) {
            mStringUploads.putAll(stringUploads);
        }
    }

    @Override
    public void addFileUpload(String param, FileBody file) {
        mFileUploads.put(param, file);
    }

    @Override
    public void addStringUpload(String param, String content) {
        mStringUploads.put(param, content);
    }

    @Override
    public Map getFileUploads() {
        return mFileUploads;
    }

    @Override
    public Map getStringUploads() {
        return mStringUploads;
    }

    private HttpEntity getEntity() {
        // Built once, because the boundary named in the content type header must match the one
        // written into the body, and two separate builds would not share it. File parts are added
        // first, then text parts, each group in HashMap order.
        if (mEntity == null) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            for (Map.Entry<String, FileBody> entry : mFileUploads.entrySet()) {
                builder.addPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, String> entry : mStringUploads.entrySet()) {
                // Text parts are declared as text/plain in UTF-8, so values that are not ASCII
                // keep their characters.
                builder.addTextBody(entry.getKey(), entry.getValue(), ContentType.create("text/plain", "UTF-8"));
            }
            mEntity = builder.build();
        }
        return mEntity;
    }

    @Override
    public String getBodyContentType() {
        return getEntity().getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            getEntity().writeTo(out);
        } catch (IOException e) {
            // A write failure is wrapped in AuthFailureError, the only checked exception getBody
            // may throw, and Volley then fails the request.
            throw new AuthFailureError("上传内容生成失败", e);
        }
        return out.toByteArray();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, with UTF-8 when the
            // header names none.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset and a body that is not a JSON object both end as a ParseError for
            // the error listener.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Uses the listener given to the constructor, which must not be null.
        mListener.onResponse(response);
    }
}
