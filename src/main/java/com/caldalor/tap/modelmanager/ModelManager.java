/*
 * Base class for module launchers. It holds the context used to start pages, version fields that
 * subclasses set, and a static map from module name to its open Activity. All subclasses share
 * that map. Registering a new activity under a name already in use first finishes the old one, so
 * only one activity per name stays registered.
 */
package com.caldalor.tap.modelmanager;

import android.app.Activity;
import android.content.Context;

import com.caldalor.tap.logsystem.TFSDKLOG;

import java.util.HashMap;

public abstract class ModelManager {
	public static final String TAG = "ModelManager";
	/**
	 * 模块化中传递打开页面和页面的Key,使用的时候放在intent里
	 */
	public static final String MODEL_NAME_KEY = "modeName";
	public static final String MODEL_GOTO_PAGE = "modelGotoPage";
	/**
	 * 用户初始化时用的context
	 */
	protected Context context;

	public ModelManager(Context context) {
		this.context = context;
	}

	/**
	 * 模块版本号
	 */
	protected String MODEL_VERSION_NAME = "1.0.0";
	protected String MODEL_VERSION_CODE = "1";

	/**
	 * 登记正在执行打开的activity
	 */
	private static HashMap<String, Activity> registerActivityMap = new HashMap<String, Activity>();

	/**
	 * Returns null and logs an error when the name is not registered or maps to null.
	 */
	public static Activity getModelManagerActivity(String modelName) {

		if (registerActivityMap.get(modelName) != null) {
			return registerActivityMap.get(modelName);
		} else {
			TFSDKLOG.e(TAG, "模块在调用对应显示对象时，找不到对象");
			return null;
		}

	}

	/**
	 * A null ac is stored but later reads as unregistered, so the next registration under that
	 * name finishes nothing.
	 */
	public static void setModelManagerActivity(String modelName, Activity ac) {
		if (registerActivityMap.get(modelName) != null) {
			ModelManager.getModelManagerActivity(modelName).finish();
			registerActivityMap.remove(modelName);
			registerActivityMap.put(modelName, ac);
		} else {
			registerActivityMap.put(modelName, ac);
		}

	}

	/**
	 * Drops the references only; the registered activities are not finished.
	 */
	public static void clearModelManagerActivity() {
		registerActivityMap = new HashMap<String, Activity>();
	}

}
