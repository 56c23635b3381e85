/*
 * Keeps a JSON key/value store in a Base64-encoded text file under the app's files directory,
 * loaded and saved within a single execute call. Each call decodes the file into fileJsonData;
 * type "0" reads one key or all keys, and type "1" merges values in and rewrites the whole file.
 * The reply is a one-element array holding the read values plus error_no "0". A shared preference
 * flag empties the file on the first call that finds no flag stored. array and param are reset at
 * the start of each call, but ifFileExist and errorNo keep their last values.
 */
package com.caldalor.tap.plugin;

import android.content.SharedPreferences;
import android.os.Environment;

import com.caldalor.tap.logsystem.TFSDKLOG;
import com.jalvirex.mobile.account.base.utils.BASE64Decoder;
import com.jalvirex.mobile.account.base.utils.BASE64Encoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地存储区插件 （--读取、添加或更新数据——josn格式） 用途：用户配置信息，个人信息，密码开关等信息，一些序列化对象的数据
 */

public class LocalPropertyStoragePlugin extends CordovaPlugin {
	public static final String TAG = "LocalPropertyStoragePlugin";
	JSONArray array = new JSONArray();
	JSONObject param = new JSONObject();
	/** sd卡根目录 */
	String SDCardPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/** 文件名称 */
	String fileName = "comData.txt";
	/** 文件目标路径（应用私有目录 getFilesDir() 下，其他应用读不到） */
	String targetPath = "TFSDK" + File.separator + "storage";
	/** 返回对象 */
	String returnValue = "";

	/** 判断文件是否存在 */
	Boolean ifFileExist = false;
	String encodingType = "UTF-8";
	String errorNo = "0";

	String SHARE_FIRST_TAG = "ifFirstOpen";

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {
		try {
			JSONObject result = data.getJSONObject(0);
			// 每次调用只返回本次的结果
			array = new JSONArray();
			param = new JSONObject();
			StringBuilder text;
			BufferedReader br = null;
			BufferedWriter bw = null;
			JSONObject fileJsonData;

			// Without mounted external storage, errorNo becomes "99" and the thrown exception
			// makes execute return false.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				errorNo = "99";
				throw new Exception("没有找到SD卡");
			}
			// 文件不存在 只有在第一次使用时生效
			File txtFileTarget = new File(new File(webView.getContext().getFilesDir(), targetPath), fileName);
			if (!txtFileTarget.exists()) {
				// On first creation the callback is completed at once with the empty returnValue,
				// so Cordova drops the array sent at the end of this call; with ifFileExist false
				// nothing is read either.
				txtFileTarget.getParentFile().mkdirs();
				txtFileTarget.createNewFile();
				ifFileExist = false;
				// 校验返回信息
				callbackContext.success(returnValue);
			} else {
				ifFileExist = true;
			}
			// 判断存储内容文件是否为第一次打开
			SharedPreferences setting = webView.getContext()
					.getSharedPreferences(SHARE_FIRST_TAG, 0);
			Boolean user_first = setting.getBoolean("FIRST", true);
			// 第一第一次打开时，存储文件内容要清空
			if (user_first) {
				// The flag is cleared first, so the file is emptied only once, even if writing it
				// later fails.
				setting.edit().putBoolean("FIRST", false).commit();
				bw = new BufferedWriter(new FileWriter(txtFileTarget));
				bw.write("");
				bw.flush();
				bw.close();
			}

			// 存在读取当前所有数据
			text = new StringBuilder();
			// An empty file gives an empty JSON object; otherwise the text is Base64-decoded, read
			// as UTF-8 and parsed.
			if (ifFileExist) {
				br = new BufferedReader(new FileReader(txtFileTarget));
				String line;
				while ((line = br.readLine()) != null) {
					text.append(line);
				}
				br.close();
			}

			if (text.toString().isEmpty()) {
				fileJsonData = new JSONObject();
			} else {
				fileJsonData = new JSONObject(new String(new BASE64Decoder()
						.decodeBuffer(text.toString()), encodingType));
			}

			// 读取文件内容
			if (result.optString("type").equals("0") == true) {
				// 读取默认配置表 ，返回类型为JSONObject , 当这个文件存在时
				if (ifFileExist) {
					// 指定参数 ， 返回指定参数的结果
					if (result.optString("key").isEmpty() == false) {
						// 参数没有值时
						if (fileJsonData.isNull(result.optString("key"))) {
							param.put(result.optString("key"), "");
						} else {
							param.put(result.optString("key"),
									fileJsonData.get(result.optString("key")));
						}
					} else {
						// key 为空，返回全部默认配置表
						param = fileJsonData;
					}

				}
			} else if (result.optString("type").equals("1") == true) {
				// With no key, every top-level entry of inputJSON is merged, overwriting existing
				// keys; with a key, its value is stored as a string, so key k without a value
				// stores {"k":""}.
				if (result.optString("key").isEmpty()) {
					// 将键值对 按照json格式添加到默认配置文件中
					if (result.optString("inputJSON").isEmpty() == false) {
						JSONObject inputJSON = new JSONObject(
								result.optString("inputJSON"));
						Iterator<String> keys = inputJSON.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							Object value = inputJSON.get(key);
							fileJsonData.put(key, value);
						}
					}
				} else {
					fileJsonData.put(
							result.optString("key"),
							result.optString("value").isEmpty() ? "" : result
									.optString("value"));
				}

				// 将数据插入txt文档中

				bw = new BufferedWriter(new FileWriter(txtFileTarget));
				bw.write(new BASE64Encoder().encodeBuffer(fileJsonData
						.toString().getBytes(encodingType)));
				bw.flush();
				bw.close();
			}

			// 返回
			param.put("error_no", "0");
			array.put(param);
			// A type other than "0" or "1" still succeeds, with an array holding only error_no.
			callbackContext.success(array);
			return true;
		} catch (Exception e) {
			// Failures are only logged; the callback gets no error, and returning false makes
			// Cordova treat the action as invalid.
			TFSDKLOG.e(TAG, "本地日志管理系统", e);
			return false;
		}
	}

}
