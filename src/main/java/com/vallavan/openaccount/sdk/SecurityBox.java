/*
 * Loads the native SecurityBox library when the class is first used, and asks native code for a
 * server address for a model name.
 */
package com.vallavan.openaccount.sdk;

public class SecurityBox {

    static {
        System.loadLibrary("SecurityBox");
    }

    public String getAddressFromSO(String modelName) {
        return getServerAddress(modelName);
    }

    private static native String getServerAddress(String modelName);
}
