/*
 * Callback that receives a JSON text together with its key.
 */
package com.caldalor.tap.util.http;

public interface JsonCatcher {
    public void onCatched(String key, String json);
}
