/*
 * Runs one queue request when the scheduler calls handler, posting the stored parameters through
 * the shared HttpService and reading error_no and error_info from the JSON reply. On success the
 * first entry of results goes to the QueueCallBack as a Bundle. On failure the callback gets an
 * exception message and the MessageAction is moved with code 1 or 2 and a new UploadVideoAction
 * update.
 */
package com.jalvirex.mobile.video.requests;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.jalvirex.mobile.video.actions.UploadVideoAction;
import com.jalvirex.mobile.video.activities.OfflineVideoActivity;
import com.vallavan.openaccount.sdk.base.CallBack;
import com.vallavan.openaccount.sdk.base.MessageAction;
import com.vallavan.openaccount.sdk.base.Parameter;
import com.vallavan.openaccount.sdk.base.http.HttpService;
import com.vallavan.openaccount.sdk.base.http.RequestBean;
import com.vallavan.openaccount.sdk.base.http.ResponseListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueRequest implements CallBack.SchedulerCallBack {

	private String mResult;
	private String mUrl = null;
	private Parameter mParameter;
	private byte[] mBuff = null;
	private OfflineVideoActivity.QueueCallBack callback;

	private String errorMessage;
	private int errorCode;

	public QueueRequest(Parameter parameter, OfflineVideoActivity.QueueCallBack callback){
		this.mParameter = parameter;
		this.callback = callback;
	}

	@Override
	public void handler(MessageAction call) {

		final UploadVideoAction action = new UploadVideoAction();

		String url = mParameter.getString("url");
		String jsessionid = mParameter.getString("jsessionid");
		url = url.replace("?", "") + ";jsessionid=" + jsessionid + "?";
		// This writes into the caller's Parameter, so funcNo stays set on that object.
		mParameter.addParameter("funcNo", "501990");

		RequestBean requestBean = new RequestBean();
		requestBean.setUrlName(url);
		requestBean.setParam(mParameter.getParams());
		HashMap paramMap = requestBean.getParam();

		HttpService.getInstance().jsonRequest(url, paramMap, HttpService.TIMEOUT, 0,
				new ResponseListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						// Because these are fields, a missing key leaves the earlier value in
						// place, 0 on the first reply.
						try {
							errorCode = jsonObject.getInt("error_no");
							errorMessage = jsonObject.getString("error_info");
						} catch (Exception e) {
						}

						if (errorCode == 0) {
							Bundle bundle = new Bundle();
							try {
								bundle.putString("info", jsonObject.getString("error_info"));
								String results = jsonObject.getString("results");
								JSONArray jsonArray = new JSONArray(results);
								JSONObject resultJson = jsonArray.getJSONObject(0);
								bundle.putString("upload_flag", resultJson.getString("upload_flag"));
								bundle.putString("queue_index", resultJson.getString("queue_index"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Reached even after a JSONException, so the Bundle may hold only some
							// of its keys.
							callback.handleResult(bundle);
						} else if (-110 == errorCode || -111 == errorCode) {
							// -110 / -111 are treated as network failures
							callback.exception("无网络");
							call.transferAction(2, null, action.update());
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("error_code", String.valueOf(errorCode));
							bundle.putString("msg", errorMessage);
							callback.exception("接口异常");
							// Code 1 carries the error bundle; the network branch above uses code
							// 2 with none.
							call.transferAction(1, bundle, action.update());
						}
					}

					@Override
					public void onErrorResponse(Exception e) {
						// Other exception types move nothing and do not reach the callback.
						if (e instanceof VolleyError) {
							e.printStackTrace();
							call.transferAction(2, null, action.update());
						}
					}
				});
	}
}
