/*
 * Passes page requests to the app's TfSdkListener, fetched from TFSDKManager when the plugin is
 * initialised. callApp hands the first argument object to the listener as a JSON string. sendData,
 * callFunc and tdxBack are accepted and return true without doing anything here, and any other
 * action returns false.
 */
package com.caldalor.tap.plugin;

import com.caldalor.opensdk.TFSDKManager;
import com.caldalor.opensdk.TfSdkListener;
import com.caldalor.tap.logsystem.TFSDKLOG;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalInterfacePlugin extends CordovaPlugin {

	private static final String TAG = "ExternalInterfacePlugin";
	/**
	 * 事件监听
	 */
	private TfSdkListener externalinterface;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		try {
			// If fetching the listener throws, the field stays null and the problem is only
			// logged.
			externalinterface = TFSDKManager.getInstance().getSdkListener();
		} catch (Exception e) {
			TFSDKLOG.e(TAG, "配置文件中没有外部通信实例对象");
		}
	}

	@Override
	public Boolean shouldAllowBridgeAccess(String url) {
		return url.startsWith("file://");
	}

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {

		try { 
			// 获取参数
			JSONObject param = data.getJSONObject(0);

			if (action.equals("sendData") || action.equals("callFunc") || action.equals("tdxBack")) {
				return true;
			}else if(action.equals("callApp")){

				// With a null listener this throws, and the catch turns it into a log entry and a
				// false return.
				externalinterface.callApp(param.toString());
				return true;
			}

		} catch (Exception e) {
			TFSDKLOG.e(TAG, "无法调用通用接口");
		}
		return false;
	}

}
