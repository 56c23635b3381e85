/*
 * Receives the text replies of a sendData call and forwards each one to the page as a JSON object
 * with a single text field. It is built with the plugin whose web view carries the result and the
 * callback context whose id addresses it. Each reply is sent with the callback kept open, so one
 * listener can deliver several replies to the same JavaScript callback.
 */
package com.caldalor.tap.plugin;

import android.util.Log;

import com.syvitix.Control.tdxWebViewCtroller;

import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第四步：sendData text回调
 */
public class CustomSendDataCallBackListener implements tdxWebViewCtroller.tdxSendCallBackListener {
    private TdxSDKPlugin plugin = null;
    /**
     * Generated once per listener at construction and only exposed through getUuid.
     */
    private String uuid = UUID.randomUUID().toString();
    private CallbackContext callbackContext;

    public CustomSendDataCallBackListener(TdxSDKPlugin plugin, CallbackContext callbackContext) {
        this.plugin = plugin;
        this.callbackContext = callbackContext;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * 收到sendData数据回调并处理
     *
     * @param mark
     * @param strFuncName
     * @param nErrFlag
     * @param szData
     */
    @Override
    public void onRecData(String mark, String strFuncName, int nErrFlag, String szData) {
        Log.d("sendData", szData);
        try {
            // Errors while building or sending the result are printed and swallowed, so the SDK
            // callback never receives an exception.
            responseResultToH5(callbackContext.getCallbackId(), szData);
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
        // Without this, Cordova drops the callback after the first result and later replies would
        // have no target.
        pr.setKeepCallback(true);
        plugin.webView.sendPluginResult(pr, callbackContextID);
    }

}
