/*
 * Receives the video-teller result broadcast and maps its data extra to an error_no of 0, 1 or 2.
 * It passes that to the H5 page through VideoPlugin's static webview and callback id, then
 * unregisters itself, so it handles at most one result.
 */
package com.jalvirex.mobile.account.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldalor.tap.logsystem.TFSDKLOG;
import com.caldalor.tap.plugin.VideoPlugin;
import com.vallavan.openaccount.sdk.base.TfConstants;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *视频柜员接收广播，返回H5数据
 */
public class VideoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if("com.jalvirex.mobile.video".equals(action)){
        	String data = intent.getStringExtra("data");
        	JSONObject  jsonObject = new JSONObject();
            try {
            	// A null or "-2" data value sends nothing to the page, but the receiver still
            	// unregisters below.
            	if(null != data && !(data).equals("-2")){
				String errorNo = null;
				if(data.equals(TfConstants.CHECK_SUCCESS))//通过
                	errorNo = "0";
                else if(data.equals(TfConstants.CHECK_FAILED))//失败
                	errorNo = "1";
                else if(data.equals(TfConstants.CHECK_REJECT))//驳回
                	errorNo = "2";
				//只有已知结果才回传给H5
				if(errorNo != null){
                	jsonObject.put("error_no", errorNo);
		            PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonObject);
		            VideoPlugin.staWebview.sendPluginResult(pr, VideoPlugin.cordovaCallbackId);
				}
            	}
            } catch (JSONException e) {
            	TFSDKLOG.e("VideoReceiver","视频插件返回失败",e);
           }
    	   // Wrapped because unregisterReceiver throws IllegalArgumentException when this receiver
    	   // was not registered through the given context.
    	   try{
    		    context.unregisterReceiver(this);
    	   }catch(Exception e){
      	    e.printStackTrace();
    	   }
        }
    }
}
