/*
 * Reads and writes strings in one private preferences file, opened again through the SDK's stored
 * context on every call. setStringValueByKey uses commit, so the value is on disk when the call
 * returns, and getStringValueByKey returns defValue for a missing key.
 */
package com.vallavan.openaccount.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldalor.opensdk.TFSDKManager;

/**
 * SDK 的键值存储，使用 TFSDKManager 保存的应用 Context，须在 initSdk 之后调用
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "tfsdk_preferences";

    private static SharedPreferences getPreferences() {
        return TFSDKManager.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValueByKey(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void setStringValueByKey(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }
}
