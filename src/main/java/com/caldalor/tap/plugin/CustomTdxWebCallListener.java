/*
 * Receives JSON replies from callFunc and returns them to the page after removing the quoting
 * around nested JSON strings. The reply is rewritten by plain string replacements, reduced to a
 * single value for tdxIsTradeLocked, and sent through the plugin's web view as an object with a
 * text field. The callback is kept open and addressed by the callback context id given at
 * construction.
 */
package com.caldalor.tap.plugin;

import android.util.Log;

import com.syvitix.Control.tdxWebViewCtroller;

import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第3步: 调用券商sdk 获取返回(json)
 */
public class CustomTdxWebCallListener implements tdxWebViewCtroller.tdxWebCallListener {
    private TdxSDKPlugin plugin = null;
    private String uuid = UUID.randomUUID().toString();
    private CallbackContext callbackContext;

    public CustomTdxWebCallListener(TdxSDKPlugin plugin, CallbackContext callbackContext) {
        this.plugin = plugin;
        this.callbackContext = callbackContext;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Gives access to the web view of the plugin passed to the constructor.
     */
    public CordovaWebView getWebView() {
        return plugin.webView;
    }

    /**
     * 调取callFunc接口后,处理数据
     *
     * @param mark        作为获取回调数据的key
     * @param tdxFuncName 回调的函数名
     * @param nErrFlag    错误码
     * @param recData     回调的参数
     */
    @Override
    public void onCallBackListener(String mark, String tdxFuncName, int nErrFlag, String recData) {
        Log.d("callFunc", recData);

        //去掉嵌套JSON字符串外层的引号和转义
        String sendDataResult = recData.replace("\"{", "{")
                .replace("}\"", "}")
                .replace("\\\\\\\"", "\"")
                .replace("\\\"", "\"")
                .replace("\"[", "[")
                .replace("\"[", "[")
                .replace("]\"", "]");
        // The cleaned text is split on commas and the second piece, stripped of quotes, becomes
        // the result: a,"1",c gives 1, while fewer than three pieces give "0".
        if (tdxFuncName.equals("tdxIsTradeLocked")) {
            String[] temp = sendDataResult.split(",");
            sendDataResult = "0";
            if (temp.length > 2) {
                sendDataResult = temp[1].replace("\"", "");
            }
        }
        try {
            // Errors while sending are printed and swallowed so the SDK callback never receives an
            // exception.
            responseResultToH5(callbackContext.getCallbackId(), sendDataResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 返回数据
     *
     * @param callbackContextID
     * @param str
     * @throws JSONException
     */
    private void responseResultToH5(String callbackContextID, String str) throws JSONException {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        Log.d("TdxSDKPlugin", str);
        jsonObject.put("text", str);
        PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonObject);
        pr.setKeepCallback(true);
        plugin.webView.sendPluginResult(pr, callbackContextID);
    }


}
