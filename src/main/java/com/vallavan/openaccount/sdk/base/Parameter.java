/*
 * Wraps a HashMap from string keys to values of any type. Adding a key again replaces its value,
 * and getString turns a stored value into text.
 */
package com.vallavan.openaccount.sdk.base;

import java.util.HashMap;

/**
 * 按键保存的一组参数
 */
public class Parameter {
    private HashMap<String, Object> params = new HashMap<String, Object>();

    public void addParameter(String key, Object value) {
        params.put(key, value);
    }

    public Object getObject(String key) {
        return params.get(key);
    }

    /**
     * 值的字符串形式，没有该键时返回 null
     */
    public String getString(String key) {
        Object value = params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public HashMap<String, Object> getParams() {
        // Returns the map itself, so changes made through it change this Parameter.
        return params;
    }
}
