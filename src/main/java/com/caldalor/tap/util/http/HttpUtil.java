/*
 * Performs a GET on a new thread, appending URL-encoded query parameters, and hands the response
 * text or an error string to a JsonCatcher. sendGet runs buildUrl and doGet on that worker thread
 * and makes exactly one onCatched call per request. The first argument tells the two outcomes
 * apart: the url on success, "ERROR" on failure.
 */
package com.caldalor.tap.util.http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 简单的异步 HTTP 请求
 */
public class HttpUtil {

    /**
     * Timeouts in milliseconds: 10 s to connect and 30 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * 在新线程中发起 GET 请求。成功时回调 catcher.onCatched(url, 返回内容)，
     * 失败时回调 catcher.onCatched("ERROR", 错误信息)。
     *
     * @param url     请求地址
     * @param params  追加到地址后的参数，可以为 null
     * @param catcher 回调，在请求线程中执行
     */
    public static void sendGet(final String url, final Map<String, String> params, final JsonCatcher catcher) {
        new Thread() {
            @Override
            public void run() {
                String body;
                try {
                    body = doGet(buildUrl(url, params));
                } catch (Exception e) {
                    // e.toString gives the exception class and message; the return keeps the
                    // success callback from also running.
                    catcher.onCatched("ERROR", e.toString());
                    return;
                }
                // Passes the url as given, without the appended parameters.
                catcher.onCatched(url, body);
            }
        }.start();
    }

    private static String buildUrl(String url, Map<String, String> params) throws Exception {
        // Null or empty params leave the URL unchanged.
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? "&" : "?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
        }
        // 去掉末尾的"&"
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    private static String doGet(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // Turns off the response cache, so each call goes to the server.
            conn.setUseCaches(false);
            // 4xx/5xx 时 getInputStream 抛出 IOException，按失败处理
            InputStream in = conn.getInputStream();
            return new ConvertData().convertStreamToString(in);
        } finally {
            conn.disconnect();
        }
    }
}
