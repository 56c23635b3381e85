/*
 * Static helpers that read facts about the device and the application. They cover a device id kept
 * in the SDK's own preferences file, free space in the files directory of the context held by
 * TFSDKManager, manifest meta-data, external storage state, and the package's name, label and
 * version. Lookups that can fail with NameNotFoundException log the error and return an empty
 * string, 0 or null instead of throwing.
 */
package com.vallavan.openaccount.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;

import com.caldalor.opensdk.TFSDKManager;

import java.util.UUID;

/**
 * 设备及应用信息工具
 */
public class APIUtil {
    private static final String PREFS_NAME = "tfsdk_device";
    private static final String KEY_DEVICE_UUID = "device_uuid";

    /**
     * 设备标识。首次调用时生成一个UUID并保存，之后一直返回同一个值。
     */
    public static String getDeviceUUId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_DEVICE_UUID, "");
        // An empty stored value means no id exists yet. A new random UUID is saved with commit,
        // which writes before it returns, so the next call finds it; clearing the app's data
        // produces a new id.
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DEVICE_UUID, uuid).commit();
        }
        return uuid;
    }

    /**
     * 模块目录所在空间是否还有 size 字节可用
     */
    public static boolean hasEnoughModelSpace(long size) {
        // Uses the SDK's stored context rather than a parameter, so the SDK must already hold one.
        // The comparison is strict: a size equal to the usable bytes gives false.
        return TFSDKManager.getInstance().getContext().getFilesDir().getUsableSpace() > size;
    }

    /**
     * 读取 AndroidManifest.xml 中 application 下的 meta-data 值，没有时返回 ""
     */
    public static String getChannelId(Context context, String metaKey) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // The value goes through String.valueOf, so a number stored in the manifest comes back
            // in decimal form; a missing key or missing meta-data gives an empty string.
            if (metaData != null && metaData.get(metaKey) != null) {
                return String.valueOf(metaData.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 外部存储（SD 卡）已挂载并可读写
     */
    public static boolean hasSDCard() {
        // Only the fully mounted state counts; a read-only mount reports a different state and
        // gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An empty string when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask only for the basic package info, which carries the version name and
            // code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
