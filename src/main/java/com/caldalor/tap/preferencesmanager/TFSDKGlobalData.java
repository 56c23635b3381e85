/*
 * Holds static configuration and session values shared across the SDK. ConfigXmlParser fills the
 * model list, channel, version, station info and UUID.
 */
package com.caldalor.tap.preferencesmanager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TFSDKGlobalData {
	/** 模型参数表 */
	private static ArrayList<JSONObject> ModelEntries;

	/** SD文件目录 */
	public static final String SDCARD_FOLDER = "TFSDK";

	/** Storage常量，存储 */
	public static final String STORAGE = "storage";

	/** 渠道 */
	public static String conduit_no = "";

	public static String TFSDK_VSION = "";

	/** 账号数据 */
	public static String account_content = "";

	public static String password = "";

	public static String token = "";

	public static String StationInfo = "";

	public static String UUID = "";

	public static HashMap<String, String> current_conduit_no_map = new HashMap<String, String>();

	/**
	 * Returns a shallow copy, so callers can reorder or drop entries without touching the stored
	 * list, though the JSONObjects are shared. It throws NullPointerException before
	 * setModelEntries is called.
	 */
	public static ArrayList<JSONObject> getModelEntries() {
		return (ArrayList<JSONObject>) ModelEntries.clone();
	}

	/**
	 * Keeps the given list reference as is.
	 */
	public static void setModelEntries(ArrayList<JSONObject> modelEntries) {
		ModelEntries = modelEntries;
	}
}
