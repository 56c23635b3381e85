/*
 * Answers page queries about the SDK version, a module's version and channel, and the host app's
 * identity. getSdkInfo and getModuleInfo wrap their values in an object with error_no "0", an
 * empty errorInfo and a result field, while getAppInfo returns its four fields at the top level.
 * Action names are compared ignoring case.
 */
package com.caldalor.tap.plugin;

import com.caldalor.opensdk.TFSDKManager;
import com.vallavan.openaccount.sdk.utils.APIUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取基本信息 SDK信息、模块信息、APP信息
 */
public class InformationsPlugin extends CordovaPlugin {

	@Override
	public Boolean shouldAllowBridgeAccess(String url) {
		return url.startsWith("file://");
	}

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {
		 try {
			 JSONObject param;
			if("getSdkInfo".equalsIgnoreCase(action)){
				//获取SDK信息
				JSONObject r = new JSONObject();
				r.put("versionName", TFSDKManager.getInstance().getSdkVersionName());
				r.put("versionCode", TFSDKManager.getInstance().getSdkVersionCode());
				
				JSONObject result = new JSONObject();
				result.put("error_no", "0");
				result.put("errorInfo", "");
				result.put("result", r);
				callbackContext.success(result);
			}else if("getModuleInfo".equalsIgnoreCase(action)){
				//获取模块信息
				param = data.getJSONObject(0);
				// optString gives an empty string when moduleID is absent, and that empty id is
				// still passed to the three lookups.
				String modelId = param.optString("moduleID");
				String versionName = TFSDKManager.getInstance().getModelVersionName(modelId);
				String versionCode = TFSDKManager.getInstance().getModelVersionCode(modelId);
				String channelNo = TFSDKManager.getInstance().getModelchannelNo(modelId);
				JSONObject r = new JSONObject();
				r.put("versionName", versionName);
				r.put("versionCode", versionCode);
				r.put("channelNo", channelNo);
				
				JSONObject result = new JSONObject();
				result.put("error_no", "0");
				result.put("errorInfo", "");
				result.put("result", r);
				callbackContext.success(result);
				
			}else if("getAppInfo".equalsIgnoreCase(action)){
				//App信息
				String versionName = APIUtil.getAppVersionName(cordova.getActivity());
				// The numeric version code is turned into a string, so every value in this result
				// is a string.
				String versionCode = APIUtil.getAppVersionCode(cordova.getActivity()) + "";
				String appId = APIUtil.getPackageName(cordova.getActivity());
				String appName = APIUtil.getAppName(cordova.getActivity());
				
				JSONObject result = new JSONObject();
				result.put("appID", appId);
				result.put("appName", appName);
				result.put("versionName", versionName);
				result.put("versionCode", versionCode);
				callbackContext.success(result);
				
			}
		} catch (Exception e) {
			 // Any failure in a lookup is reported through error with the exception's message.
			 e.printStackTrace();
			 callbackContext.error(e.getLocalizedMessage());
		}
		// Returns true for every action, including unknown ones, which get neither success nor
		// error, and including calls that failed above.
		return true;
	}

}
