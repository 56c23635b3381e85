/*
 * Routes camera clicks. A registered launcher view starts CameraActivity for result with request
 * code 3, passing the camera action and photo type read from its Parameter tag. The back and OK
 * buttons inside that activity either cancel it or return the photo. OK wraps CameraActivity's
 * static Base64 string in a success JSON and sends it through CameraPlugin's static webview and
 * callback id, so both must be set before OK is pressed.
 */
package com.jalvirex.mobile.account.media.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caldalor.tap.plugin.CameraPlugin;
import com.jalvirex.mobile.account.activitys.CameraActivity;
import com.jalvirex.mobile.account.base.Constant;
import com.jalvirex.mobile.account.base.ListenerControllerAdapter;
import com.vallavan.openaccount.sdk.base.Parameter;
import com.vallavan.openaccount.sdk.widget.DialogFrame;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class CameraListenerController extends ListenerControllerAdapter implements View.OnClickListener{

	
	private DialogFrame dialog;
    private Context context;
    private String base64;

	public CameraListenerController(Context context){
        this.context = context;
	}
	
	@Override
	public void register(int hash, View v) {
		// Only the view registered under hash 7974913 gets this listener; every other hash is
		// ignored.
		switch (hash) {
		case 7974913:
			v.setOnClickListener(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case CameraActivity.BACK_BUTTON_ID:
			Activity activity = (Activity) getContext();
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
			break;
		case CameraActivity.OK_BUTTON_ID:
            CameraActivity curActivity = (CameraActivity)getContext();
            uploadImage();
			break;
		default:
			// Any other id is treated as a launcher and must carry a Parameter tag with an Integer
			// under CAMERA_TYPE.
			Parameter parameter = (Parameter) v.getTag();
			int action = (Integer) parameter.getObject(Constant.ACTION_CAMERA_PARAM);
			String photoType = parameter.getString(Constant.PHOTO_PARAM);
			Intent intent = new Intent(getContext(), CameraActivity.class);
			intent.putExtra(Constant.ACTION_CAMERA_PARAM, action);
			intent.putExtra(Constant.PHOTO_PARAM, photoType);
	        ((Activity) getContext()).startActivityForResult(intent, 3);
			break;
		}
		
	}

    private void uploadImage() {
        try {
            JSONObject jsonObj = new JSONObject();
            base64 = CameraActivity.base64Str;
            jsonObj.put("base64", base64);
            JSONObject resp = new JSONObject();
            resp.put("error_no",  "0");
            resp.put("errorInfo", "");
            resp.put("result", jsonObj);
            PluginResult pr = new PluginResult(PluginResult.Status.OK, resp);
            CameraPlugin.staWebview.sendPluginResult(pr, CameraPlugin.cordovaCallbackId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Finishes even when building or sending the result failed; context must be the
        // CameraActivity itself.
        CameraActivity activity = (CameraActivity)context;
        activity.finish();
    }

}
