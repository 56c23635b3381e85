package com.caldalor.gcs.listener;

import com.syvitix.Android.TdxApp;
import com.syvitix.AndroidCore.App;
import com.syvitix.Control.tdxWebViewCtroller;
import com.caldalor.gcs.views.CustomCordovaWebViewImpl;
import com.caldalor.opensdk.TfSdkListener;
import com.caldalor.tap.plugin.CustomTdxWebCallListener;

import java.util.HashSet;

/**
 * Routes SDK listener calls into App and TdxApp. The plain Object listeners are cast to the
 * concrete callback types, so any other type throws.
 */
public class TfTdxListener implements TfSdkListener {
    private static boolean needCustomCallBack = true;
    // Function parameters whose results are delivered through the web view's custom callback
    private static String[] tdxFuncParams = new String[]{
            "{\"OpenID\":\"Stock.yzyw.yzzz\"}",
            "{\"OpenID\":\"Stock.jysz\"}",
            "{\"OpenID\":\"Me\"}",
            "{\"OpenID\":\"ZHGL\"}",
            "{\"OpenAction\":\"Refresh\"}"
    };
    /**
     * Built once from tdxFuncParams. contains() compares the whole parameter string exactly, so
     * spacing and key order must match character for character.
     */
    private static HashSet<String> tdxFuncParamSet = new HashSet<>();

    static {
        for (String s : tdxFuncParams) {
            tdxFuncParamSet.add(s);
        }
    }

    @Override
    public void sendData(final String tdxMark, String tdxFuncName, String tdxFuncData, String tdxOptParam, Object sendCallBackListener) {
        App.tdxSendData(tdxMark, tdxFuncName, tdxFuncData, tdxOptParam, (tdxWebViewCtroller.tdxSendCallBackListener) sendCallBackListener);
    }

    @Override
    public void funcCall(final String tdxMark, final String tdxFuncName, final String tdxFuncParam, Object callBackListener) {
        // The listener must be a tdxWebCallListener; a CustomTdxWebCallListener's web view must be a
        // CustomCordovaWebViewImpl, or the cast throws.
        final tdxWebViewCtroller.tdxWebCallListener l = (tdxWebViewCtroller.tdxWebCallListener) callBackListener;
        // For the listed parameters, the web view records the listener before the call is made, so
        // the result can later be handed back through its invokeCall.
        if (needCustomCallBack && tdxFuncParamSet.contains(tdxFuncParam) && l instanceof CustomTdxWebCallListener) {
            CustomCordovaWebViewImpl cwv = (CustomCordovaWebViewImpl) ((CustomTdxWebCallListener) l).getWebView();
            cwv.initCall((CustomTdxWebCallListener) l, tdxMark, tdxFuncName);
        }
        App.tdxFuncCall(tdxMark, tdxFuncName, tdxFuncParam, l);
    }

    @Override
    public void callApp(String activity) {

    }

    @Override
    public void tdxBack() {
        TdxApp.tdxAndroidBack();
    }
}
