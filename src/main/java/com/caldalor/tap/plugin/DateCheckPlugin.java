/*
 * Shows a native date picker for a page and returns the chosen day as epoch seconds. The show
 * action parses a default or supplied date, opens DatePickerDialog on it and keeps the callback
 * context. When the user picks a day, the listener builds a result object, stores it in
 * preSureJsonDate, pushes it into the page through tf.DatePicker._dateSelected, and completes the
 * stored callback. The _dateSelected action returns the last stored result, so it only has a value
 * after a date has been picked.
 */
package com.caldalor.tap.plugin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.caldalor.tap.logsystem.TFSDKLOG;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日期选择控件
 */
public class DateCheckPlugin extends CordovaPlugin {
	/**
	 * Last result built by onDateSet; null until a date has been chosen.
	 */
	private JSONObject preSureJsonDate;
    DatePickerDialog mDatePickerDialog;
    // 回调listener
	private CallbackContext mCallbackContext;
	//模式
	private String mode;
	//默认时间
	private String date;
	public static final String TAG = "DateCheckPlugin";
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		
		try {
			// Every action, including _dateSelected, needs an object as the first argument, or the
			// call ends in the catch below and returns false.
			JSONObject param = data.getJSONObject(0);
			mCallbackContext = callbackContext;

			if ("show".equals(action)) {
				//默认为日期模式
				mode = "date";
				//默认日期为2016 01 01
				date = "2016-01-01 00:00:00";
				if (param.has("mode")) {
					mode = param.optString("mode");
				}
				
				if (param.has("date")) {
					date = param.optString("date");
					//去掉特殊字符
					date = date.replace("T", " ");
					date = date.replace("Z", "");
				}
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// A date without the time part throws here, so the picker is not shown and execute
				// returns false.
				Date mDate = dateFormat.parse(date);
				int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(mDate));
				//系统选择控件月份 0-11 这里-1
				int month = Integer.parseInt(new SimpleDateFormat("MM").format(mDate)) - 1;
				int day = Integer.parseInt(new SimpleDateFormat("dd").format(mDate));

		        mDatePickerDialog = new DatePickerDialog(webView.getContext(), mDateSetListener, year, month, day);
		        mDatePickerDialog.show();

			} else if ("_dateSelected".equals(action)) {
				callbackContext.success(preSureJsonDate);
			} else {
				TFSDKLOG.e(TAG, "调用日期插件时，给予提示的Action无效");
				return false;
			}
			return true;
		} catch (Exception e) {
			TFSDKLOG.e(TAG, "调用日期键盘错误");
			e.printStackTrace();

		}
		return false;
	}

	//日期重新选择监听
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener(){

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date date = dateFormat.parse(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
				// The day is parsed at local midnight in the default time zone and divided by
				// 1000, so outDate is whole seconds since the epoch.
				long seconds = date.getTime()/1000;
				
				JSONObject returnJo = new JSONObject();
				returnJo.put("outDate", seconds);
				
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("error_no", "0");
				jsonObject.put("errorInfo", "");
				jsonObject.put("result", returnJo);
				preSureJsonDate = jsonObject;
				webViewCallJS();
				// The same object reaches the page twice: through the JavaScript call above and
				// through the callback context of the most recent execute call.
				mCallbackContext.success(jsonObject);
			} catch (Exception e) {
				TFSDKLOG.e(TAG, "日期插件错误");
				e.printStackTrace();
			}
			

		}
		
	};
	
	private void webViewCallJS(){
		((Activity) webView.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:tf.DatePicker._dateSelected("
						+ preSureJsonDate.toString() + ")");
			}
		});

	}
}
