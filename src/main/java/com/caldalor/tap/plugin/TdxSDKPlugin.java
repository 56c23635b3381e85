/*
 * Forwards JavaScript requests to TdxCallback. "sendData" and "callFunc" pass the callback id
 * along with a listener that holds this plugin and the callbackContext, so their answers arrive
 * asynchronously through that listener. "tdxBack" and "test" answer immediately, and unknown
 * actions return false so Cordova reports them as not handled.
 */
package com.caldalor.tap.plugin;

import android.util.Log;

import com.tf.tdx.tfsdk.NativeInterface.TDX.TdxCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现Cordova 插件
 * 功能：交互
 */
public class TdxSDKPlugin extends CordovaPlugin {

    /**
     * 只允许应用自己的本地页面(file://)通过javascript bridge
     */
    @Override
    public Boolean shouldAllowBridgeAccess(String bridgeUri){
        return bridgeUri.startsWith("file://");
    }

    @Override
    public boolean execute(String action, final JSONArray args,
                           final CallbackContext callbackContext) throws JSONException {
        if (action.equals("sendData")) {
            JSONObject json = args.getJSONObject(0);
            String tdxFuncData = json.optString("tdxFuncData");
            // optString gives "" for a missing key, which the session string below treats as
            // having no password session.
            String tdxPwdSession = json.optString("PasswordSessionID");
            //PSP发送密码回调监听
            CustomSendDataCallBackListener l = new CustomSendDataCallBackListener(this, callbackContext);
            // With PasswordSessionID "abc" the fourth argument is "{SendSession:FWSession,
            // PasswordSessionID:abc}"; with none it is "{SendSession:FWSession}".
            TdxCallback.tdxSendData(
                    callbackContext.getCallbackId(),
                    "TPServer:action",
                    tdxFuncData,
                    "{SendSession:FWSession"+ (tdxPwdSession.equals("") ? "" : (", PasswordSessionID:"+tdxPwdSession))  + "}",
                    l
            );
            return true;
        }else if(action.equals("callFunc")){
            JSONObject json = args.getJSONObject(0);
            String tdxFuncName = json.optString("tdxFuncName");
            String tdxFuncParam = json.optString("tdxFuncParam");
            // Single quotes become double quotes, so a parameter like {'a':'b'} reaches
            // tdxFuncCall as {"a":"b"}.
            tdxFuncParam=tdxFuncParam.replace("'", "\"");

            CustomTdxWebCallListener l = new CustomTdxWebCallListener(this, callbackContext);
            TdxCallback.tdxFuncCall(
                    callbackContext.getCallbackId(),
                    tdxFuncName,
                    tdxFuncParam,
                    l
            );
            return true;
        } else if(action.equals("test")){
            // Replies success without calling TdxCallback.
            callbackContext.success();
        } else if(action.equals("tdxBack")){
            Log.i("tdxBack","back");
            TdxCallback.tdxBack();
            callbackContext.success();
            return true;
        }

        // Returning false tells Cordova the action was not recognised.
        return false;
    }


}
