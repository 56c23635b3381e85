package com.caldalor.gcs.views;

import android.util.Log;

import com.caldalor.tap.plugin.CustomTdxWebCallListener;

import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;

/**
 * Holds at most one pending call. A second initCall before invokeCall replaces the earlier
 * listener, which then never gets a result.
 */
public class CustomCordovaWebViewImpl extends CordovaWebViewImpl {
    boolean calling = false;
    CustomTdxWebCallListener l = null;
    String tdxMark;
    String tdxFuncName;

    public CustomCordovaWebViewImpl(CordovaWebViewEngine cordovaWebViewEngine) {
        super(cordovaWebViewEngine);
    }

    public boolean isCalling() {
        return calling;
    }

    public synchronized void initCall(CustomTdxWebCallListener l, String tdxMark, String tdxFuncName) {
        Log.d("initCall", "initCall " + l.getUuid());
        calling = true;
        this.l = l;
        this.tdxMark = tdxMark;
        this.tdxFuncName = tdxFuncName;
    }

    /**
     * Delivers the result once and clears the pending state. Later calls do nothing until the next
     * initCall.
     */
    public synchronized void invokeCall(int nErrFlag, String tdxResult) {
        if (l != null) {
            Log.d("invokeCall", "invokeCall " + l.getUuid());
            l.onCallBackListener(tdxMark, tdxFuncName, nErrFlag, tdxResult);
        }
        l = null;
        calling = false;
    }
}
