/*
 * Thin wrappers over android.util.Log; each passes msg through String.valueOf, so a null message
 * logs as the text null.
 */
package com.caldalor.tap.logsystem;

import android.util.Log;

/**
 * SDK 日志输出，统一经 android.util.Log 打印
 */
public class TFSDKLOG {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * tr 可以为 null
	 */
	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
