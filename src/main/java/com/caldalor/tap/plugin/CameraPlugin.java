/*
 * Cordova plugin that opens CameraActivity to take a photo or pick one from the gallery for pages
 * loaded from file URLs. execute stores the web view and callback id in static fields, reads
 * photoType and mediaType from the first argument object, and passes them to the activity as
 * intent extras. The static fields are shared across the process, so each call overwrites the
 * values left by the previous one.
 */
package com.caldalor.tap.plugin;

import android.content.Intent;
import android.widget.Toast;

import com.jalvirex.mobile.account.activitys.CameraActivity;
import com.jalvirex.mobile.account.base.Constant;
import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.vallavan.openaccount.sdk.utils.APIUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相机采集插件
 */
public class CameraPlugin extends CordovaPlugin{
	/**
	 * Static, so it holds the web view of the most recent execute call and can be read without a
	 * plugin instance.
	 */
	public static CordovaWebView staWebview = null;
	public static String cordovaCallbackId = "";

	@Override
	public Boolean shouldAllowBridgeAccess(String url) {
		return url.startsWith("file://");
	}

	/**
	 * 	参数 key as follows: photoType 照片类型--String
	 * 				mediaType 拍照或者从相册获取--String
	 */
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		try {
			// Without external storage the plugin shows a toast and returns true, so this call
			// gets neither a success nor an error callback.
			if (!APIUtil.hasSDCard()) {
				Toast.makeText(cordova.getActivity(), "无法读取您的SD卡", Toast.LENGTH_LONG).show();
				return true;
			}

			staWebview = webView;
			cordovaCallbackId = callbackContext.getCallbackId();

			//获取参数
			JSONObject param = data.getJSONObject(0);
			String photoType = param.optString("photoType");
			String mediaType = param.optString("mediaType");
			//设置默认参数信息 （如果有信息缺失）
			String targetType = "1";
			if(StringHelper.isEmpty(targetType)) targetType = "1";
			// photoType is required and reported as an error, while a missing mediaType defaults
			// to "1" below.
			if (StringHelper.isEmpty(photoType)) {
				callbackContext.error("参数 photoType : 照片类型不能为空");
				return false;
			}
			if (StringHelper.isEmpty(mediaType)){
				mediaType = "1";
			}
			int cameraStyleIntType;
			// mediaType "1", compared ignoring case, opens the camera; any other value, such as
			// "2", opens the photo picker.
			if("1".equalsIgnoreCase(mediaType)){
				cameraStyleIntType = Constant.ACTION_CAMERA;
			}else{
				cameraStyleIntType = Constant.ACTION_SELECTPHOTO;
			}
			Intent intent = new Intent(cordova.getActivity(), CameraActivity.class);
			intent.putExtra("CAMERA_TYPE", cameraStyleIntType);
			intent.putExtra("targetType", targetType);
			intent.putExtra("PHOTO_TYPE", photoType);
			cordova.getActivity().startActivity(intent);
			// Returning true only means the activity was started; no photo result is sent through
			// this callback context here.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions, including a missing first argument, are reported as errors and execute
			// then returns false.
			callbackContext.error(e.getLocalizedMessage());
		}

		return false;
	}



}
