/*
 * Forwards web view requests to TdxCallback and returns each reply to the page. sendData and
 * callFunction pass the Cordova callback id to TdxCallback, and the tdxMark given to the listener
 * is used as the callback id for the reply. responseResultToH5 wraps the text as {"text": ...} and
 * keeps the callback open. init must run before any reply arrives, because responseResultToH5 uses
 * webView. back calls tdxBack and answers success at once.
 */
package com.caldalor.tap.externalinterface;

import com.syvitix.Control.tdxWebViewCtroller;
import com.tf.tdx.tfsdk.NativeInterface.TDX.TdxCallback;
import com.caldalor.tap.logsystem.TFSDKLOG;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * Description: 同信业务
 */

public class TDXExternalImpl implements IWebViewToExternal {
    private CordovaWebView webView;
    /**
     * Shared by both listeners; it holds only the latest reply.
     */
    private String sendDataResult = "";

    @Override
    public void init(CordovaWebView webView) {
        this.webView = webView;
    }

    @Override
    public void sendData(JSONObject data, final CallbackContext _callbackContext) {
        // optString gives "" for a missing key, so the request is still sent.
        String tdxFuncData = data.optString("tdxFuncData");

        TdxCallback.tdxSendData(_callbackContext.getCallbackId(), "TPServer:action", tdxFuncData, "{SendSession:FWSession, PasswordSessionID:CurSession}", new tdxWebViewCtroller.tdxSendCallBackListener() {
            @Override
            public void onRecData(String tdxMark, String strFuncName, int nErrFlag, String szData) {
                TFSDKLOG.i("sendData",szData);
                sendDataResult = szData;
                try {
                    responseResultToH5(tdxMark, sendDataResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void callFunction(JSONObject data, final CallbackContext _callbackContext) {
        String tdxFuncName = data.optString("tdxFuncName");
        // Turns single quotes into double quotes, so {'a':'b'} becomes {"a":"b"}.
        String tdxFuncParam = data.optString("tdxFuncParam").replace("'","\"");

        TdxCallback.tdxFuncCall(_callbackContext.getCallbackId(), tdxFuncName, tdxFuncParam, new tdxWebViewCtroller.tdxWebCallListener() {

            @Override
            public void onCallBackListener(String tdxMark, String tdxFuncName, int nErrFlag, String tdxResult) {
                TFSDKLOG.i("callFunc",tdxResult);
                sendDataResult = tdxResult;
                // Unwraps JSON that was sent as quoted strings: ["{\"a\":1}"] becomes [{"a":1}]
                // after the bracket and escaped-quote replacements.
                sendDataResult = sendDataResult.replace("[\"{","[{").replace("}\"]","}]").replace("\\\\\\\"","\"").replace("\\\"","\"").replace("\"[","[").replace("\"[","[").replace("]\"","]");
                try {
                    responseResultToH5(tdxMark, sendDataResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void back(JSONObject data, CallbackContext callbackContext) {
        TdxCallback.tdxBack();
        callbackContext.success();
    }

    /**
     * A JSONException from put reaches the listeners, which only print it.
     */
    private void responseResultToH5(String transferKey, String str) throws JSONException {
        JSONObject result = new JSONObject();
        TFSDKLOG.i("TdxSDKPlugin", str);
        result.put("text", str);
        PluginResult pr = new PluginResult(PluginResult.Status.OK, result);
        // Keeping the callback open lets further results reach the same JavaScript callback.
        pr.setKeepCallback(true);
        webView.sendPluginResult(pr, transferKey);
    }
}
