/*
 * A Cordova web view that holds at most one pending custom callback. TfTdxListener.funcCall stores
 * a listener, mark and function name through initCall. invokeCall then delivers one result to that
 * listener and clears it. Both methods are synchronized on the view.
 */
package com.caldalor.gcs.views;

import android.util.Log;

import com.caldalor.tap.plugin.CustomTdxWebCallListener;

import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;

public class CustomCordovaWebViewImpl extends CordovaWebViewImpl {
    boolean calling = false;
    CustomTdxWebCallListener listener = null;
    String tdxMark;
    String tdxFuncName;

    public CustomCordovaWebViewImpl(CordovaWebViewEngine cordovaWebViewEngine) {
        super(cordovaWebViewEngine);
    }

    public boolean isCalling() {
        return calling;
    }

    /**
     * A second initCall before invokeCall replaces the first listener, which then never receives a
     * result.
     */
    public synchronized void initCall(CustomTdxWebCallListener listener, String tdxMark, String tdxFuncName) {
        Log.d("initCall", "initCall " + listener.getUuid());
        calling = true;
        this.listener = listener;
        this.tdxMark = tdxMark;
        this.tdxFuncName = tdxFuncName;
    }

    /**
     * Later calls find the listener null and only reset the flag.
     */
    public synchronized void invokeCall(int nErrFlag, String tdxResult) {
        if (listener != null) {
            Log.d("invokeCall", "invokeCall " + listener.getUuid());
            listener.onCallBackListener(tdxMark, tdxFuncName, nErrFlag, tdxResult);
        }
        listener = null;
        calling = false;
    }
}
