/*
 * Static entry points that forward function calls, data sends and back requests to the listener
 * registered in TFSDKManager, such as TfTdxListener. When no listener is registered, each call is
 * dropped silently, so a call's callback never fires.
 */
package com.tf.tdx.tfsdk.NativeInterface.TDX;

import com.syvitix.Control.tdxWebViewCtroller;
import com.caldalor.opensdk.TFSDKManager;

public class TdxCallback {
    public static void tdxFuncCall(String tdxMark, String tdxFuncName, String tdxFuncParam, tdxWebViewCtroller.tdxWebCallListener theOnCallBackListener) {
        // The listener is fetched twice, once for the null check and once for the call.
        if (TFSDKManager.getInstance().getSdkListener() != null) {
            TFSDKManager.getInstance().getSdkListener().funcCall(tdxMark, tdxFuncName, tdxFuncParam, theOnCallBackListener);
        }
    }

    public static void tdxSendData(String tdxMark, String tdxFuncName, String tdxFuncData, String tdxOptParam, tdxWebViewCtroller.tdxSendCallBackListener theOnSendCallBackListener) {
        if (TFSDKManager.getInstance().getSdkListener() != null) {
            TFSDKManager.getInstance().getSdkListener().sendData(tdxMark, tdxFuncName, tdxFuncData, tdxOptParam, theOnSendCallBackListener);
        }
    }
    public static void tdxBack(){
        if (TFSDKManager.getInstance().getSdkListener() != null) {
            TFSDKManager.getInstance().getSdkListener().tdxBack();
        }
    }
}
