/*
 * Callbacks the host app implements; TFSDKManager stores one and passes it to callSDKWithParams.
 */
package com.caldalor.opensdk;

public interface TfSdkListener {
    void tdxBack();
    void callApp(String content);
    void sendData(String tdxMark,String tdxFuncName,String tdxFuncData,String tdxOptParam,Object sendCallBackListener);
    void funcCall(String tdxMark,String tdxFuncName,String tdxFuncParam,Object callBackListener);
}
