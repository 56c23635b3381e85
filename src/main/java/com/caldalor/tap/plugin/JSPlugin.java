/*
 * Cordova plugin that only grants bridge access to pages loaded from file URLs.
 */
package com.caldalor.tap.plugin;

import org.apache.cordova.CordovaPlugin;

public class JSPlugin extends CordovaPlugin {
	
	
	@Override
	public Boolean shouldAllowBridgeAccess(String url) {
		return url.startsWith("file://");
	}
}
