/*
 * Contract for serving a Cordova web view: init receives the view, and the other three methods
 * take the page's JSON and the callback used to answer it.
 */
package com.caldalor.tap.externalinterface;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public interface IWebViewToExternal {
    void init(CordovaWebView webView);

    void sendData(JSONObject data, CallbackContext callbackContext);

    void callFunction(JSONObject data, CallbackContext callbackContext);

    void back(JSONObject data, CallbackContext callbackContext);
}
