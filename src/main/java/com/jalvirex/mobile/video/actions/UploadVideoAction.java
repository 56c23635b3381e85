/*
 * Builds the callback that reports the result of an offline video upload to the Cordova web view
 * and then answers the user. It calls unWaitDialog on a new DialogFrame and sends the recorded
 * length, start time and an error number to the stored plugin callback id. It then shows a toast
 * chosen by the code. Codes 0, 1 and 2 finish the activity, while code 5 and any other code leave
 * it open.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.caldalor.tap.plugin.VideoPlugin;
import com.jalvirex.mobile.video.activities.OfflineVideoActivity;
import com.jalvirex.mobile.video.constants.ActionConstant;
import com.vallavan.openaccount.sdk.base.CallBack;
import com.vallavan.openaccount.sdk.widget.DialogFrame;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Name : UploadVideoAction
 * 
 * Description : 上传视频action
 */
public class UploadVideoAction implements ActionConstant {

	public CallBack.MessageCallBack update() {

		return new CallBack.MessageCallBack() {

			@Override
			public void handler(Context context, int code, Bundle data) {

				OfflineVideoActivity activity = OfflineVideoActivity.getInstance();
				// QueueRequest of the live queue reports its failures here too; with no offline
				// screen open there is no upload to answer.
				if (activity == null) {
					return;
				}
				
				DialogFrame df = new DialogFrame(activity);
				df.unWaitDialog();
				
				// Length and start time are read from static fields of OfflineVideoActivity, so
				// they hold whatever was last stored there.
				String  mTimeCount = OfflineVideoActivity.time_str;
				
				String  start_time = OfflineVideoActivity.start_time;
				
				String error_code = data.getString("error_code");
				String msg = data.getString("msg");
				
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("vedioLength", mTimeCount);
					jsonObject.put("startTime ", start_time);
					// error_no is "0" on success, otherwise the reply's error_code, otherwise the
					// code as text; for example, code 5 with no error_code gives "5".
					jsonObject.put("error_no ", code == 0 ? "0" : error_code != null ? error_code : "" + code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonObject);
				
				// This is sent before the switch for every code; error_no carries a failure.
				VideoPlugin.staWebview.sendPluginResult(pr, VideoPlugin.cordovaCallbackId);
				
				
				switch (code) {
				case 0:
					
					// On success the toast text is the reply's info string.
					String info = data.getString("info");
					
					Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
					
					activity.finish();
					
					break;

				case 2:
					
					Toast.makeText(activity, "网络不给力，请重试！",
							Toast.LENGTH_LONG).show();

					activity.finish();
					
					break;
				case 1:
					
					// The toast joins error_code and msg with a colon; a missing part is printed
					// as "null" by string concatenation.
					Toast.makeText(activity, error_code+":"+msg,
							Toast.LENGTH_LONG).show();
					
					activity.finish();
					
					break;

				case 5:
				
					
					Toast.makeText(activity, "服务器连接超时",
							Toast.LENGTH_LONG).show();
					
				
				break;
				default:
					
					Toast.makeText(activity, "服务器异常",
							Toast.LENGTH_LONG).show();

					
					break;
				}
			}
		};
	}
}
