/*
 * Starts a video recording activity from JavaScript. Client parameters come from the first
 * argument, and defaults are filled in. A random session id is made by hashing a SecureRandom
 * value. isSingle "2" selects ApplyVideoActivity with a VideoReceiver registered; any other value
 * selects OfflineVideoActivity with time limits. The webView and callback id go into static fields
 * on every call, so other classes can reach the most recent caller.
 */
package com.caldalor.tap.plugin;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.caldalor.tap.resmanager.MD5Util;
import com.jalvirex.mobile.account.receivers.VideoReceiver;
import com.jalvirex.mobile.video.activities.ApplyVideoActivity;
import com.jalvirex.mobile.video.activities.OfflineVideoActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class VideoPlugin extends CordovaPlugin {

	/**
	 * Static, overwritten by each execute call; holds the webview of the latest caller.
	 */
	public static CordovaWebView staWebview = null;
	/**
	 * Callback id of the latest call, kept statically alongside staWebview.
	 */
	public static String cordovaCallbackId = "";

	@Override
	public Boolean shouldAllowBridgeAccess(String bridgeUri) {
		return bridgeUri.startsWith("file://");
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		try{

			// Set before any parsing, so even a call that later fails or returns false replaces
			// the stored values.
			staWebview = webView;
			cordovaCallbackId = callbackContext.getCallbackId();
			JSONObject params = args.getJSONObject(0);

			String businessNumber = params.optString("businessNumber");
			// An empty or missing businessNumber defaults to "1".
			if(TextUtils.isEmpty(businessNumber)) businessNumber="1";
			String isSingle = params.optString("isSingle");
			// An empty or missing isSingle defaults to "2", which selects the real-time branch
			// below.
			if(TextUtils.isEmpty(isSingle)) isSingle="2";

			/*视频双录所需的客户参数*/
			String userId = params.optString("clientId");
			String userName = params.optString("clientName");
			String orgId = params.optString("orgId");
			MD5Util md5p =new MD5Util();
			// A random double is turned to text and hashed with MD5Util, giving a fresh session id
			// per call.
			String jsessionId = md5p.getMD5String(String.valueOf(new SecureRandom().nextDouble()));
			String url = params.optString("busUrl");

			// 任一参数为空时不启动视频，直接返回false
			if(!TextUtils.isEmpty(userId)
					&& !TextUtils.isEmpty(userName)
					&& !TextUtils.isEmpty(orgId)
					&& !TextUtils.isEmpty(jsessionId)
					&& !TextUtils.isEmpty(url)) {

				Intent intent ;
				// The comparison ignores case.
				if("2".equalsIgnoreCase(isSingle)){
					//实时双录
					VideoReceiver videoReceiver = new VideoReceiver();
					IntentFilter intentFilter = new IntentFilter("com.jalvirex.mobile.video");
					// A new receiver is registered on the activity each time this branch runs.
					cordova.getActivity().registerReceiver(videoReceiver, intentFilter);

					intent = new Intent(cordova.getActivity(), ApplyVideoActivity.class);

				 }else {
				    //离线双录
					intent = new Intent(cordova.getActivity(), OfflineVideoActivity.class);
					// Time limits are passed as strings taken unchanged from the request; they are
					// "" when absent.
					intent.putExtra("longestTime",params.optString("longestTime"));
					intent.putExtra("shortestTime",params.optString("shortestTime"));
				}

				// Both activities receive the same client, session, URL and business extras.
				intent.putExtra("user_id",userId);
				intent.putExtra("user_name",userName);
				intent.putExtra("org_id",orgId);
				intent.putExtra("jsessionid",jsessionId);
				intent.putExtra("url",url);
				intent.putExtra("businessNumber",businessNumber);
				cordova.getActivity().startActivity(intent);

				// true is returned only once an activity has been started; no callback is sent on
				// this path.
				return true;
			}

		}catch (Exception exception){
			exception.printStackTrace();
			// The exception message goes to the error callback, and execution falls through to
			// return false.
			callbackContext.error(exception.getLocalizedMessage());
		}

		// Reached when any required parameter is empty; no callback is sent in that case.
		return false;
	}

}
