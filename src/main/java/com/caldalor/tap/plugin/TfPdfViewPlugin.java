/*
 * Opens PdfViewActivity for the "show" action, passing the path and display name as extras built
 * by PdfViewActivity.initPara. No result is sent to the callbackContext, and execute returns true
 * for every action.
 */
package com.caldalor.tap.plugin;

import android.content.Intent;

import com.caldalor.tap.activity.PdfViewActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简介: 实现Cordova PdfView插件
 * 功能描述: 打开pdf预览页面
 */
public class TfPdfViewPlugin extends CordovaPlugin {

    @Override
    public Boolean shouldAllowBridgeAccess(String bridgeUri) {
        return bridgeUri.startsWith("file://");
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("show")) {
            JSONObject json = args.getJSONObject(0);
            String filePath = json.optString("filePath");
            String fileName = json.optString("fileName");
            // This is a substring check anywhere in the path, not a suffix check; a path without
            // ".pdf" opens nothing and gets no reply.
            if(filePath.contains(".pdf")){
                Intent intent = new Intent(cordova.getActivity(), PdfViewActivity.class);
                intent.putExtras(PdfViewActivity.initPara(filePath, fileName));
                cordova.getActivity().startActivity(intent);
            }
        }
        return true;
    }

}
