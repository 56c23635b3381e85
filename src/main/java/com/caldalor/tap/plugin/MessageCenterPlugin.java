/*
 * Builds a one-line device description made of the Android release, device model, active network
 * type and first IPv4 address, written as key:value pairs separated by semicolons.
 */
package com.caldalor.tap.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.apache.cordova.CordovaPlugin;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class MessageCenterPlugin extends CordovaPlugin {

	/**
	 * 站点信息: 系统、机型、网络类型和本机IP，如 "OS:Android15;MODEL:Pixel;NET:WIFI;IP:192.168.1.2"
	 */
	public static String getStationInfo(Context context) {
		return "OS:Android" + Build.VERSION.RELEASE
				+ ";MODEL:" + Build.MODEL
				+ ";NET:" + getNetworkType(context)
				+ ";IP:" + getLocalIp();
	}

	private static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, is reported as NONE.
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		// Otherwise this is the platform's type name, such as WIFI or MOBILE.
		return info.getTypeName();
	}

	private static String getLocalIp() {
		try {
			// Takes the first non-loopback IPv4 address in interface enumeration order; IPv6
			// addresses are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty when no such address exists or enumeration throws, so the result can end in an
		// empty IP: field.
		return "";
	}
}
