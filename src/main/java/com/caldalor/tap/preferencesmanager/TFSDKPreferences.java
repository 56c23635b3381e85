/*
 * Lazily creates one TFSDKPreferences instance; its constructor builds a ConfigXmlParser without
 * parsing anything.
 */
package com.caldalor.tap.preferencesmanager;

/**
 * 配置表管理类
 * 
 */
public class TFSDKPreferences {
	private static TFSDKPreferences instance;

	public TFSDKPreferences() {
		new ConfigXmlParser();
	}
	
	public static TFSDKPreferences getInstance() {
		if (instance == null) {
			instance = new TFSDKPreferences();
		}
		
		return instance;
	}

}
